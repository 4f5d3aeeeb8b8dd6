/*
 * Wraps the nullable list of answered current-affair questions.
 */
package raldeza.asoft.com.raldeza.model

data class CurrentAffairSolution(
    val questions: List<CurrentAffairSolutionQuestion>?
)
