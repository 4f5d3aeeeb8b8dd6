/*
 * Wraps one ChampExamSolution, which ChampExamSolutionResponse carries as its data.
 */
package raldeza.asoft.com.raldeza.model

import java.io.Serializable

data class ChampExamSolutionData(
    val solution: ChampExamSolution
) : Serializable
