/*
 * Holds one folder listing: folders and syllabus entries, plus payment, attendance count, weekly
 * exam total, days left and expiry details.
 */
package raldeza.asoft.com.raldeza.model

data class FolderListingData(
    val folder: List<FolderData>,
    val syllabus: List<Syllabus>,
    val payment_status: Boolean,
    val total_user_attend_count: Int,
    val total_week_exam: Int,
    val days_left: Int,
        val expiry : String,
    val expiry_msg : String,
    val free_trial: Boolean
)
