package raldeza.asoft.com.raldeza.model

import java.io.Serializable

// API Response
data class ChampExamResultResponse(
    val data: ChampExamResultData,
    val message: String,
    val status: Boolean
) : Serializable
