/*
 * Wraps the questions list inside a quiz questions response.
 */
package raldeza.asoft.com.raldeza.model

data class QuizQuestionsData(
	val questions: List<Question>
)
