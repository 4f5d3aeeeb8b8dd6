/*
 * Wraps the list of ChampionsData entries that a learning response carries.
 */
package raldeza.asoft.com.raldeza.model

data class ChampionsLearningData(
    val list: List<ChampionsData>
)
