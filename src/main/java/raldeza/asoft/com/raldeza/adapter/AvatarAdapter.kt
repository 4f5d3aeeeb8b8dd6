/*
 * Shows a row of avatar images and marks one of them as selected with a dot. Glide loads each
 * image from the integer at that position in the array, so the integers are passed to Glide as
 * drawable resource ids. A single selected position is kept in `rowIndex` and shared by all rows.
 * A tap stores the tapped position and rebinds every row, and each bind then shows or hides its
 * dot by comparing its position with the stored one.
 */
package raldeza.asoft.com.raldeza.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.sqlitedatabase.DatabaseHandler

import org.json.JSONObject

class AvatarAdapter(private val context: Context?, private val bookmark: Array<Int>) :
    RecyclerView.Adapter<AvatarAdapter.ViewHolder>() {

    private var obj: JSONObject? = null
    private var db: DatabaseHandler? = null
    /**
     * Starts at 0, so the first avatar shows the dot before any tap.
     */
    private var rowIndex: Int = 0

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val avatar_main: RelativeLayout = view.findViewById(R.id.avatar_main)
        val avatar_img: ImageView = view.findViewById(R.id.avatar_img)
        val selection_dot: ImageView = view.findViewById(R.id.selection_dot)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.avatar_ly, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return bookmark.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        context?.let {
            Glide.with(it)
                .load(bookmark[position])
                .into(holder.avatar_img)
        }

        holder.avatar_main.setOnClickListener {
            // `position` is the value captured when this row was bound. `notifyDataSetChanged`
            // rebinds every row, so the previously selected row hides its dot.
            rowIndex = position;
            notifyDataSetChanged();
        }
        // Both branches set visibility because a recycled holder may still carry the dot from
        // another position.
        if (rowIndex == position) {
            holder.selection_dot.visibility = View.VISIBLE;
        } else {
            holder.selection_dot.visibility = View.GONE
        }


    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

}
