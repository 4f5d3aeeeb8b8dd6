/*
 * Gson model of one daily exam question: an id, the text and four options, each a String
 * defaulting to empty. It is Serializable, so instances can be written into a Bundle.
 */
package raldeza.asoft.com.raldeza.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Exam : Serializable {
    @SerializedName("psc_question_id")
    @Expose
    var pscQuestionId: String = ""

    @SerializedName("psc_question")
    @Expose
    var pscQuestion: String = ""

    @SerializedName("psc_option1")
    @Expose
    var pscOption1: String = ""

    @SerializedName("psc_option2")
    @Expose
    var pscOption2: String = ""

    @SerializedName("psc_option3")
    @Expose
    var pscOption3: String = ""

    @SerializedName("psc_option4")
    @Expose
    var pscOption4: String = ""
}
