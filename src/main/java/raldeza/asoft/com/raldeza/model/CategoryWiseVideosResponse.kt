/*
 * Envelope pairing CategoryWiseData with the reply's message and status.
 */
package raldeza.asoft.com.raldeza.model

data class CategoryWiseVideosResponse(
    val data: CategoryWiseData,
    val message: String,
    val status: Boolean
)
