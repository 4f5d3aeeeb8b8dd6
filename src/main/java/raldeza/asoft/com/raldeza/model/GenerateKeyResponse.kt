/*
 * Carries a user key string alongside a message text and a boolean status flag.
 */
package raldeza.asoft.com.raldeza.model

data class GenerateKeyResponse(
    val message: String,
    val status: Boolean,
    val user_key : String
)
