/*
 * Weekly exam questions reply: data, plus message and a Boolean status.
 */
package raldeza.asoft.com.raldeza.model

data class WeekWiseExamQuestionResponse(
    val data: WeekWiseExamQuestionData,
    val message: String,
    val status: Boolean
)
