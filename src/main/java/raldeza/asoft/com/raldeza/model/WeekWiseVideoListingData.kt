/*
 * Holds a list of WeekWiseVideo entries, a thumbnail URL string and exam, PDF and video counts.
 */
package raldeza.asoft.com.raldeza.model

data class WeekWiseVideoListingData(
    val exam_count: Int,
    val pdf_count: Int,
    val video_count: Int,
    val video_thumb_url: String,
    val videos: List<WeekWiseVideo>
)
