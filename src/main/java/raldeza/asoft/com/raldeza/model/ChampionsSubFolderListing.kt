/*
 * Envelope that pairs ChampionsSubFolderData with a message and a boolean status flag.
 */
package raldeza.asoft.com.raldeza.model

data class ChampionsSubFolderListing(
    val data: ChampionsSubFolderData,
    val message: String,
    val status: Boolean
)
