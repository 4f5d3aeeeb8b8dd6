/*
 * Premium category reply; both its data and its status may be null.
 */
package raldeza.asoft.com.raldeza.model

data class PremiumCategoryResponse(
    val data: PremiumCategoryData?,
    val message: String,
    val status: Boolean?
)
