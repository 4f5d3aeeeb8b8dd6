package raldeza.asoft.com.raldeza.model

/**
 * Four fixed option fields, so a question holds at most four choices; every field is a String.
 */
data class WeekExamSolutionNewQuestion(
    val answer: String,
    val answer_new: String,
    val answer_status: String,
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
    val status: String,
    val week_exam_id: String
)
