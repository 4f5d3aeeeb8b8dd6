/*
 * Immutable record of one learning entry: its folder, sub-folder and week ids, sequence, status,
 * type and list of Detail items.
 */
package raldeza.asoft.com.raldeza.model

data class ChampionsData(
    val champ_folder_id: String,
    val champ_sub_folder_id: String,
    val champ_week_id: String,
    val created_at: String,
    val details: List<Detail>,
    val learning_id: String,
    val learning_order_id: String,
    val sequence: String,
    val status: String,
    val type: String
)
