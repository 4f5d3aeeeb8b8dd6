/*
 * Wraps WeekWiseVideoListingData together with a message text and a Boolean status flag.
 */
package raldeza.asoft.com.raldeza.model

data class WeekWiseVideoListingResponse(
    val data: WeekWiseVideoListingData,
    val message: String,
    val status: Boolean
)
