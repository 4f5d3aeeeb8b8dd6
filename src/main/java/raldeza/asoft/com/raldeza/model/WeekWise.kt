/*
 * Immutable record of one week's entry: its identifiers, title, icon, status, and counts of exams
 * attended and videos watched.
 */
package raldeza.asoft.com.raldeza.model

data class WeekWise(
    val created_at: String,
    val main_exam_id: String,
    val preliminary_id: String,
    val status: String,
    val total_exam_count: Int,
    val total_attend_count: Int,
    val total_video: Int,
    val wached_video: Int,
    val week: String,
    val week_icon: String,
    val week_id: String,
    val week_name_id: String,
    val week_title: String
)
