/*
 * Wraps assembly data together with a message text and a boolean status flag.
 */
package raldeza.asoft.com.raldeza.model

data class AssemblyResponse(
    val `data`: AssemblyData,
    val message: String,
    val status: Boolean
)
