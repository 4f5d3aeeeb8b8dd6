/*
 * Describes one exam's ids, name, instructions, colour code and timing; every field is a String
 * except exam_time_ms.
 */
package raldeza.asoft.com.raldeza.model.eventbus

import java.io.Serializable

data class WeekExam(
    val champ_exam_id: String,
    val champ_folder_id: String,
    val champ_sub_folder_id: String,
    val champ_week_id: String,
    val champion_course_id: String,
    val color_code: String,
    val created_at: String,
    val exam_instructions: String,
    val exam_name: String,
    val exam_time: String,
    val exam_time_ms: Int,
    val status: String
):Serializable
