/*
 * Groups one week's video list with Int counts for exams, PDFs and videos and a thumbnail URL
 * string.
 */
package raldeza.asoft.com.raldeza.model

data class ChampWeekWiseVideoData(

    val exam_count: Int,
    val pdf_count: Int,
    val video_count: Int,
val video_thumb_url: String,
    val videos: List<ChampWeekWiseVideo>
)
