/*
 * Envelope whose data is the list of ChapterExam questions, plus message and status.
 */
package raldeza.asoft.com.raldeza.model

data class ChapterExamResponse(
    val data: List<ChapterExam>,
    val message: String,
    val status: Boolean
)
