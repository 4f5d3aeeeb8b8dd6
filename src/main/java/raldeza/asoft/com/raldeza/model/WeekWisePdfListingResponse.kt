/*
 * Wraps WeekWisePdfListingData together with a message text and a Boolean status flag.
 */
package raldeza.asoft.com.raldeza.model

data class WeekWisePdfListingResponse(
    val data: WeekWisePdfListingData,
    val message: String,
    val status: Boolean
)
