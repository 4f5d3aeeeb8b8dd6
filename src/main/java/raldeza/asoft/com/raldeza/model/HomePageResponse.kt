/*
 * Wraps a HomePageData payload together with a message text and a boolean status flag.
 */
package raldeza.asoft.com.raldeza.model

data class HomePageResponse(
    val `data`: HomePageData,
    val message: String,
    val status: Boolean
)
