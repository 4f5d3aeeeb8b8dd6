/*
 * Wraps a WeekExamListData payload with a status flag and message text.
 */
package raldeza.asoft.com.raldeza.model

data class WeekExamListResponse(
    val data: WeekExamListData,
    val message: String,
    val status: Boolean
)
