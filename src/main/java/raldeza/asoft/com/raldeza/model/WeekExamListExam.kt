/*
 * Holds one week-exam attempt: attend, skip, correct and wrong counts as Int, with mark, time,
 * status and ids kept as String.
 */
package raldeza.asoft.com.raldeza.model

data class WeekExamListExam(
    val attend_count: Int,
    val created_at: String,
    val exam_mark: String,
    val exam_time: String,
    val psc_user_id: String,
    val skip_count: Int,
    val correct_answer: Int,
    val wrong_answer: Int,
    val status: String,
    val unique_id: String,
    val week_exam_id: String,
    val week_exam_result_id: String
)
