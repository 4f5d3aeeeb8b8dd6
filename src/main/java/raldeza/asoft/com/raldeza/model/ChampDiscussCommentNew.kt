/*
 * Holds one discussion comment whose property names match its JSON keys, so Gson maps them without
 * annotations.
 */
package raldeza.asoft.com.raldeza.model

/**
 * Gson fills the fields by reflection, so a key absent from the JSON can leave a non-null property
 * null.
 */
data class ChampDiscussCommentNew(
    val assembly_number: String,
    val avatar: String,
    val champ_folder_id: String,
    val champ_sub_folder_id: String,
    val champ_week_id: String,
    val comment: String,
    val comment_id: String,
    val comment_image: String,
    val created_at: String,
    val created_at1: String,
    val details: List<ChampDiscussDetailNew>,
    val last_login: String,
    val login_time: String,
    val pincode: String,
    val pincode_place: String,
    val psc_email: String,
    val psc_first_name: String,
    val psc_last_name: String,
    val psc_password: String,
    val psc_phone: String,
    val psc_premium_member: String,
    val psc_user_id: String,
    val question_id: String,
    val status: String,
    val user_id: String
)
