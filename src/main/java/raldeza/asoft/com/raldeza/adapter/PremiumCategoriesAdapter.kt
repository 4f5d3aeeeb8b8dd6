/*
 * Shows premium categories as rows with a title, an icon and a lock image, and reports a tapped
 * category through the default EventBus. Each holder registers itself as its row's click listener
 * once, when it is created. bind then fills the views from the category at the bound position.
 */
package raldeza.asoft.com.raldeza.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.model.PremiumCategory
import raldeza.asoft.com.raldeza.util.Cons

import org.greenrobot.eventbus.EventBus

class PremiumCategoriesAdapter(
    internal val premiumCategories: List<PremiumCategory>,
    internal val imageUrl: String
): RecyclerView.Adapter<PremiumCategoriesAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_premium_category, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = premiumCategories.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // adapterPosition is read at tap time, so the posted category matches the row's
            // current place in the list.
            EventBus.getDefault().post(premiumCategories[adapterPosition])
        }

        fun bind(position: Int) {
            val category = premiumCategories[position]
            itemView.findViewById<TextView>(R.id.itemTitle).text = category.pscPremiumCategoryName
            // A paid category hides the lock with INVISIBLE, which keeps the lock's space so the
            // row layout stays the same.
            itemView.findViewById<ImageView>(R.id.lockImage).setVisibility(if (category.paymentStatus) View.INVISIBLE else View.VISIBLE)
            Cons.loadImage("$imageUrl${category.pscPremiumCategoryImage}", itemView.findViewById(R.id.itemIcon))
        }
    }
}
