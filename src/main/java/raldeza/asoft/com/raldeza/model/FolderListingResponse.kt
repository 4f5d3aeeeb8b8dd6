/*
 * Wraps a FolderListingData payload together with a message text and a boolean status flag.
 */
package raldeza.asoft.com.raldeza.model

data class FolderListingResponse(
    val `data`: FolderListingData,
    val message: String,
    val status: Boolean
)
