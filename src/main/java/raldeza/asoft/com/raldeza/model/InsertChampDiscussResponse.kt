/*
 * Top-level response shape, pairing a boolean status and a message with the comment payload.
 */
package raldeza.asoft.com.raldeza.model

data class InsertChampDiscussResponse(
    val `data`: InsertChampDiscussData,
    val message: String,
    val status: Boolean
)
