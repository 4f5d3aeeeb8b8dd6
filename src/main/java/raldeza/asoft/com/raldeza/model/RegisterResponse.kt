/*
 * Like NewRegisterResponse, except that its data list may be null.
 */
package raldeza.asoft.com.raldeza.model

data class RegisterResponse(
    val data: List<NewRegisterData>?,
    val message: String,
    val status: Boolean
)
