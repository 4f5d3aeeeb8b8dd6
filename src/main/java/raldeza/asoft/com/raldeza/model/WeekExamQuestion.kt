/*
 * Holds one week-exam question with four option strings, the answer and the selected answer; hints
 * is the only nullable field.
 */
package raldeza.asoft.com.raldeza.model

import com.google.gson.annotations.SerializedName

data class WeekExamQuestion(
    val answer: String,
    @SerializedName("answer_new") val answerNew: String,
    @SerializedName("answer_status") val answerStatus: String,
    val created_at: String,
    val exam_question_id: String,
    val hints: String?,
    val option1: String,
    val option2: String,
    val option3: String,
    val option4: String,
    val que_late: String,
    val question: String,
    @SerializedName("select_answer_new") val selectedAnswerNew: String,
    val selected_answer: String,
    val status: String,
    val week_exam_id: String
)
