/*
 * Payload holding the FolderResult list that ChampionsSubFolderListing carries as its data.
 */
package raldeza.asoft.com.raldeza.model

data class ChampionsSubFolderData(
    val folder_result: List<FolderResult>
)
