/*
 * Envelope carrying CoachingDetailsData with the reply's message and status flag.
 */
package raldeza.asoft.com.raldeza.model

data class CoachingDetailsResponse(
    val data: CoachingDetailsData,
    val message: String,
    val status: Boolean
)
