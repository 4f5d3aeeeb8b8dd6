/*
 * Immutable record of seven non-null String fields; the generated equals, hashCode and copy use
 * all seven.
 */
package raldeza.asoft.com.raldeza.model

data class Review(
        val review_id: String,
        val user_name: String,
        val review: String,
        val user_image: String,
        val user_comment: String,
        val created_at: String,
        val status: String)
