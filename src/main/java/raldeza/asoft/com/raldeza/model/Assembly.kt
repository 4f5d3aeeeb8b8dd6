/*
 * Describes one assembly record, with every field, including number and date, kept as a string.
 */
package raldeza.asoft.com.raldeza.model

data class Assembly(
    val assembly_id: String,
    val assembly_name: String,
    val assembly_number: String,
    val created_at: String,
    val district: String,
    val status: String
)
