/*
 * Exam reports reply; SerializedName maps its data from the key user_exam_reports_data, not from
 * data.
 */
package raldeza.asoft.com.raldeza.model

import com.google.gson.annotations.SerializedName

data class UserExamReportsResponse(
    @SerializedName("user_exam_reports_data") val userExamReportsData: UserExamReportsData,
    val message: String,
    val status: Boolean
)
