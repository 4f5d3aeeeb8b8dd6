/*
 * A user's mock test results, one MockTestSeriesResult per row; the list is empty when the key is
 * missing.
 */
package raldeza.asoft.com.raldeza.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserExamReportsData {
    @SerializedName("mock_test_series_result")
    @Expose
    var mockTestSeriesResult: List<MockTestSeriesResult> = ArrayList()
}
