/*
 * Carries a category's series list with its payment, expiry, days-left and free-trial status; the
 * nullable fields stay null whenever their keys are missing from the JSON.
 */
package raldeza.asoft.com.raldeza.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MockTestSeriesData : Serializable {
    @SerializedName("mock_test_series")
    @Expose
    var mockTestSerieses: MutableList<MockTestSeries> = ArrayList()

    @SerializedName("mock_test_payment")
    @Expose
    var mockTestPayment: Boolean? = null

    @SerializedName("expiry")
    @Expose
    var expiry: String? = null
        /**
         * Only Gson assigns these through reflection; the private setters block writes from Kotlin
         * code.
         */
        private set

    @SerializedName("expiry_msg")
    @Expose
    var expiryMsg: String? = null
        private set

    @SerializedName("days_left")
    @Expose
    var daysLeft: Int? = null
        private set

    @SerializedName("free_trial")
    @Expose
    var freeTrial: Boolean? = null
        private set
}
