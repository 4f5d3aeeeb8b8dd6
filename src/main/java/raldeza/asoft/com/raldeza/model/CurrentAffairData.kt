/*
 * Pairs a list of Month values with a list of Year values.
 */
package raldeza.asoft.com.raldeza.model

data class CurrentAffairData(
    val month: List<Month>,
    val year: List<Year>
)
