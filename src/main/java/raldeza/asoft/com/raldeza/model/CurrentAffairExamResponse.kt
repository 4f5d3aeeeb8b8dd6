/*
 * Envelope carrying CurrentAffairExamData with the reply's message and status flag.
 */
package raldeza.asoft.com.raldeza.model

data class CurrentAffairExamResponse(
    val data: CurrentAffairExamData,
    val message: String,
    val status: Boolean
)
