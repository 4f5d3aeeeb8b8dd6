/*
 * Envelope that pairs ChampionsLearningData with a message and a boolean status flag.
 */
package raldeza.asoft.com.raldeza.model

data class ChampionsLearningDataResponse(
    val data: ChampionsLearningData,
    val message: String,
    val status: Boolean
)
