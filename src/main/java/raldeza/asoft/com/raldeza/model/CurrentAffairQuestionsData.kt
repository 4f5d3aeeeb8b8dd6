/*
 * Gson model of one current-affairs question: an id, the question text and four options, all
 * Strings defaulting to empty. No answer field is mapped here; CurrentAffairSolutionQuestion holds
 * question_answer.
 */
package raldeza.asoft.com.raldeza.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CurrentAffairQuestionsData {
    @SerializedName("ca_question_id")
    @Expose
    var caQuestionId: String = ""

    @SerializedName("ca_question")
    @Expose
    var caQuestion: String = ""

    @SerializedName("ca_option1")
    @Expose
    var caOption1: String = ""

    @SerializedName("ca_option2")
    @Expose
    var caOption2: String = ""

    @SerializedName("ca_option3")
    @Expose
    var caOption3: String = ""

    @SerializedName("ca_option4")
    @Expose
    var caOption4: String = ""
}
