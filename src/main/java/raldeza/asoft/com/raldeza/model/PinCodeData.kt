/*
 * Wraps the list of Pincode entries carried inside a PinCodeResponse.
 */
package raldeza.asoft.com.raldeza.model

data class PinCodeData(
    val pincode: List<Pincode>
)
