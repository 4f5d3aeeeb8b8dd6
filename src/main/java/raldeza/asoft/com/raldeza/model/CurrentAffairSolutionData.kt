/*
 * Nests the solution object, so the question list sits one level below it.
 */
package raldeza.asoft.com.raldeza.model

data class CurrentAffairSolutionData(
    val solution: CurrentAffairSolution
)
