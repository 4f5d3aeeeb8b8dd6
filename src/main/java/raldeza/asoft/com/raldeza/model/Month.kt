/*
 * Immutable month record whose fields, ids and status included, are all Strings.
 */
package raldeza.asoft.com.raldeza.model

data class Month(
    val created_at: String,
    val month: String,
    val month_id: String,
    val short: String,
    val status: String
)
