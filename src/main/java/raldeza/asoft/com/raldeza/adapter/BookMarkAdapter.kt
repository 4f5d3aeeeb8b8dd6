/*
 * Lists bookmarked news entries held in a `JSONArray`. Each entry's text fields go into the row,
 * and each row has a delete button. A delete removes the entry through `DatabaseHandler`, removes
 * it from the same array in place, notifies the RecyclerView and shows a success toast. Because
 * the array is mutated rather than copied, the caller's reference sees the removal too.
 */
package raldeza.asoft.com.raldeza.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.sqlitedatabase.DatabaseHandler
import raldeza.asoft.com.raldeza.util.Cons

import org.json.JSONArray
import org.json.JSONObject

class BookMarkAdapter(private val context: Context?, private val bookmark: JSONArray) :
    RecyclerView.Adapter<BookMarkAdapter.ViewHolder>() {
    private var obj: JSONObject? = null
    private var db: DatabaseHandler? = null
    /**
     * Assigned only inside the delete click handler, just before it is passed to the database.
     */
    private lateinit var ID_del: String

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val Bookmatk_tittle: TextView? = view.findViewById(R.id.Bookmatk_tittle)
        val Bookmatk_sub_tittle: TextView? = view.findViewById(R.id.Bookmatk_sub_tittle)
        val Bookmatk_description: TextView? = view.findViewById(R.id.Bookmatk_description)
        val bookmark_delete: ImageView = view.findViewById(R.id.bookmark_delete)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.bookmark_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return bookmark.length()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A new `DatabaseHandler` is created on every bind and kept in the shared field that the
        // delete handler uses.
        db = DatabaseHandler(context)
        obj = bookmark.getJSONObject(position)
        // `getString` throws a `JSONException` if the key is absent, so every entry must carry all
        // three text keys and `news_id`.
        holder.Bookmatk_tittle?.text = obj!!.getString("news_sub_tittle")
        holder.Bookmatk_sub_tittle?.text = obj!!.getString("news_title")
        holder.Bookmatk_description?.text = obj!!.getString("news_description")
        holder.bookmark_delete.setOnClickListener {
            // The entry is read again at click time because the shared `obj` field has been
            // overwritten by later binds.
            obj = bookmark.getJSONObject(position)
            ID_del = obj!!.getString("news_id")
            db!!.deleteNewsFromBookmark(ID_del)
            bookmark.remove(position)
            // `notifyDataSetChanged` runs after `notifyItemRemoved` so every row is rebound. Each
            // click listener then captures its position after the removal has shifted the entries
            // down.
            notifyItemRemoved(position)
            notifyDataSetChanged()
            Cons.ShowToast(context, "Successfully remove from bookmarks", Cons.MessageStatus.SUCCESS)
        }
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
