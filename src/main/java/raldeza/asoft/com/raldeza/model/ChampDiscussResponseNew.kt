package raldeza.asoft.com.raldeza.model

/**
 * Here status is a Boolean, unlike the String status in ChampDiscussComment.
 */
data class ChampDiscussResponseNew(
    val data: ChampDiscussData,
    val message: String,
    val status: Boolean
)
