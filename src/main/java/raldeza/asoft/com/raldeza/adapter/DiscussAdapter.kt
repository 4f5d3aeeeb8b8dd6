/*
 * A RecyclerView adapter that shows a list of discussion comments, each row with the author's
 * initial and name, the comment text, an optional image, a relative "ago" time and a nested list
 * of replies. onBindViewHolder first copies the item's values into the shared lateinit fields and
 * then writes them into the holder, so those fields only ever hold the most recently bound row.
 * Tapping the image opens a full photo popup, and tapping the row starts DiscussDetails with the
 * comment id and the three ids given to the constructor. addmore appends to the same list the
 * adapter reads from.
 */
package raldeza.asoft.com.raldeza.adapter

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit
import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.model.DiscussComment
import raldeza.asoft.com.raldeza.ui.DiscussDetails
import raldeza.asoft.com.raldeza.ui.PhotoFullPopupWindow
import raldeza.asoft.com.raldeza.util.Cons

class DiscussAdapter(private val context: Context?, private var preliminaryId: String,private val mainExamId:String,
                     private val weekId:String,private val discuss:MutableList<DiscussComment>):RecyclerView.Adapter<DiscussAdapter.ViewHolder>() {

    /**
     * Scratch state that every bind overwrites, so reading it outside onBindViewHolder gives the
     * last bound row, not any particular one.
     */
    lateinit var short_name:String
    lateinit var  first_name:String
    lateinit var second_name:String
    lateinit var questions:String
    lateinit var create_date:String
    lateinit var qes_image:String
    lateinit var commentAdapter:CommentAdapter
    lateinit var commentLayoutManagaer:LinearLayoutManager
    lateinit var convertdate: Date



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):ViewHolder
    {
        val v=LayoutInflater.from(context).inflate(R.layout.discuss_layout,parent,false)
        return ViewHolder(v)

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        first_name=discuss[position].pscFirstName
        second_name= discuss[position].pscLastName
        // Takes the first character of the first name as the avatar text, so an empty first name
        // throws StringIndexOutOfBoundsException.
        short_name= first_name.substring(0,1)
        questions=discuss[position].comment
        create_date= discuss[position].created_at1
        qes_image=discuss[position].commentImage


        val date=Date()
        // No time zone is set, so the timestamp is read in the device's default zone and must be a
        // date and 24-hour time separated by a space.
        val sdf=SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        try {
            convertdate=sdf.parse(create_date)
            println(convertdate)
        }catch (e: ParseException){
            e.printStackTrace()
        }


        holder.short_name.text=short_name
        holder.peofile_name.text="$first_name $second_name"
        holder.questions.text=questions



        // An empty string means the comment has no image, and the image view is then removed from
        // layout. Both branches set visibility because holders may be reused.
        if(qes_image != "")
        {
            holder.ques_image.visibility=View.VISIBLE
            Cons.loadImage(qes_image,holder.ques_image)

        } else
            {
            holder.ques_image.visibility=View.GONE

        }

        try
        {
            // TimeUnit truncates, and the largest non-zero unit wins. For example, a diff of
            // 90,000 ms gives 90 seconds, 1 minute, 0 hours and 0 days, so the text is "1 minute
            // ago". Under one second, or a creation time in the future, no branch runs and
            // online_time keeps its previous text.
            val diff = date.time - convertdate.time
            val seconds = TimeUnit.MILLISECONDS.toSeconds(diff)
            val minutes =TimeUnit.MILLISECONDS.toMinutes(diff)
            val hours = TimeUnit.MILLISECONDS.toHours(diff)
            val days = TimeUnit.MILLISECONDS.toDays(diff)

            if (days>0)
            {
                if (days>1)
                {
                    holder.online_time.text="$days Days ago"
                }
                else
                {
                    holder.online_time.text="$days Day ago"
                }
            }
            else if (hours>0)
            {
                if (hours>1)
                {
                    holder.online_time.text="$hours hours ago"
                }
                else
                {
                    holder.online_time.text="$hours hour ago"
                }
            }
            else if (minutes>0)
            {
                if (minutes>1)
                {
                    holder.online_time.text="$minutes minutes ago"
                }
                else
                {
                    holder.online_time.text="$minutes minute ago"
                }
            }
            else if(seconds>0)
            {
                if (seconds>1) {
                    holder.online_time.text="$seconds seconds ago"
                }

                else {
                    holder.online_time.text="$seconds second ago"
                }

            }


        }catch (e:UnsupportedOperationException)
        {
            Log.e("Exception",e.toString())

        }



        // details are the comment's replies, and each bind builds a fresh CommentAdapter and
        // layout manager for them.
        if (discuss[position].details.size>0)
        {

            holder.solution_count.text="  "+discuss[position].details.size+" Solutions"
            holder.recycler_comment_section.visibility=View.VISIBLE
            commentAdapter= CommentAdapter(context,discuss[position].details)
            // The last argument is reverseLayout=true, so the first reply is drawn at the bottom
            // of the nested list.
            commentLayoutManagaer= LinearLayoutManager(context,RecyclerView.VERTICAL,true)
            holder.recycler_comment_section.layoutManager=commentLayoutManagaer
            holder.recycler_comment_section.adapter=commentAdapter

            // The "view more" label appears only when there are more than two replies.
            if(discuss[position].details.size>2)
            {
                holder.view_more.visibility=View.VISIBLE
            }
            else
            {
                holder.view_more.visibility=View.GONE

            }

        }
        else
        {
            holder.recycler_comment_section.visibility=View.GONE
            holder.solution_count.text="  0 Solutions"

        }

        // The lambda captures position, so the click reads whatever item is at that index in
        // discuss when it fires.
        holder.ques_image.setOnClickListener {
            PhotoFullPopupWindow(context,it,discuss[position].commentImage,null)
        }

        // The extra keys are the names DiscussDetails receives the comment and exam ids under.
        holder.itemView.setOnClickListener {
            val intent=Intent(context,DiscussDetails::class.java)
            intent.putExtra("ques_id",discuss[position].commentId)
            intent.putExtra("preliminary_id",preliminaryId)
            intent.putExtra("main_exam_id",mainExamId)
            intent.putExtra("week_id",weekId)
            context?.startActivity(intent)
        }
    }

    override fun getItemCount(): Int {

     return  discuss.size
    }

    /**
     * Items are appended in order to the backing list, then every row is rebound through
     * notifyDataSetChanged.
     */
    fun addmore( Discuss_list: MutableList<DiscussComment>)
    {
        for (ex_details: DiscussComment in Discuss_list)
        {
            discuss.add(ex_details)

        }
        notifyDataSetChanged()
    }

    /**
     * Each item's id is simply its position, so ids shift whenever items are inserted before it.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each position is its own view type, so RecyclerView only reuses a holder for the same
     * position. onCreateViewHolder ignores viewType and inflates the same layout every time.
     */
    override fun getItemViewType(position: Int): Int {
     return position
    }

    /**
     * Looks up every child view once when the holder is created, so binding only sets values.
     */
    class ViewHolder(view:View):RecyclerView.ViewHolder(view){
        val short_name=view.findViewById<TextView>(R.id.short_name)
        val peofile_name=view.findViewById<TextView>(R.id.peofile_name)
        val questions=view.findViewById<TextView>(R.id.questions)
        val online_time=view.findViewById<TextView>(R.id.online_time)
        val ques_image=view.findViewById<ImageView>(R.id.ques_image)
        val solution_count=view.findViewById<TextView>(R.id.solution_count)
        val recycler_comment_section=view.findViewById<RecyclerView>(R.id.recycler_comment_section)
        val view_more=view.findViewById<TextView>(R.id.view_more)


    }
}
