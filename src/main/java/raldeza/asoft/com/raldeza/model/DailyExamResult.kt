/*
 * One past daily exam's date, time and mark, all kept as strings that default to empty. It is
 * Serializable, so it can be written into a Bundle.
 */
package raldeza.asoft.com.raldeza.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class DailyExamResult : Serializable {
    @SerializedName("psc_exam_date")
    @Expose
    var pscExamDate: String = ""

    @SerializedName("psc_exam_time")
    @Expose
    var pscExamTime: String = ""

    @SerializedName("psc_daily_exam_mark")
    @Expose
    var pscDailyExamMark: String = ""
}
