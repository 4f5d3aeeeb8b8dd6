/*
 * Pairs a list of ChampExamQuestion items with a single WeekExam record.
 */
package raldeza.asoft.com.raldeza.model.eventbus

import java.io.Serializable

data class ChampExamQuestionData(
    val questions: List<ChampExamQuestion>,
    val week_exam: WeekExam
):Serializable
