/*
 * Wraps the exam list data with a message and a boolean status flag.
 */
package raldeza.asoft.com.raldeza.model

data class MockExamListResponse(
        val `data`: MockExamListData,
        val message: String,
        val status: Boolean
)
