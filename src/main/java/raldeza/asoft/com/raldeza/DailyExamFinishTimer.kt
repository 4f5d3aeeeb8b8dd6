/*
 * Waits three seconds after start() and then closes ExamActivity with a daily exam result.
 * onFinish calls DoYouKnowDialog.dismiss, collects the activity's exam context fields into a JSON
 * object whose "type" is "daily_exam", and adds the response data as a nested tree. The JSON text
 * goes into the "DATA" extra of a RESULT_OK intent before the activity finishes.
 */
package raldeza.asoft.com.raldeza

import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer

import com.google.gson.Gson
import com.google.gson.JsonObject

import raldeza.asoft.com.raldeza.dialog.DoYouKnowDialog
import raldeza.asoft.com.raldeza.model.DailyExamResultResponse
import raldeza.asoft.com.raldeza.util.Cons

class DailyExamFinishTimer(private val activity: ExamActivity, private val response: DailyExamResultResponse) : CountDownTimer(3000, 1000){
    override fun onFinish() {
        DoYouKnowDialog.dismiss(activity)
        val jsonObject = JsonObject()
        jsonObject.addProperty("type", "daily_exam")
        // All of the context fields are copied whatever the exam kind, so fields that belong to
        // other exam kinds still appear here.
        jsonObject.addProperty("daily_exam_date", activity.dailyExamDate)
        jsonObject.addProperty("daily_exam", activity.dailyExam)
        jsonObject.addProperty("chapter_exam", activity.chapterExam)
        jsonObject.addProperty("chapter_id", activity.chapterId)
        jsonObject.addProperty("mock_test_series_id", activity.mockTestSeriesId)
        jsonObject.addProperty("week_exam", activity.weekExam)
        jsonObject.addProperty(Cons.WEEK_EXAM_ID, activity.weekExamId)
        jsonObject.addProperty("champ_exam", activity.champExam)
        jsonObject.addProperty("champ_exam_id", activity.champExamId)
        jsonObject.addProperty("current_affair_exam", activity.currentAffairExam)
        jsonObject.addProperty("year_id", activity.yearId)
        jsonObject.addProperty("month_id", activity.monthId)

        jsonObject.addProperty(Cons.CA_EXAM_RESULT_ID, activity.caExamResultId)
        jsonObject.addProperty(Cons.CA_ID, activity.caId)
        jsonObject.addProperty("week_exam_result_id", activity.weekExamResultId)
        jsonObject.addProperty("champ_exam_result_id", activity.champExamResultId)

        jsonObject.add("data", Gson().toJsonTree(response.data))
        val intent = Intent()
        intent.putExtra("DATA", Gson().toJson(jsonObject))
        activity.setResult(Activity.RESULT_OK, intent)
        // The order is setResult first and finish second, because a result set after finish() no
        // longer reaches the caller.
        activity.finish()
    }

    override fun onTick(p0: Long) {
    }
}
