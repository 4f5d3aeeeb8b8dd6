/*
 * Wraps the solution that MockSolutionResponce carries under data.
 */
package raldeza.asoft.com.raldeza.model

data class MockSolutionData(
    val solution: MockSolution
)
