/*
 * Holds one exam report as plain fields; because it is Serializable, every element put in the
 * untyped statistics list must be Serializable too.
 */
package raldeza.asoft.com.raldeza.model

import java.io.Serializable

data class ChampExamReport(

    val champ_exam_id: Int,
    val champ_exam_result_id: Int,
    val current_user_rank: String,
    val exam_time: String,
    val statistics: List<Any>,
    val total_attend_question: Int,
    val total_correct_answer: Int,
    val total_mark: Double,
    val total_mark_out_100: Double,
    val total_question: Int,
    val total_user: Int,
    val total_wrong_answer: Int,
    val user_time: String
) : Serializable
