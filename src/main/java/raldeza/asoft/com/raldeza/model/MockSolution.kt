/*
 * The answered questions that a mock-test solution reply holds, one per entry.
 */
package raldeza.asoft.com.raldeza.model

data class MockSolution(
    val questions: List<SolutionQuestion>
)
