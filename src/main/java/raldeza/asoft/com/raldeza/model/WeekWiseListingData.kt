/*
 * Holds a payment flag, two exam totals and the list of WeekWise entries.
 */
package raldeza.asoft.com.raldeza.model

data class WeekWiseListingData(
    val payment_status: Boolean,
    val total_week_exam: Int,
    val total_user_attend_count: Int,
    val week_wise: List<WeekWise>
)
