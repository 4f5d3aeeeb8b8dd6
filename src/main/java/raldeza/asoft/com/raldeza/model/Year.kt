/*
 * Holds one year entry as four non-null strings: year, id, status and creation time.
 */
package raldeza.asoft.com.raldeza.model

data class Year(
    val created_at: String,
    val status: String,
    val year: String,
    val year_id: String
)
