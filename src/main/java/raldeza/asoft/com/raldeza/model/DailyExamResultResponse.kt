/*
 * Envelope carrying DailyExamResultData with the reply's message and status.
 */
package raldeza.asoft.com.raldeza.model

data class DailyExamResultResponse(
    val data: DailyExamResultData,
    val message: String,
    val status: Boolean
)
