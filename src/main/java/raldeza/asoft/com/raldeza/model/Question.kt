/*
 * One multiple-choice quiz item: question text, four options, answer, hints and ids, named in
 * snake_case.
 */
package raldeza.asoft.com.raldeza.model

data class Question(
	val answer: String,
	val created_at: String,
	val hints: String,
	val option1: String,
	val option2: String,
	val option3: String,
	val option4: String,
	val question: String,
	val quiz_id: String,
	val quiz_question_id: String,
	val status: String
)
