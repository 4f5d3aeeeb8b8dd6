/*
 * Reply that carries only a mock-test solution, plus message and status.
 */
package raldeza.asoft.com.raldeza.model

data class MockSolutionResponce(
    val data: MockSolutionData,
    val message: String,
    val status: Boolean
)
