/*
 * Pairs an exam list with a question count; both are required constructor parameters.
 */
package raldeza.asoft.com.raldeza.model

data class WeekExamListData(
    val exam_list: List<WeekExamListExam>,
    val question_count: Int
)
