/*
 * Envelope whose data stays a raw Gson JsonArray, read element by element.
 */
package raldeza.asoft.com.raldeza.model

import com.google.gson.JsonArray

data class GeneralResponseWithDataArray(
    val data: JsonArray,
    val message: String,
    val status: Boolean
)
