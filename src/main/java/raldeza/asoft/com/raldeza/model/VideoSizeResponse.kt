/*
 * Mirrors a video-metadata JSON object field for field, with property names spelled exactly like
 * the JSON keys.
 */
package raldeza.asoft.com.raldeza.model

/**
 * Every property is nullable with a null default, so an absent key stays null. The Any-typed
 * properties keep whatever JSON value arrives.
 */
data class VideoSizeResponse(
    val manage_link: String? = null,
    val has_audio: Boolean? = null,
    val link: String? = null,
    val description: Any? = null,
    val language: Any? = null,
    val type: String? = null,
    val duration: Int? = null,
    val download: List<DownloadItem>? = null,
    val modified_time: String? = null,
    val rating_mod_locked: Boolean? = null,
    val height: Int? = null,
    val release_time: String? = null,
    val created_time: String? = null,
    val last_user_action_event_date: String? = null,
    val uri: String? = null,
    val license: Any? = null,
    val is_playable: Boolean? = null,
    val resource_key: String? = null,
    val name: String? = null,
    val width: Int? = null,
    val player_embed_url: String? = null,
    val files: List<FilesItem?>? = null,
    val status: String? = null
)
