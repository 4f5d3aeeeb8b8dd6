/*
 * Wraps a carousel reply; data and status are nullable, message is not.
 */
package raldeza.asoft.com.raldeza.model

data class CarouselResponse(
    val data: CarouselData?,
    val message: String,
    val status: Boolean?
)
