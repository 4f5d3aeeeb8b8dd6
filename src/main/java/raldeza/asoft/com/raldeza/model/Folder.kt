/*
 * Describes one folder with its expiry details; days_left is a String here, unlike the Int in
 * FolderData.
 */
package raldeza.asoft.com.raldeza.model

data class Folder(
    val champ_folder_id: String,
    val champion_course_id: String,
    val created_at: String,
    val days_left: String,
    val expiry: String,
    val expiry_msg: String,
    val folder_name: String,
    val payment_status: Boolean,
    val status: String
)
