/*
 * Records one question's selected_answer, skip and user_id by question_id, with every field kept
 * as a String.
 */
package raldeza.asoft.com.raldeza.model

data class DailyExamQuestion( val question_id: String,
                              val selected_answer: String,
                              val skip: String,
                              val user_id: String)
