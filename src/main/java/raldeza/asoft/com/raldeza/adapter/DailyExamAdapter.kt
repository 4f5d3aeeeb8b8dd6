/*
 * Passes daily exam questions to QuestionStatusAdapter with the key "daily_exam_question", reading
 * pscQuestion and pscQuestionId.
 */
package raldeza.asoft.com.raldeza.adapter

import android.content.Context
import raldeza.asoft.com.raldeza.model.Exam

class DailyExamAdapter(context: Context?, questions: List<Exam>, jsonObject: String) :
    QuestionStatusAdapter<Exam>(context, questions, jsonObject, "daily_exam_question", { it.pscQuestion }, { it.pscQuestionId })
