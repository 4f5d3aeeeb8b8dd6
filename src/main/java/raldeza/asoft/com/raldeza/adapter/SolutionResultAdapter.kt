/*
 * Builds every cell in code as a square TextView and numbers the cells from 1 by position. The
 * list is untyped, and isCorrect chooses the status field by each item's runtime class, so one
 * strip serves six solution types. An item of any other class is drawn as wrong.
 */
package raldeza.asoft.com.raldeza.adapter

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.model.ChampExamQuestion
import raldeza.asoft.com.raldeza.model.ChapterExamSolution
import raldeza.asoft.com.raldeza.model.CurrentAffairSolutionQuestion
import raldeza.asoft.com.raldeza.model.DailyExamSolution
import raldeza.asoft.com.raldeza.model.SolutionQuestion
import raldeza.asoft.com.raldeza.model.WeekExamQuestion

/**
 * The strip of question numbers above a solution: one cell per question, on the correct-answer
 * background when it was answered right and on the wrong-answer one otherwise.
 */
class SolutionResultAdapter(private val solutions: List<Any>) : RecyclerView.Adapter<SolutionResultAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Converts 40dp to pixels. On a density-3.0 screen this gives 120 px, and each margin is
        // 120 / 8 = 15 px.
        val size = (40 * parent.resources.displayMetrics.density).toInt()
        val cell = TextView(parent.context)
        cell.layoutParams = ViewGroup.MarginLayoutParams(size, size).apply { setMargins(size / 8, size / 8, size / 8, size / 8) }
        cell.gravity = Gravity.CENTER
        cell.setTextColor(ContextCompat.getColor(parent.context, R.color.white))
        return ViewHolder(cell)
    }

    override fun getItemCount(): Int {
        return solutions.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Position 0 shows "1" and position 9 shows "10".
        holder.cell.text = (position + 1).toString()
        holder.cell.background = ContextCompat.getDrawable(holder.cell.context,
            if (isCorrect(solutions[position])) R.drawable.ic_correct_ans else R.drawable.ic_wrong_ans)
    }

    private fun isCorrect(solution: Any): Boolean {
        // Five types compare a String status with "1". ChapterExamSolution holds an Integer and is
        // compared with 1, and Kotlin's == returns false there for null instead of throwing.
        // ChampExamQuestion here is model.ChampExamQuestion, not the model.eventbus class of the
        // same name.
        return when (solution) {
            is SolutionQuestion -> solution.pscAnswerStatus == "1"
            is CurrentAffairSolutionQuestion -> solution.caAnswerStatus == "1"
            is DailyExamSolution -> solution.pscAnswerStatus == "1"
            is ChapterExamSolution -> solution.chapterAnswerStatus == 1
            is WeekExamQuestion -> solution.answerStatus == "1"
            is ChampExamQuestion -> solution.answer_status == "1"
            else -> false
        }
    }

    /**
     * The cell itself is the holder's root view, so no layout is inflated.
     */
    class ViewHolder(val cell: TextView) : RecyclerView.ViewHolder(cell)
}
