/*
 * Describes one mock test series inside a category, as Gson fills it from JSON: its question list,
 * name, instruction, timing, lock, price and attend fields.
 */
package raldeza.asoft.com.raldeza.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MockTestSeries : Serializable {
    /**
     * Gson sets these val properties through reflection even though Kotlin code can only read
     * them.
     */
    @SerializedName("psc_mock_test_series_id")
    @Expose
    val pscMockTestSeriesId: String = ""

    @SerializedName("questions")
    @Expose
    var questions: List<Exam>? = null
        /**
         * The private setter leaves writing to Gson; readers get null when the questions key is
         * missing.
         */
        private set

    @SerializedName("psc_mock_category_id")
    @Expose
    val pscMockCategoryId: String = ""

    @SerializedName("psc_mock_test_name")
    @Expose
    val pscMockTestName: String = ""

    @SerializedName("psc_mock_test_instruction")
    @Expose
    val pscMockTestInstruction: String = ""

    @SerializedName("is_question")
    @Expose
    var is_question = 0
        private set

    @SerializedName("psc_mock_test_time")
    @Expose
    val pscMockTestTime: String = ""

    @SerializedName("psc_mock_price")
    @Expose
    var pscMockPrice: String? = null

    @SerializedName("attend")
    @Expose
    var attend = 0
        private set

    /**
     * Unlike the string time field, this is nullable, so null means the key was absent or null.
     */
    @SerializedName("psc_mock_test_time_ms")
    @Expose
    var pscMockTestTimeMs: Int? = null
        private set

    @SerializedName("psc_mock_test_lock")
    @Expose
    val pscMockTestLock: String = ""

    @SerializedName("created_at")
    @Expose
    val createdAt: String = ""

    @SerializedName("status")
    @Expose
    val status: String = ""

    @SerializedName("color_code")
    @Expose
    val colorCode: String = ""
}
