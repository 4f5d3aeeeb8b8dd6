/*
 * Holds one champ exam question with four options, the answer, hints and the user's selection
 * fields, all as strings.
 */
package raldeza.asoft.com.raldeza.model

import java.io.Serializable

/**
 * Serializable works for the whole object because every property is a String.
 */
data class ChampExamQuestion(
    val answer: String,
    val answer_new: String,
    val answer_status: String,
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
    val select_answer_new: String,
    val selected_answer: String,
    val status: String
) : Serializable
