/*
 * Pairs a CurrentAffairData payload with a message string and a boolean status, as a data class.
 */
package raldeza.asoft.com.raldeza.model

data class CurrentAffairYearMonth(val data: CurrentAffairData,
                                  val message: String,
                                  val status: Boolean)
