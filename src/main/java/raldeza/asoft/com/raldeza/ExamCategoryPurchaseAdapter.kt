/*
 * Lists the category packages offered for purchase in a RecyclerView, one row per package, each
 * with a buy button. Tapping a row's button passes that row's package to the OnPayAction callback
 * given to the constructor.
 */
package raldeza.asoft.com.raldeza

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import raldeza.asoft.com.raldeza.model.ExamSubscriptionCategoryPackage

class ExamCategoryPurchaseAdapter(internal val categoryChapters: List<ExamSubscriptionCategoryPackage>, internal val callback: OnPayAction) : RecyclerView.Adapter<ExamCategoryPurchaseAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
                LayoutInflater.from(parent.context)
                        .inflate(
                                R.layout.item_category_chapter_purchese,
                                parent,
                                false
                        )
        )
    }

    override fun getItemCount(): Int {
        return categoryChapters.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    /**
     * The click listener is attached once per holder, and because holders are reused for different
     * rows, the row is looked up only when a click happens.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        init {
            itemView.findViewById<TextView>(R.id.buyNowButton).setOnClickListener(this)
        }

        override fun onClick(view: View?) {
            // adapterPosition is read at click time, so the callback gets the package currently
            // shown in this row.
            callback.onPay(categoryChapters[adapterPosition])
        }

        fun bind(position: Int) {
            val escp = categoryChapters[position]
            itemView.findViewById<TextView>(R.id.chapterName).text = escp.category_package_name
            // For example, a period of 3 and a price of 499 display as "3 Month - Rs499".
            itemView.findViewById<TextView>(R.id.chapterInfo).text =
                    "${escp.category_package_period} Month - Rs${escp.category_package_price}"
        }
    }

    interface OnPayAction {
        fun onPay(examSubscriptionCategoryPackage: ExamSubscriptionCategoryPackage)
    }
}
