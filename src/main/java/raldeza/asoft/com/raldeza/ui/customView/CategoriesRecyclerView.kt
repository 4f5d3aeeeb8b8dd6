/*
 * Shows a title above a horizontally scrolling list of subcategories. The layout is inflated and
 * the list's layout manager is set once, at construction; after that, callers supply the title and
 * the items.
 */
package raldeza.asoft.com.raldeza.ui.customView

import android.content.Context
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.model.Subcategory
import kotlinx.android.synthetic.main.recyclerview_category.view.*

class CategoriesRecyclerView constructor(context: Context) : LinearLayout(context) {

    init {
        LinearLayout.inflate(context, R.layout.recyclerview_category, this)
        categoryRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    }

    // Each call replaces the adapter, so only the latest items and base URL are shown.
    fun setAdapterItems(adapterItems: List<Subcategory>, imageBaseUrl: String) {
        categoryRecyclerView.adapter = CategoryItemsAdapter(adapterItems,imageBaseUrl)
    }

    fun setTitle(title: String) {
        categoryTitle.text = title
    }
}
