/*
 * Describes one folder with its exam and preliminary ids plus expiry details; days_left is an Int
 * here.
 */
package raldeza.asoft.com.raldeza.model

data class FolderData(
    val created_at: String,
    val folder_id: String,
    val folder_name: String,
    val main_exam_id: String,
    val preliminary_id: String,
    val status: String,
    val payment_status: Boolean,
    val days_left: Int,
    val expiry: String,
    val expiry_msg: String
)
