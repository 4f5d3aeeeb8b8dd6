/*
 * Pairs the list of ChampExam results with one question_count shared by the whole list.
 */
package raldeza.asoft.com.raldeza.model

data class ChampExamListData(
    val exam_list: List<ChampExam>,
    val question_count: Int
)
