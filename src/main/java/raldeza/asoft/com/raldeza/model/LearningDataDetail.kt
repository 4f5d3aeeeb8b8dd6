/*
 * Holds one immutable record that combines exam, quiz, PDF, video, week, folder and preliminary
 * fields, plus attend and status values, in a single Kotlin data class.
 */
package raldeza.asoft.com.raldeza.model

/**
 * Every property is non-null and set only through the constructor, so each of the thirty-two
 * values must be supplied. Only exam_time_ms and attend are Int. The generated equals, hashCode
 * and copy use all of them.
 */
data class LearningDataDetail(
    val color_code: String,
    val created_at: String,
    val exam_instructions: String,
    val exam_name: String,
    val exam_time: String,
    val exam_time_ms: Int,
    val main_exam_id: String,
    val pdf_chapter: String,
    val pdf_description: String,
    val pdf_file: String,
    val pdf_subject: String,
    val pdf_thumb: String,
    val preliminary_id: String,
    val quiz_id: String,
    val quiz_instructions: String,
    val quiz_name: String,
    val status: String,
    val video_chapter: String,
    val video_description: String,
    val video_id: String,
    val video_subject: String,
    val video_thumbnail: String,
    val video_url: String,
    val week_exam_id: String,
    val week_id: String,
    val week_name_id: String,
    val week_pdf_id: String,
    val week_video_id: String,
    val folder_name: String,
    val preliminary_name: String,
    val week_name: String,
    val attend: Int
)
