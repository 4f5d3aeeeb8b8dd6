/*
 * Holds the list of pincode places inside an area response's data.
 */
package raldeza.asoft.com.raldeza.model

data class AreaData(
    val pincode_place: List<PincodePlace>
)
