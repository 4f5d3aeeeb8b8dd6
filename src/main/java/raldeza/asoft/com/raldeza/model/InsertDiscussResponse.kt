/*
 * A reply with only message and status; no data field is mapped.
 */
package raldeza.asoft.com.raldeza.model

data class InsertDiscussResponse(
    val message: String,
    val status: Boolean
)
