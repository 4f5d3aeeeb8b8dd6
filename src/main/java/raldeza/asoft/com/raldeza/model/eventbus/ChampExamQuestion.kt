/*
 * Holds one exam question: its text, four options, answer fields, hints and ids, every field a
 * String; Serializable lets instances pass through Java serialization.
 */
package raldeza.asoft.com.raldeza.model.eventbus

import java.io.Serializable

data class ChampExamQuestion(
    val answer: String,
    val answer_new: String,
    val champ_exam_id: String,
    val created_at: String,
    val exam_question_id: String,
    val hints: String,
    val option1: String,
    val option2: String,
    val option3: String,
    val option4: String,
    val que_late: String,
    val question: String,
    val status: String
):Serializable
