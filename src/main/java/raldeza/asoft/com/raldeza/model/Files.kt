/*
 * Wraps a single list of Progressive entries, declared non-nullable in Kotlin.
 */
package raldeza.asoft.com.raldeza.model

data class Files(
    val progressive: List<Progressive>
)
