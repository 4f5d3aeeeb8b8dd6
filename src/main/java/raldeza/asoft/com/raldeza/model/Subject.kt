/*
 * Immutable record of eight String fields, all non-null, so each must be given at construction;
 * the generated equality and copy cover every field.
 */
package raldeza.asoft.com.raldeza.model

data class Subject(
        val created_at: String,
        val main_category_id: String,
        val psc_premium_category_id: String,
        val psc_premium_category_image: String,
        val psc_premium_category_name: String,
        val color_code: String,
        val event_name: String,
        val status: String)
