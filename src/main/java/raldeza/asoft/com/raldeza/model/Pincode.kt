/*
 * One pincode entry with its state, district, taluk and assembly, every field stored as a String.
 */
package raldeza.asoft.com.raldeza.model

data class Pincode(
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
