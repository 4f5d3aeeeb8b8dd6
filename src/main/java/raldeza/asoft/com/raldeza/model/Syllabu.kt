/*
 * Immutable record of six non-null String fields; generated equality and copy cover all six,
 * including text and video_link.
 */
package raldeza.asoft.com.raldeza.model

data class Syllabu(val champ_demo_id: String,
                   val champ_folder_id: String,
                   val created_at: String,
                   val status: String, val text: String,
                   val video_link: String)
