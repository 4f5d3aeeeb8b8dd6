/*
 * Reply to a finished mock test: its report and solution, plus message and status.
 */
package raldeza.asoft.com.raldeza.model

data class MockExamResultResponse(
    val data: MockExamResultData,
    val message: String,
    val status: Boolean
)
