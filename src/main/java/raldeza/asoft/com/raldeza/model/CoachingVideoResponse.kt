/*
 * Envelope carrying CoachingVideoData with the reply's message and status flag.
 */
package raldeza.asoft.com.raldeza.model

data class CoachingVideoResponse(
    val data: CoachingVideoData,
    val message: String,
    val status: Boolean
)
