/*
 * Immutable record for one week entry: string identifiers and display text plus integer video and
 * exam counts, compared field by field.
 */
package raldeza.asoft.com.raldeza.model

data class ChampionsWeekWise(
    val champ_folder_id: String,
    val champ_sub_folder_id: String,
    val champ_week_id: String,
    val champion_course_id: String,
    val created_at: String,
    val status: String,
    val total_attend_count: Int,
    val total_exam_count: Int,
    val total_video: Int,
    val wached_video: Int,
    val week: String,
    val week_icon: String,
    val week_name: String,
    val week_title: String
)
