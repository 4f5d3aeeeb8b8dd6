/*
 * Holds one category read from JSON by Gson, with its nested subcategories. The empty defaults
 * give a no-argument constructor, so any missing key keeps its default.
 */
package raldeza.asoft.com.raldeza.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Category : Serializable {
    @Expose
    @SerializedName("psc_category_id")
    var pscCategoryId = ""

    @Expose
    @SerializedName("psc_category_name")
    var pscCategoryName = ""

    @Expose
    @SerializedName("created_at")
    var createdAt = ""

    @Expose
    @SerializedName("status")
    var status = ""

    /**
     * Defaults to an empty list rather than null.
     */
    @Expose
    @SerializedName("subcategory")
    var subcategory: List<Subcategory> = ArrayList()
}
