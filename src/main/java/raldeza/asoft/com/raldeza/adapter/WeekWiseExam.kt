/*
 * Holds one weekly exam entry as read-only values, where every field is a String except
 * exam_time_ms, which is an Int.
 */
package raldeza.asoft.com.raldeza.adapter

data class WeekWiseExam(
    val color_code: String,
    val created_at: String,
    val exam_instructions: String,
    val exam_name: String,
    val exam_time: String,
    val main_exam_id: String,
    val exam_time_ms: Int,
    val preliminary_id: String,
    val status: String,
    val week_exam_id: String,
    val week_id: String
)
