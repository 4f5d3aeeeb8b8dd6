/*
 * One question of a weekly exam as it is sent to the user: an id, the text and four option
 * strings. Each defaults to empty, so a missing key reads as "". Unlike WeekExamQuestion, it holds
 * no answer fields.
 */
package raldeza.asoft.com.raldeza.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WeekWiseExamQuestion {
    @SerializedName("exam_question_id")
    @Expose
    var examQuestionId: String = ""

    @SerializedName("question")
    @Expose
    var question: String = ""

    @SerializedName("option1")
    @Expose
    var option1: String = ""

    @SerializedName("option2")
    @Expose
    var option2: String = ""

    @SerializedName("option3")
    @Expose
    var option3: String = ""

    @SerializedName("option4")
    @Expose
    var option4: String = ""
}
