/*
 * Lays out preliminary exams in rows of up to three cards each. getItemCount splits the list into
 * groups of three, and onBindViewHolder maps a row position to the three list indices it owns. It
 * fills each card with an icon loaded through Glide and the exam name, and hides cards that have
 * no exam. A tap on a card posts that card's PreliminaryExam object on the default EventBus, so
 * any subscriber receives the chosen exam.
 */
package raldeza.asoft.com.raldeza.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.model.PreliminaryExam
import raldeza.asoft.com.raldeza.sqlitedatabase.DatabaseHandler

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class PreliminaryExamAdapter(
    private val context: Context?,
    private val preliminaryExam: List<PreliminaryExam>,
    private val preliminaryExamUrl: String
) : RecyclerView.Adapter<PreliminaryExamAdapter.ViewHolder>() {

    private var row_index:Int = 0
    private var obj: JSONObject? = null
    private var db: DatabaseHandler? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PreliminaryExamAdapter.ViewHolder {
        // The layout depends on the size of the whole list, not on the row. With more than three
        // exams every row uses preliminary_exam_ly, and with three or fewer every row uses
        // preliminaryexam_ly.
        if(preliminaryExam.size > 3)
        {
            return ViewHolder(LayoutInflater.from(context).inflate(R.layout.preliminary_exam_ly, parent, false))
        }
        else
        {
            return ViewHolder(LayoutInflater.from(context).inflate(R.layout.preliminaryexam_ly, parent, false))
        }
    }

    // Each row shows up to three exams
    override fun getItemCount(): Int {
        // Rounds up: 6 exams give 2 rows, 7 exams give 7/3 + 1 = 3 rows, and an empty list gives
        // 0.
        return if (preliminaryExam.size%3 == 0){
            preliminaryExam.size/3
        }else{
            (preliminaryExam.size/3)+1
        }
    }

    override fun onBindViewHolder(holder: PreliminaryExamAdapter.ViewHolder, position: Int) {
        // With a null context nothing is bound, and the recycled holder keeps whatever it showed
        // before.
        if (context != null)
        {
            // Row 2 owns indices 6, 7 and 8. With 7 exams only index 6 exists, so card 1 is filled
            // and the checks below hide cards 2 and 3.
            val item1Pos = position*3 + 0
            val item2Pos = position * 3 + 1
            val item3Pos = position * 3 + 2
            // An exam whose icon is an empty string is handled like a missing one, and its card is
            // hidden. Visibility is set in both branches because holders are recycled and may
            // still carry an earlier row's state.
            if (item1Pos < preliminaryExam.size && !preliminaryExam[item1Pos].preliminary_icon.equals(""))
            {
                holder.card_1.visibility = View.VISIBLE
                Glide.with(context).load(preliminaryExamUrl+preliminaryExam[item1Pos].preliminary_icon).into(holder.photo1)
                holder.text1.setText(preliminaryExam[item1Pos].preliminary_name)
            }
            else
            {
                holder.card_1.visibility = View.GONE
                holder.card_2.visibility = View.GONE
                holder.card_3.visibility = View.GONE
            }
            // This check runs after the first one, so an exam present here makes card 2 visible
            // again even if the first branch hid it.
            if (item2Pos < preliminaryExam.size && !preliminaryExam[item2Pos].preliminary_icon.equals("")) {
                holder.second_ly.visibility = View.VISIBLE
                holder.card_2.visibility = View.VISIBLE
                Glide.with(context).load(preliminaryExamUrl+preliminaryExam[item2Pos].preliminary_icon).into(holder.photo2)
                holder.text2.setText(preliminaryExam[item2Pos].preliminary_name)
            }
            else {
                holder.second_ly.visibility = View.GONE
                holder.card_2.visibility = View.GONE
                holder.card_3.visibility = View.GONE
            }
            if (item3Pos < preliminaryExam.size && !preliminaryExam[item3Pos].preliminary_icon.equals("")) {
                holder.card_3.visibility = View.VISIBLE
                Glide.with(context).load(preliminaryExamUrl+preliminaryExam[item3Pos].preliminary_icon).into(holder.photo3)
                holder.text3.setText(preliminaryExam[item3Pos].preliminary_name)
            }
            else
            {
                holder.card_3.visibility = View.GONE
            }
            // The index is captured at each bind, so a recycled holder posts the exam of the row
            // it currently shows.
            holder.card_1.setOnClickListener {
                EventBus.getDefault().post(preliminaryExam[item1Pos])
            }
            holder.card_2.setOnClickListener {
                EventBus.getDefault().post(preliminaryExam[item2Pos])
            }
            holder.card_3.setOnClickListener {
                EventBus.getDefault().post(preliminaryExam[item3Pos])
            }

        }
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val photo1: ImageView = itemView.findViewById(R.id.photo1)
        val photo2: ImageView = itemView.findViewById(R.id.photo2)
        val photo3: ImageView = itemView.findViewById(R.id.photo3)
        val card_1: CardView = itemView.findViewById(R.id.card_1)
        val card_2: CardView = itemView.findViewById(R.id.card_2)
        val card_3: CardView = itemView.findViewById(R.id.card_3)
        val text1: TextView = itemView.findViewById(R.id.text1)
        val text2: TextView = itemView.findViewById(R.id.text2)
        val text3: TextView = itemView.findViewById(R.id.text3)
        val second_ly: LinearLayout = itemView.findViewById(R.id.second_ly)
    }
}
