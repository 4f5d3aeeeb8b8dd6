/*
 * Holds a sub-folder name, two id strings, a creation time and a status, all typed as String.
 */
package raldeza.asoft.com.raldeza.model

data class FolderResult(
    val champ_folder_id: String,
    val champ_sub_folder_id: String,
    val created_at: String,
    val status: String,
    val sub_folder_name: String
)
