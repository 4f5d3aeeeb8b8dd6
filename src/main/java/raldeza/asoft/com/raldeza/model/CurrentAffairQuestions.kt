/*
 * Envelope whose data is the list of current-affair questions, with message and status.
 */
package raldeza.asoft.com.raldeza.model

data class CurrentAffairQuestions(
    val data: List<CurrentAffairQuestionsData>,
    val message: String,
    val status: Boolean
)
