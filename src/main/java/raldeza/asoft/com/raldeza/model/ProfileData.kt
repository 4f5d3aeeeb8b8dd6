package raldeza.asoft.com.raldeza.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ProfileData : Serializable {
    @SerializedName("daily_exam")
    @Expose
    var dailyExam: DailyExamResult? = null

    @SerializedName("user_res")
    @Expose
    var user: PscUser? = null

    /**
     * The rank arrives as a string. An absent key leaves it empty, not zero.
     */
    @SerializedName("daily_exam_rank")
    @Expose
    var dailyExamRank: String = ""
}
