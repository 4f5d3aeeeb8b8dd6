/*
 * Shows all DiscussDetail comments as comment_layout rows in a RecyclerView. onCreateViewHolder
 * inflates the row, and the ViewHolder looks up its four views. onBindViewHolder fills those views
 * from the comment at that position, passing through the adapter's lateinit fields. A non-empty
 * commentImage is made visible and loaded through Cons.loadImage; an empty one hides the view.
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
import raldeza.asoft.com.raldeza.model.DiscussDetail
import raldeza.asoft.com.raldeza.ui.PhotoFullPopupWindow
import raldeza.asoft.com.raldeza.util.Cons

class CommentDetailAdapter(
    private val context: Context?,
    private var Comments: List<DiscussDetail>
) : RecyclerView.Adapter<CommentDetailAdapter.ViewHolder>() {

    /**
     * This is adapter-level state reused across rows, and each bind replaces every field.
     */
    lateinit var first_name : String;
    lateinit var second_name : String;
    lateinit var short_name : String;
    lateinit var questions : String;
    lateinit var qes_image : String;
    lateinit var create_date : String;

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.comment_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        first_name = Comments.get(position).pscFirstName;
        second_name = Comments.get(position).pscLastName;
        // The first name must have at least one character for this initial; "Lena" gives "L".
        short_name = first_name.substring(0, 1);
        questions = Comments.get(position).comment;
        create_date = Comments.get(position).createdAt;
        qes_image = Comments.get(position).commentImage;

        holder.short_name.text = short_name;
        holder.peofile_name.text = first_name+" "+second_name;
        holder.questions.text = questions;

        // GONE rather than INVISIBLE removes the image's space from the row when a comment has no
        // picture.
        if(qes_image!=""){
            holder.ques_image.visibility = View.VISIBLE;
            Cons.loadImage(qes_image, holder.ques_image)
        }else{
            holder.ques_image.visibility = View.GONE;
        }

        // The listener is set on every bind and replaces any earlier one, so a tap opens the
        // full-size popup for this position's image.
        holder.ques_image.setOnClickListener {
            PhotoFullPopupWindow(context, it, Comments.get(position).commentImage, null)
        }
    }

    override fun getItemCount(): Int {
        // The count is the full list size, and an empty list shows no rows.
        return Comments.size;
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * Views are looked up once when the holder is created, not on every bind.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val peofile_name = view.findViewById<TextView>(R.id.peofile_name)
        val short_name = view.findViewById<TextView>(R.id.short_name)
        val questions = view.findViewById<TextView>(R.id.questions)
        val ques_image = view.findViewById<ImageView>(R.id.ques_image)
    }

}
