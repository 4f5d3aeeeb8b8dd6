/*
 * Immutable record of one user's attempt at a champ exam, with correct, wrong and skipped counts,
 * mark, timing and status.
 */
package raldeza.asoft.com.raldeza.model

data class ChampExam(
    val attend_count: Int,
    val champ_exam_id: String,
    val champ_exam_result_id: String,
    val champ_week_id: String,
    val correct_answer: Int,
    val created_at: String,
    val exam_mark: String,
    val exam_time: String,
    val psc_user_id: String,
    val skip_count: Int,
    val status: String,
    val unique_id: String,
    val wrong_answer: Int
)
