/*
 * Holds the list of assemblies inside an assembly response's data.
 */
package raldeza.asoft.com.raldeza.model

data class AssemblyData(
    val assembly: List<Assembly>
)
