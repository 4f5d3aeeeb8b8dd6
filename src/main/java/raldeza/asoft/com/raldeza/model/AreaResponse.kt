/*
 * Wraps area data together with a message text and a boolean status flag.
 */
package raldeza.asoft.com.raldeza.model

data class AreaResponse(
    val `data`: AreaData,
    val message: String,
    val status: Boolean
)
