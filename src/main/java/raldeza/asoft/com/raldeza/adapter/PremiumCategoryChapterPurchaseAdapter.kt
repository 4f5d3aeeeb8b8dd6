/*
 * Shows premium packages in a RecyclerView, one item_category_chapter_purchese row each. Each
 * ViewHolder sets itself as the buy button's listener once, when it is created, so binding only
 * fills in text. The click handler reads the list at the holder's current adapterPosition, not the
 * position last passed to bind. Both bind and onClick index categoryWisePackages directly, so the
 * list must not change size without the adapter being told.
 */
package raldeza.asoft.com.raldeza.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.model.CategoryWisePackage

/**
 * One row per package of a premium category. The row's buy button hands that package to callback.
 */
class PremiumCategoryChapterPurchaseAdapter(
    internal val categoryWisePackages: List<CategoryWisePackage>,
    internal val callback: OnPayAction
) : RecyclerView.Adapter<PremiumCategoryChapterPurchaseAdapter.ViewHolder>() {

    interface OnPayAction {
        fun onPay(categoryWisePackage: CategoryWisePackage)
    }

    /**
     * attachToRoot is false because RecyclerView adds the row to the parent itself.
     */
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
        return categoryWisePackages.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        init {
            // Registered once per holder, so recycling reuses this listener rather than adding
            // another one on each bind.
            itemView.findViewById<TextView>(R.id.buyNowButton).setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            callback.onPay(categoryWisePackages[adapterPosition])
        }

        fun bind(position: Int) {
            val cwp = categoryWisePackages[position]
            itemView.findViewById<TextView>(R.id.chapterName).text = cwp.pscPackageName
            // For example, a period of 6 and a price of 499 show "6 Month - Rs499".
            itemView.findViewById<TextView>(R.id.chapterInfo).text = "${cwp.pscPackagePeriod} Month - Rs${cwp.pscPackagePrice}"
        }
    }
}
