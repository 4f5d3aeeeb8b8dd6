/*
 * Describes one category package within an exam subscription, keeping price, period and dates as
 * strings and payment_status as a flag.
 */
package raldeza.asoft.com.raldeza.model

data class ExamSubscriptionCategoryPackage(
    val category_package_id: String,
    val category_package_name: String,
    val category_package_period: String,
    val category_package_price: String,
    val created_at: String,
    val expiry_date: String,
    val main_exam_id: String,
    val payment_status: Boolean,
    val preliminary_id: String,
    val status: String
)
