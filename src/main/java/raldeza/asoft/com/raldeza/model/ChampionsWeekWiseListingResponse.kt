/*
 * Wraps the week data with a message and a boolean status.
 */
package raldeza.asoft.com.raldeza.model

data class ChampionsWeekWiseListingResponse(
    val data: ChampionsWeekWiseData,
    val message: String,
    val status: Boolean
)
