/*
 * Envelope carrying FeedData with the reply's message and status flag.
 */
package raldeza.asoft.com.raldeza.model

data class FeedResponse(
    val data: FeedData,
    val message: String,
    val status: Boolean
)
