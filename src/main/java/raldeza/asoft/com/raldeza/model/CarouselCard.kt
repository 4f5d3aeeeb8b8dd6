/*
 * Describes one carousel card that Gson fills from the snake_case keys named in each
 * SerializedName. Expose marks every field for serializers that only handle annotated fields. Both
 * list fields start as empty lists, so a card parsed without those keys holds empty lists, not
 * null.
 */
package raldeza.asoft.com.raldeza.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CarouselCard {
    @SerializedName("card_id")
    @Expose
    var cardId: String? = null

    @SerializedName("card_title")
    @Expose
    var cardTitle: String? = null

    @SerializedName("card_image")
    @Expose
    var cardImage: String? = null

    @SerializedName("click_type")
    @Expose
    var clickType: String? = null

    @SerializedName("psc_mock_test_series_id")
    @Expose
    var pscMockTestSeriesId: String? = null

    @SerializedName("main_category_id")
    @Expose
    var mainCategoryId: String? = null

    @SerializedName("status")
    @Expose
    var status: String? = null

    @SerializedName("created_at")
    @Expose
    var createdAt: String? = null

    /**
     * Unlike mockTestCategories, this list is nullable, so readers must handle null.
     */
    @SerializedName("preliminary")
    @Expose
    var preliminaylist: List<PreliminayList>? = ArrayList()

    @SerializedName("mock_category")
    @Expose
    var mockTestCategories: List<MockTestCategory> = ArrayList()
}
