/*
 * Lists the downloads in downloadInfoList and keeps each DownloadInfo linked to the
 * DownloadViewHolder currently showing it. Binding sets DownloadInfo.extraData to the holder and
 * records the holder-to-info pair in map, which the caller supplies; delete undoes the map link
 * and removes the row.
 */
package raldeza.asoft.com.raldeza.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.huxq17.download.core.DownloadInfo

import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.ui.DownloadListActivity

class DownloadAdapter(var context: DownloadListActivity, var map: HashMap<DownloadViewHolder, DownloadInfo>, var downloadInfoList: MutableList<DownloadInfo>) : RecyclerView.Adapter<DownloadViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): DownloadViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_download_list, viewGroup, false)
        return DownloadViewHolder(view, this)
    }

    override fun onBindViewHolder(viewHolder: DownloadViewHolder, i: Int) {
        val downloadInfo = downloadInfoList[i]
        viewHolder.bindData(downloadInfo, downloadInfo.status)
        downloadInfo.extraData = viewHolder
        // Because holders are recycled, rebinding a holder replaces its map entry with the new
        // DownloadInfo, so each holder key points to one download at a time.
        map[viewHolder] = downloadInfo
    }

    fun delete(viewHolder: DownloadViewHolder) {
        // The row is located by the holder's current adapter position, so the list entry removed
        // and the notify call refer to the same item.
        val position = viewHolder.adapterPosition
        downloadInfoList.removeAt(position)
        notifyItemRemoved(position)
        map.remove(viewHolder)
    }

    override fun getItemCount(): Int {
        return downloadInfoList.size
    }
}
