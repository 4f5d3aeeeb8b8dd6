/*
 * Envelope carrying CurrentAffairSolutionData with the reply's message and status.
 */
package raldeza.asoft.com.raldeza.model

data class CurrentAffairSolutionResponse(
    val data: CurrentAffairSolutionData,
    val message: String,
    val status: Boolean
)
