/*
 * Has the same fields and types as Pincode, but as a separate class the two are not
 * interchangeable or equal.
 */
package raldeza.asoft.com.raldeza.model

data class PincodePlace(
    val assembly: String,
    val created_at: String,
    val district: String,
    val name: String,
    val pincode: String,
    val pincode_id: String,
    val state: String,
    val status: String,
    val taluk: String
)
