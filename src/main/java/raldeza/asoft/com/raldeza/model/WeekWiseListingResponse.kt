/*
 * Wraps a WeekWiseListingData payload together with a status flag and message.
 */
package raldeza.asoft.com.raldeza.model

data class WeekWiseListingResponse(
    val `data`: WeekWiseListingData,
    val message: String,
    val status: Boolean
)
