/*
 * Holds one learning record as string fields, with its LearningDataDetail entries in details.
 */
package raldeza.asoft.com.raldeza.model

data class LearningDataList(
    val created_at: String,
    val details: List<LearningDataDetail>,
    val learning_id: String,
    val learning_order_id: String,
    val sequence: String,
    val status: String,
    val type: String
)
