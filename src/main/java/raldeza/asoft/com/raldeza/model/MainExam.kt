/*
 * Holds one main exam, which names its category by main_category_id.
 */
package raldeza.asoft.com.raldeza.model

data class MainExam(
    val created_at: String,
    val main_category_id: String,
    val main_exam_icon: String,
    val main_exam_id: String,
    val main_exam_name: String,
    val status: String
)
