/*
 * Carries a solution payload together with a message and a boolean status.
 */
package raldeza.asoft.com.raldeza.model

import java.io.Serializable

data class ChampExamSolutionResponse(
    val data: ChampExamSolutionData,
    val message: String,
    val status: Boolean
) : Serializable
