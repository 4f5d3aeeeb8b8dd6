/*
 * Weekly exam result reply: the report data, plus message and status.
 */
package raldeza.asoft.com.raldeza.model

data class WeekWiseExamResultResponse(
    val data: WeekWiseExamResultData,
    val message: String,
    val status: Boolean
)
