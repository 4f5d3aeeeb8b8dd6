/*
 * Top-level reply pairing a status flag and message with the PinCodeData payload.
 */
package raldeza.asoft.com.raldeza.model

data class PinCodeResponse(
    val `data`: PinCodeData,
    val message: String,
    val status: Boolean
)
