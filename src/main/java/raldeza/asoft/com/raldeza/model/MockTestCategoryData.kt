/*
 * Wraps the category list found under the mock_test_category key; it defaults to an empty mutable
 * list.
 */
package raldeza.asoft.com.raldeza.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MockTestCategoryData : Serializable {
    @SerializedName("mock_test_category")
    @Expose
    var mockTestCategories: MutableList<MockTestCategory> = ArrayList()
}
