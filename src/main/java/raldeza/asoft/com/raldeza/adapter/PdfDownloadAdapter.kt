/*
 * Shows a list of PDF entries held in a JSONArray, one row per array element. onCreateViewHolder
 * inflates the row layout, and onBindViewHolder reads the object at the bound position, setting a
 * fixed thumbnail and the "pdf_title" and "pdf_categ" strings into the holder's views.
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
import raldeza.asoft.com.raldeza.util.PreferenceManager

import org.json.JSONArray
import org.json.JSONObject

class PdfDownloadAdapter(
    private val context: Context?,
    private val pdf: JSONArray
) : RecyclerView.Adapter<PdfDownloadAdapter.ViewHolder>() {

    /**
     * Holds the JSON object of the most recently bound row; every bind overwrites it.
     */
    private var obj: JSONObject? = null
    private lateinit var prefManager: PreferenceManager
    private lateinit var db: DatabaseHandler

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PdfDownloadAdapter.ViewHolder {
        prefManager = PreferenceManager(context)
        return ViewHolder(LayoutInflater.from(context)
            .inflate(R.layout.item_pdf_download_list, parent, false),pdf,this,context)
    }

    override fun getItemCount(): Int {
        // One row per array element, so an empty array shows no rows.
        return pdf.length()
    }
    override fun onBindViewHolder(holder: PdfDownloadAdapter.ViewHolder, position: Int) {
        db = DatabaseHandler(context)
        // getJSONObject throws a JSONException if the element at this index is not an object, and
        // getString below throws one if the key is absent.
        obj = pdf.getJSONObject(position)

        holder.iv_icon1.setImageResource(R.drawable.learning_pdf_thumb)
        if(holder.tv_name1 !=null)
        {
            holder.tv_name1.text = obj!!.getString("pdf_title")
        }
        if(holder.categ_name1 !=null)
        {
            holder.categ_name1.text = obj!!.getString("pdf_categ")
        }
    }
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
    /**
     * Looks up the three row views once, when the holder is created, so each bind only sets their
     * content.
     */
    class ViewHolder(itemView: View, pdf: JSONArray, pdfDownloadAdapter: PdfDownloadAdapter, context: Context?) : RecyclerView.ViewHolder(itemView){
        val tv_name1: TextView = itemView.findViewById(R.id.tv_name)
        val iv_icon1: ImageView = itemView.findViewById(R.id.iv_icon)
        val categ_name1: TextView = itemView.findViewById(R.id.categ_name)
    }
}
