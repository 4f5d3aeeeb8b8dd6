/*
 * Immutable record of one preliminary exam, linked to a main category by main_category_id; all
 * fields are Strings.
 */
package raldeza.asoft.com.raldeza.model

data class PreliminaryExam(
    val created_at: String,
    val main_category_id: String,
    val preliminary_icon: String,
    val preliminary_id: String,
    val preliminary_name: String,
    val event_name: String,
    val status: String
)
