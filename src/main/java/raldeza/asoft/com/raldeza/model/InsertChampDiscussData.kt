/*
 * Carries the list of comments that sits in the data field of InsertChampDiscussResponse.
 */
package raldeza.asoft.com.raldeza.model

data class InsertChampDiscussData(
    val comments: List<InsertChampComment>
)
