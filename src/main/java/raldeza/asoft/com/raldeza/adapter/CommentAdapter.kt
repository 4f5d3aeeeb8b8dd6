/*
 * Shows at most the first two comments of a discussion, each with the first letter of the author's
 * first name, the author's full name, the comment text and an optional image. Binding first copies
 * the row's fields into adapter-level properties and then writes them to the holder's views.
 * Tapping the image opens it in a PhotoFullPopupWindow.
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

class CommentAdapter(private val context: Context?, private var Comments: List<DiscussDetail>) : RecyclerView.Adapter<CommentAdapter.ViewHolder>() {

    /**
     * These properties are shared by all rows and hold only the values of the most recently bound
     * position. Reading any of them before the first bind throws
     * UninitializedPropertyAccessException.
     */
    lateinit var qes_image:String
    lateinit var first_name: String
    lateinit var second_name: String
    lateinit var questions: String
    lateinit var create_date: String
    lateinit var short_name:String


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.comment_layout, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        // This caps the list at two rows. For example, 5 comments give 2 rows, 1 gives 1, and an
        // empty list gives 0.
        return if (Comments.size < 2) {
            Comments.size
        } else {
            2
        }
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each position gets its own view type, so a holder is never recycled into a different
     * position's slot.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        first_name=Comments[position].pscFirstName
        second_name=Comments[position].pscLastName
        // substring(0, 1) keeps only the first character, so "Anna" gives "A", and an empty first
        // name makes this call throw.
        short_name=first_name.substring(0, 1)
        questions=Comments[position].comment
        create_date=Comments[position].createdAt
        qes_image=Comments[position].commentImage


        holder.short_name.setText(short_name)
        holder.peofile_name.setText(first_name+" "+second_name)
        holder.questions.setText(questions)

        // An empty string means the comment has no image, and that case hides the view. Any other
        // value is handed to Cons.loadImage.
        if(qes_image!=""){

            holder.ques_image.visibility = View.VISIBLE
            Cons.loadImage(qes_image, holder.ques_image)

        }else{
            holder.ques_image.visibility = View.GONE

        }

        // The lambda reads Comments[position] when the tap happens, not when the row is bound. The
        // listener is set even when the image is hidden, but a GONE view cannot receive taps.
        holder.ques_image.setOnClickListener { view ->

            PhotoFullPopupWindow(
                            context,
                            view,
                            Comments[position].commentImage, null)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val peofile_name: TextView = itemView.findViewById(R.id.peofile_name)
        val questions: TextView = itemView.findViewById(R.id.questions)
        val short_name: TextView = itemView.findViewById(R.id.short_name)
        val ques_image: ImageView = itemView.findViewById(R.id.ques_image)
    }
}
