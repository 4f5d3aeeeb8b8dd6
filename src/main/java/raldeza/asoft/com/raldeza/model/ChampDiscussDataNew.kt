/*
 * Wraps the list of comments found under a response's comments key.
 */
package raldeza.asoft.com.raldeza.model

data class ChampDiscussDataNew(
    val comments: List<ChampDiscussCommentNew>
)
