package raldeza.asoft.com.raldeza.model

/**
 * Here status is a Boolean, unlike the String status in ChampDiscussDetailNew.
 */
data class ChampDiscussResponse(
    val data: ChampDiscussDataNew,
    val message: String,
    val status: Boolean
)
