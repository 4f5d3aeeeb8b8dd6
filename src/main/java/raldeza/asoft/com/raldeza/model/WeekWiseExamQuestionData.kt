/*
 * The weekly exam's questions, in a mutable list that starts empty, so callers can add or remove
 * entries.
 */
package raldeza.asoft.com.raldeza.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WeekWiseExamQuestionData {
    @SerializedName("questions")
    @Expose
    var questions: MutableList<WeekWiseExamQuestion> = ArrayList()
}
