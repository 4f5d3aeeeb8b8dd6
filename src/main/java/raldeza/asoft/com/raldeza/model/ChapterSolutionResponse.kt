/*
 * Envelope carrying ChapterSolutionData with the reply's message and status flag.
 */
package raldeza.asoft.com.raldeza.model

data class ChapterSolutionResponse(
    val data: ChapterSolutionData,
    val message: String,
    val status: Boolean
)
