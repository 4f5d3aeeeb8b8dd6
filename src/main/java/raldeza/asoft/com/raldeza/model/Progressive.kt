/*
 * Immutable record of one image rendition: dimensions, MIME type, quality label and URL.
 */
package raldeza.asoft.com.raldeza.model

data class Progressive(
	val height: Int,
	val mime: String,
	val quality: String,
	val url: String,
	val width: Int
)
