/*
 * Envelope wrapping ChampExamListData with a boolean status flag and a message string.
 */
package raldeza.asoft.com.raldeza.model

data class ChampExamListResponse(
    val `data`: ChampExamListData,
    val message: String,
    val status: Boolean
)
