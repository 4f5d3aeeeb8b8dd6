/*
 * Wraps WeekWiseExamData together with a text message and a Boolean status flag.
 */
package raldeza.asoft.com.raldeza.adapter

data class WeekWiseExamListingResponse(
    val `data`: WeekWiseExamData,
    val message: String,
    val status: Boolean
)
