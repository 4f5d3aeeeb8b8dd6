/*
 * Envelope for week-wise video data, with the same data, message and status shape as the
 * subscription response.
 */
package raldeza.asoft.com.raldeza.model

data class ChampWeekWiseVideoResponse(
    val data: ChampWeekWiseVideoData,
    val message: String,
    val status: Boolean
)
