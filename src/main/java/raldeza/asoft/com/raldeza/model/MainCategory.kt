/*
 * Holds one main category; every field, status included, is a String.
 */
package raldeza.asoft.com.raldeza.model

data class MainCategory(
    val category_icon: String,
    val created_at: String,
    val main_category_id: String,
    val main_category_name: String,
    val status: String
)
