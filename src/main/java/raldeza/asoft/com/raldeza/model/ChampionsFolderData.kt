/*
 * Payload of a folder listing: Folder and Syllabu lists, trial and payment flags, expiry text and
 * exam counts.
 */
package raldeza.asoft.com.raldeza.model

data class ChampionsFolderData(
    val days_left: String,
    val expiry: String,
    val expiry_msg: String,
    val folder: List<Folder>,
    val free_trial: Boolean,
    val payment_status: Boolean,
    val syllabus: List<Syllabu>,
    val total_exam: Int,
    val total_user_attend_count: Int
)
