/*
 * Shows a list of folder rows, each a name with a lock icon, from one of two folder data shapes
 * passed in as a plain object. Each callback checks the runtime type of that object to choose
 * which list to count and read. Sub-folder data always hides the lock. Folder data shows the lock
 * unless the folder is paid or its expiry flag is "1". Any other object yields an empty list.
 */
package raldeza.asoft.com.raldeza.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.model.ChampionsFolderData
import raldeza.asoft.com.raldeza.model.ChampionsSubFolderData
import raldeza.asoft.com.raldeza.util.PreferenceManager

/**
 * Because data is a private val typed Any, each is check smart-casts it in place, so no cast is
 * needed to reach the list fields.
 */
class ChampionsCategoryListing(private val context: Context?, private val data: Any) : RecyclerView.Adapter<ChampionsCategoryListing.ViewHolder>() {

    private var prefManager: PreferenceManager? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        prefManager = PreferenceManager(context)
        val v = LayoutInflater.from(context).inflate(R.layout.preliminary_folder_category_ly, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        // The order of the checks matches onBindViewHolder, so the count and the rows bound always
        // come from the same list.
        if (data is ChampionsSubFolderData) {
            return data.folder_result.size
        } else if (data is ChampionsFolderData) {
            return data.folder.size
        } else {
            return 0
        }
    }

    /**
     * The position itself is the id, so an id names a row slot rather than a particular folder.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (data is ChampionsSubFolderData) {
            holder.folder_name.text = data.folder_result[position].sub_folder_name
            // Holders are reused, so the lock visibility is set on every path to clear any state
            // left by an earlier row.
            holder.lock_icon.visibility = View.GONE
        } else if (data is ChampionsFolderData) {
            holder.folder_name.text = data.folder[position].folder_name
            // For example, payment_status false with expiry "0" shows the lock, while
            // payment_status false with expiry "1" hides it.
            if (data.folder[position].payment_status) {
                holder.lock_icon.visibility = View.GONE
            } else {
                if (data.folder[position].expiry == "1") {
                    holder.lock_icon.visibility = View.GONE
                } else {
                    holder.lock_icon.visibility = View.VISIBLE
                }
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val folder_name: TextView = itemView.findViewById(R.id.folder_name)
        val lock_icon: ImageView = itemView.findViewById(R.id.lock_icon)
        val folder_ly: LinearLayout = itemView.findViewById(R.id.folder_ly)
    }

}
