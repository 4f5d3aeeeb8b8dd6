/*
 * App version check reply: StatusUpdateData, plus message and status.
 */
package raldeza.asoft.com.raldeza.model

data class StatusUpdate(
    val data: StatusUpdateData,
    val message: String,
    val status: Boolean
)
