/*
 * Passes champ exam questions to QuestionStatusAdapter with the key "exam_question", reading each
 * item's question and exam_question_id.
 */
package raldeza.asoft.com.raldeza.adapter

import android.content.Context
import raldeza.asoft.com.raldeza.model.eventbus.ChampExamQuestion

class ChampExamAdapter(context: Context?, questions: List<ChampExamQuestion>, jsonObject: String) :
    QuestionStatusAdapter<ChampExamQuestion>(context, questions, jsonObject, "exam_question", { it.question }, { it.exam_question_id })
