/*
 * Bundles a DailyExamQuestion list with exam_date and user_time strings; as a plain class,
 * equality is by reference.
 */
package raldeza.asoft.com.raldeza.model

class DailyExam(
        val daily_exam_question: List<DailyExamQuestion>,
        val exam_date: String,
val user_time: String)
