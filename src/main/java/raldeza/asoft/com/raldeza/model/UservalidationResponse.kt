/*
 * Validation reply with no data, only a message and status.
 */
package raldeza.asoft.com.raldeza.model

data class UservalidationResponse(
    val message: String,
    val status: Boolean
)
