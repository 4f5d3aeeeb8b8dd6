/*
 * One subcategory, linked to its parent category by pscCategoryId. Every field is a string that
 * defaults to empty, so a missing key reads as "" rather than null. Being Serializable, it can
 * travel in a Bundle.
 */
package raldeza.asoft.com.raldeza.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Subcategory : Serializable {
    @SerializedName("psc_sub_category_id")
    @Expose
    var pscSubCategoryId: String = ""

    @SerializedName("psc_category_id")
    @Expose
    var pscCategoryId: String = ""

    @SerializedName("psc_sub_category_name")
    @Expose
    var pscSubCategoryName: String = ""

    @SerializedName("psc_sub_category_image")
    @Expose
    var pscSubCategoryImage: String = ""
}
