/*
 * Shows a scrollable list of discussion posts, one row per ChampDiscussComment, each with the
 * author's name and initial, the post text, an optional image, a relative "ago" time and a nested
 * list of its solutions. onCreateViewHolder inflates a row and ViewHolder caches its views;
 * onBindViewHolder then fills those views from discuss at that position, passing each value
 * through the adapter-wide fields first. The folder, sub-folder and week ids are not displayed;
 * they are forwarded with the post id when a row is tapped, to open DiscussDetails. addmore grows
 * the same mutable list the adapter reads from.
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
import raldeza.asoft.com.raldeza.model.ChampDiscussComment
import raldeza.asoft.com.raldeza.ui.DiscussDetails
import raldeza.asoft.com.raldeza.ui.PhotoFullPopupWindow
import raldeza.asoft.com.raldeza.util.Cons

/**
 * discuss is held by reference and read directly on every bind, so any change to it must be
 * followed by a notify call, as addmore does.
 */
class DiscussChampAdapter(private val context: Context?,private var champFolderId:String,private val champSubFolderId:String,private val champWeekId:String, private val discuss: MutableList<ChampDiscussComment>) : RecyclerView.Adapter<DiscussChampAdapter.ViewHolder>() {

    /**
     * These fields hold only the row currently being bound; each onBindViewHolder call overwrites
     * them, so they keep no per-row state and after binding reflect the last row bound.
     */
    lateinit var commentAdapter: CommentChampAdapter
    lateinit var commentLayoutManagaer: LinearLayoutManager
    lateinit var first_name:String
    lateinit var second_name:String
    lateinit var short_name:String
    lateinit var questions:String
    lateinit var create_date:String
    lateinit var convertdate: Date
    lateinit var qes_image:String
    // Gets the number of discussions in the list
    override fun getItemCount(): Int {
        return discuss.size
    }
    // Inflates the cell layout from xml when needed
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        // attachToRoot is false because RecyclerView adds the row to parent itself; parent is
        // passed only so the layout params resolve.
        val view = LayoutInflater.from(context).inflate(R.layout.discuss_layout, parent, false)

