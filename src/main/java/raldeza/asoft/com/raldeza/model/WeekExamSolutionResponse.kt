/*
 * Top-level solution reply: status flag, message text and WeekExamSolutionNewData payload.
 */
package raldeza.asoft.com.raldeza.model

data class WeekExamSolutionResponse(
    val data: WeekExamSolutionNewData,
    val message: String,
    val status: Boolean
)
