/*
 * Lists subscription packages, each showing a name, its period and its price, with a buy button. A
 * tap on the button hands that package to the `OnPayAction` supplied by the host. Each holder
 * registers itself as the button's click listener once, in `init`. It looks up the package by
 * `adapterPosition` when clicked, so the click follows the item's current position rather than the
 * position it was bound at.
 */
package raldeza.asoft.com.raldeza.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.model.ChampSubscriptionPackage

class ChampCategoryPurchaseAdapter(
    internal val champSubscriptionPackage: List<ChampSubscriptionPackage>,
    internal val callback: OnPayAction
) :
    RecyclerView.Adapter<ChampCategoryPurchaseAdapter.ViewHolder>() {

    /**
     * Implemented by the host to start payment for the chosen package.
     */
    interface OnPayAction {
        fun onPay(champSubscriptionPackage: ChampSubscriptionPackage)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_category_chapter_purchese,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return champSubscriptionPackage.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        init {
            itemView.findViewById<TextView>(R.id.buyNowButton)
                .setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            callback.onPay(champSubscriptionPackage[adapterPosition])
        }

        /**
         * Views are looked up with `findViewById` on every bind because the holder keeps no
         * references to them.
         */
        fun bind(position: Int) {
            val csp = champSubscriptionPackage[position]

            itemView.findViewById<TextView>(R.id.chapterName).text = csp.package_name
            // For example, period 6 and price 499 give `"6 Month - Rs499"`.
            itemView.findViewById<TextView>(R.id.chapterInfo).text = "${csp.package_period} Month - Rs${csp.package_price}"

        }
    }
}
