/*
 * Passes current-affair questions to QuestionStatusAdapter with the key "ca_question", reading
 * each item's caQuestion and caQuestionId.
 */
package raldeza.asoft.com.raldeza.adapter

import android.content.Context
import raldeza.asoft.com.raldeza.model.CurrentAffairQuestionsData

class CurrentAffairExamAdapter(context: Context?, questions: List<CurrentAffairQuestionsData>, jsonObject: String) :
    QuestionStatusAdapter<CurrentAffairQuestionsData>(context, questions, jsonObject, "ca_question", { it.caQuestion }, { it.caQuestionId })
