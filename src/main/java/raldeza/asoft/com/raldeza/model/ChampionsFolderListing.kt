/*
 * Envelope that pairs a ChampionsFolderData payload with a message and a boolean status.
 */
package raldeza.asoft.com.raldeza.model

data class ChampionsFolderListing(
    val data: ChampionsFolderData,
    val message: String,
    val status: Boolean
)
