/*
 * Wraps ChampExamQuestionData with a message string and a boolean status flag.
 */
package raldeza.asoft.com.raldeza.model.eventbus

import java.io.Serializable

data class ChampExamQuestionResponse(
    val data: ChampExamQuestionData,
    val message: String,
    val status: Boolean
):Serializable
