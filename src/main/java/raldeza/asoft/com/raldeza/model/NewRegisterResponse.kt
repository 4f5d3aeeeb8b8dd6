/*
 * Registration reply whose data is a list of user records, not one record.
 */
package raldeza.asoft.com.raldeza.model

data class NewRegisterResponse(
    val data: List<NewRegisterData>,
    val message: String,
    val status: Boolean
)
