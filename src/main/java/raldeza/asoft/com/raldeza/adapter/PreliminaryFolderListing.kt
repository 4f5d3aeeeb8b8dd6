/*
 * Lists the folders of a FolderListingData, one row per entry in its folder list, showing the
 * folder name and a lock icon. Each bind decides the lock's visibility from the folder's payment
 * status and its expiry value.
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
import raldeza.asoft.com.raldeza.model.FolderListingData
import raldeza.asoft.com.raldeza.sqlitedatabase.DatabaseHandler
import raldeza.asoft.com.raldeza.util.PreferenceManager

import org.json.JSONObject

class PreliminaryFolderListing(private val context: Context?, private val data: FolderListingData)
    : RecyclerView.Adapter<PreliminaryFolderListing.ViewHolder>() {

    private var obj: JSONObject? = null
    private var prefManager: PreferenceManager? = null
    private var db: DatabaseHandler? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        prefManager = PreferenceManager(context)
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.preliminary_folder_category_ly, parent, false))
    }

    override fun getItemCount(): Int {
        // The row count follows data.folder, so changes to that list appear only after the adapter
        // is notified.
        return data.folder.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.folder_name.text = data.folder[position].folder_name

        // The lock is hidden when payment_status is true, and otherwise when expiry equals "1".
        // Only an unpaid folder with another expiry value, for example "0", shows the lock. Both
        // branches set visibility because recycled holders keep the previous row's state.
        if (data.folder[position].payment_status)
        {
            holder.lock_icon.visibility = View.GONE
        }
        else
        {
            if (data.folder[position].expiry == "1")
            {
                holder.lock_icon.visibility = View.GONE
            }
            else
            {
                holder.lock_icon.visibility = View.VISIBLE
            }
        }

        holder.folder_ly.setOnClickListener {
        }

    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val folder_ly: LinearLayout = itemView.findViewById(R.id.folder_ly)
        val folder_name: TextView = itemView.findViewById(R.id.folder_name)
        val lock_icon: ImageView = itemView.findViewById(R.id.lock_icon)
    }

}
