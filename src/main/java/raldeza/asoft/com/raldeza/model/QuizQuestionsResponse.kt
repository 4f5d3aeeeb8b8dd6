/*
 * Top-level quiz reply: question data, a message and a status flag.
 */
package raldeza.asoft.com.raldeza.model

data class QuizQuestionsResponse(
	val data: QuizQuestionsData,
	val message: String,
	val status: Boolean
)
