/*
 * Wraps a Data payload with a message and a boolean status.
 */
package raldeza.asoft.com.raldeza.model

data class MaincategoryResponse(
    val `data`: Data,
    val message: String,
    val status: Boolean
)
