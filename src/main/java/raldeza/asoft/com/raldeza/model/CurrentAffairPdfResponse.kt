/*
 * Holds a CurrentAffairPdfData payload alongside a message string and a boolean status flag.
 */
package raldeza.asoft.com.raldeza.model

data class CurrentAffairPdfResponse(val data: CurrentAffairPdfData, val message: String, val status: Boolean)
