/*
 * Holds one video entry: its ids, subject, chapter, description, thumbnail, URL, status and
 * creation time.
 */
package raldeza.asoft.com.raldeza.model

/**
 * Every property is a non-null String, ids included.
 */
data class WeekWiseVideo(
    val created_at: String,
    val main_exam_id: String,
    val preliminary_id: String,
    val status: String,
    val video_chapter: String,
    val video_description: String,
    val video_subject: String,
    val video_thumbnail: String,
    val video_url: String,
    val week_id: String,
    val week_name_id: String,
    val week_video_id: String,
    val video_id: String
)
