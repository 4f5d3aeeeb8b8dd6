/*
 * Pairs an image_url string with a list of MainCategory entries, as a data class.
 */
package raldeza.asoft.com.raldeza.model

data class Data (
    val image_url: String,
    val main_category: List<MainCategory>
)
