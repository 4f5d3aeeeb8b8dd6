/*
 * Holds the ChampExamQuestion list that makes up an exam's solution.
 */
package raldeza.asoft.com.raldeza.model

import java.io.Serializable

data class ChampExamSolution(
    val questions: List<ChampExamQuestion>
) : Serializable
