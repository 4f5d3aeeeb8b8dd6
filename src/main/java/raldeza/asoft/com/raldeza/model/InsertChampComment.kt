/*
 * Immutable value holder for one discussion comment, in which every field, including identifiers,
 * text, image, status and creation time, is a non-null String.
 */
package raldeza.asoft.com.raldeza.model

data class InsertChampComment(
    val champ_folder_id: String,
    val champ_sub_folder_id: String,
    val champ_week_id: String,
    val comment: String,
    val comment_id: String,
    val comment_image: String,
    val created_at1: String,
    val psc_first_name: String,
    val question_id: String,
    val status: String,
    val user_id: String
)
