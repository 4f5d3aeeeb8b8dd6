/*
 * Holds one flat, immutable record that mixes exam, PDF, video, quiz, folder and week fields, with
 * plain value semantics from a Kotlin data class.
 */
package raldeza.asoft.com.raldeza.model

/**
 * All 32 constructor properties are non-null with no defaults, so every argument must be given;
 * equals, hashCode, toString and copy cover every field, and only attend and exam_time_ms are Int.
 */
data class Detail(val attend: Int,
val champ_exam_id: String,
val champ_folder_id: String,
val champ_pdf_id: String,
val champ_sub_folder_id: String,
val champ_video_id: String,
val champ_week_id: String,
val champion_course_id: String,
val color_code: String,
val created_at: String,
val exam_instructions: String,
val exam_name: String,
val exam_time: String,
val exam_time_ms: Int,
val folder_name: String,
val pdf_chapter: String,
val pdf_description: String,
val pdf_file: String,
val pdf_subject: String,
val pdf_thumb: String,
val quiz_id: String,
val quiz_name: String,
val status: String,
val sub_folder_name: String,
val video_chapter: String,
val video_description: String,
val video_id: String,
val video_subject: String,
val video_thumbnail: String,
val video_url: String,
val week_name: String,
val week_title: String)