        return ViewHolder(view)
    }

    // Binds each discussion in the list to a view
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {


        first_name=discuss[position].pscFirstName
        second_name=discuss[position].pscLastName
        // The initial shown in the short_name badge is the first character of the first name.
        short_name=first_name.substring(0,1)
        questions=discuss[position].comment
        create_date=discuss[position].createdAt1
        qes_image=discuss[position].commentImage

        var  currentdate = Date()
        // createdAt1 is parsed as year-month-day then 24-hour time with seconds, in the device's
        // default time zone, so the age below is measured against the device clock in that zone.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

        try {
            convertdate = format.parse(create_date)
            System.out.println(convertdate)

        } catch (e: ParseException) {
            e.printStackTrace()
        }


        holder.short_name.text=short_name
        holder.peofile_name.text=first_name+" "+second_name
        holder.questions.text=questions
        // An empty image string hides the image view; any other value makes it visible and loads
        // it through Cons.loadImage.
        if(qes_image!=""){
            holder.ques_image.visibility=View.VISIBLE
            Cons.loadImage(qes_image,holder.ques_image)
        }else{
            holder.ques_image.visibility=View.GONE
        }



        try {
            // Only the largest non-zero unit is shown, with singular wording for exactly 1.
            // Example: a post 90 minutes old gives mills 5,400,000, Days 0 and Hours 1, so the
            // text is "1 hour ago"; a post 50 hours old gives "2 Days ago". When the difference is
            // under one second or negative, no branch sets the text.
            val mills = currentdate.time - convertdate.time
            val Days = TimeUnit.MILLISECONDS.toDays(mills)
            val Hours = TimeUnit.MILLISECONDS.toHours(mills)
            val Mins = TimeUnit.MILLISECONDS.toMinutes(mills)
            val Secs = TimeUnit.MILLISECONDS.toSeconds(mills)


            if (Days > 0) {

                if (Days > 1) {
                    holder.online_time.text=Days.toString() + " Days ago"

                } else {

                    holder.online_time.text=Days.toString() + " Day ago"

                }
            } else if (Hours > 0) {

                if (Hours > 1) {
                    holder.online_time.text=Hours.toString() + " hours ago"

                } else {
                    holder.online_time.text=Hours.toString() + " hour ago"

                }

            } else if (Mins > 0) {
                if (Mins > 1) {
                    holder.online_time.text=Mins.toString() + " minutes ago"
                } else {
                    holder.online_time.text=Mins.toString() + " minute ago"
                }
            } else if (Secs > 0) {
                if (Secs > 1) {
                    holder.online_time.text=Secs.toString() + " seconds ago"
                } else {
                    holder.online_time.text=Secs.toString() + " second ago"
                }
            }
        }catch(e: UnsupportedOperationException){
            Log.e("Exception",e.toString())
        }




        // A post with details gets a solutions count and a nested list; with none, the nested list
        // is hidden and the count reads 0.
        if(discuss[position].details.size>0){
            holder.recycler_comment_section.visibility= View.VISIBLE
            holder.solution_count.setText("  "+discuss[position].details.size.toString()+" Solutions")

            // A new adapter and layout manager are built on every bind; reverseLayout true stacks
            // the details from the bottom, so they appear in reverse list order.
            commentAdapter = CommentChampAdapter(context,discuss[position].details)
            commentLayoutManagaer = LinearLayoutManager(context, RecyclerView.VERTICAL, true)
            holder.recycler_comment_section.layoutManager = commentLayoutManagaer
            holder.recycler_comment_section.adapter = commentAdapter


            // View more is offered only when there are more than two solutions: 3 shows it, 2
            // hides it.
            if(discuss[position].details.size>2){
                holder.view_more.visibility= View.VISIBLE

            }else {
                holder.view_more.visibility= View.GONE

            }

        }else{
            holder.recycler_comment_section.visibility= View.GONE
            holder.solution_count.setText("  0 Solutions")

        }



        holder.ques_image.setOnClickListener {


            // Tapping the image passes the tapped view and the post's image string to
            // PhotoFullPopupWindow.
            val popup = PhotoFullPopupWindow(context,it,discuss[position].commentImage,null)

        }


        holder.itemView.setOnClickListener {

            val intent=Intent(context,DiscussDetails::class.java)
            // The post's commentId goes out as ques_id, together with the three ids given to the
            // constructor, unchanged.
            intent.putExtra("ques_id",discuss[position].commentId)
            intent.putExtra("champ_folder_id",champFolderId)
            intent.putExtra("champ_sub_folder_id",champSubFolderId)
            intent.putExtra("champ_week_id",champWeekId)
            context?.startActivity(intent)


        }
    }

    // Holds the views for adding it to image and text
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val peofile_name: TextView = view.findViewById(R.id.peofile_name)
        val short_name: TextView = view.findViewById(R.id.short_name)
        val questions: TextView = view.findViewById(R.id.questions)
        val online_time:TextView=view.findViewById(R.id.online_time)
        val recycler_comment_section:RecyclerView=view.findViewById(R.id.recycler_comment_section)
        val solution_count:TextView=view.findViewById(R.id.solution_count)
        val view_more:TextView=view.findViewById(R.id.view_more)
        val ques_image:ImageView=view.findViewById(R.id.ques_image)

    }



    /**
     * Appends in order without removing duplicates, then redraws the whole list, because the
     * inserted range is not reported.
     */
    fun addmore(Discuss_list: List<ChampDiscussComment>) {

        for(data in Discuss_list){

            discuss.add(data)
        }

        notifyDataSetChanged()

    }


    override fun getItemId(position: Int): Long {
        //Used to identify item in recycler view
        return position.toLong()
    }

    /**
     * RecyclerView pools recycled holders by view type, so returning the position means a holder
     * is only reused for the same position, and every position gets its own onCreateViewHolder
     * call.
     */
    override fun getItemViewType(position: Int): Int {
        //Each position gets its own view type
        return position
    }



}
