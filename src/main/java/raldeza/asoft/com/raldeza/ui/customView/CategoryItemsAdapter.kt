/*
 * Turns a fixed list of subcategories into tiles, each showing the name, a gradient background and
 * an icon loaded from the base URL joined with the item's image path. A tap posts that Subcategory
 * on the default EventBus, so it reaches any registered subscribers instead of a callback held by
 * the adapter.
 */
package raldeza.asoft.com.raldeza.ui.customView

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.model.Subcategory
import raldeza.asoft.com.raldeza.util.Cons
import kotlinx.android.synthetic.main.category_adapter_item_view.view.*
import org.greenrobot.eventbus.EventBus

class CategoryItemsAdapter constructor(internal val categories: List<Subcategory>, internal val imageBaseUrl: String)
    : RecyclerView.Adapter<CategoryItemsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.category_adapter_item_view, parent, false))
    }

    override fun getItemCount(): Int {
        return categories.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }


    inner class ViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        init {
            itemView.setOnClickListener(this)
        }

        /**
         * Uses adapterPosition at click time rather than the position bound earlier, so the posted
         * item matches the row's current place.
         */
        override fun onClick(p0: View?) {
            EventBus.getDefault().post(categories[adapterPosition])
        }



        fun bind(position: Int) {
            val category = categories[position]
            itemView.itemTitle.text = category.pscSubCategoryName


            // ARGB colours of the item background gradient
            val gd = GradientDrawable(
                GradientDrawable.Orientation.TR_BL,
                intArrayOf(-11292675, -12333316))

            itemView.itemBackground.setImageDrawable(gd)


            // This is plain concatenation: base "img/" and path "a.png" give "img/a.png", so any
            // separator must already be in one of the parts.
            Cons.loadImage(imageBaseUrl+category.pscSubCategoryImage,
                    itemView.itemIcon)
        }

    }
}
