/*
 * Describes one file rendition; every field is nullable and defaults to null.
 */
package raldeza.asoft.com.raldeza.model

data class FilesItem(
    val created_time: String? = null,
    val rendition: String? = null,
    val size: Int? = null,
    val link: String? = null,
    val fps: Any? = null,
    val size_short: String? = null,
    val type: String? = null,
    val public_name: String? = null,
    val quality: String? = null,
    val md5: String? = null,
    val width: Int? = null,
    val height: Int? = null
)
