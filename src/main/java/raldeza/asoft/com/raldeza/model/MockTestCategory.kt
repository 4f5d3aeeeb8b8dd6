/*
 * Describes one mock test category as Gson reads it from JSON, mapping each snake_case key to a
 * camelCase property; Serializable lets instances pass through Java serialization.
 */
package raldeza.asoft.com.raldeza.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MockTestCategory : Serializable {
    @SerializedName("event_name")
    @Expose
    var eventName: String? = null

    /**
     * The no-arg constructor runs these initializers, so a missing key leaves an empty string, but
     * an explicit JSON null is still written in by Gson's reflection despite the non-null type.
     */
    @SerializedName("psc_mock_category_id")
    @Expose
    var pscMockCategoryId: String = ""
    @SerializedName("psc_mock_category_name")
    @Expose
    var pscMockCategoryName: String = ""
    @SerializedName("created_at")
    @Expose
    var createdAt: String? = null
    @SerializedName("color_code")
    @Expose
    var colorCode: String? = null
    @SerializedName("status")
    @Expose
    var status: String? = null
    /**
     * A missing key leaves the count at 0.
     */
    @SerializedName("mock_test_count")
    @Expose
    var mockTestCount = 0
    @SerializedName("psc_mock_price")
    @Expose
    var pscMockPrice: String? = null
    @SerializedName("mock_test_payment")
    @Expose
    var mockTestPayment = false
}
