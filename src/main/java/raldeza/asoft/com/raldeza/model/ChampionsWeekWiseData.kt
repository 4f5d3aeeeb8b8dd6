/*
 * Groups the week entries with a payment flag and user and exam totals.
 */
package raldeza.asoft.com.raldeza.model

data class ChampionsWeekWiseData(
    val payment_status: Boolean,
    val total_user_attend_count: Int,
    val total_week_exam: Int,
    val week_wise: List<ChampionsWeekWise>
)
