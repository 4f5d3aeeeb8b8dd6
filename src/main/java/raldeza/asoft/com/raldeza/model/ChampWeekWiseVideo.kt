/*
 * Holds one video record; its ids, status and created_at are all Strings, so any numeric or date
 * handling falls to callers. The folder, sub-folder and week ids link the video to its place in
 * that grouping.
 */
package raldeza.asoft.com.raldeza.model

data class ChampWeekWiseVideo(
    val champ_folder_id: String,
    val champ_sub_folder_id: String,
    val champ_video_id: String,
    val champ_week_id: String,
    val created_at: String,
    val status: String,
    val video_chapter: String,
    val video_description: String,
    val video_id: String,
    val video_subject: String,
    val video_thumbnail: String,
    val video_url: String
)
