/*
 * Mock-test category reply; its data is nullable, so check it before reading.
 */
package raldeza.asoft.com.raldeza.model

data class MockTestCategoryResponse(
    val data: MockTestCategoryData?,
    val message: String,
    val status: Boolean
)
