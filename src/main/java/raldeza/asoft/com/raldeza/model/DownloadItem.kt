/*
 * Carries metadata for one downloadable file, where every field is nullable and defaults to null.
 */
package raldeza.asoft.com.raldeza.model

/**
 * fps is typed Any?, so readers must check its runtime type before using it.
 */
data class DownloadItem(
    val created_time: String? = null,
    val expires: String? = null,
    val link: String? = null,
    val fps: Any? = null,
    val size_short: String? = null,
    val type: String? = null,
    val quality: String? = null,
    val rendition: String? = null,
    val size: Int? = null,
    val width: Int? = null,
    val public_name: String? = null,
    val height: Int? = null,
    val md5: String? = null
)
