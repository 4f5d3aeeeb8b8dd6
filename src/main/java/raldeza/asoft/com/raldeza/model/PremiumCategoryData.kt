/*
 * Wraps a premium_category list of PremiumCategory with an image_url string; the list stays null
 * when that key is missing.
 */
package raldeza.asoft.com.raldeza.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PremiumCategoryData : Serializable {
    @SerializedName("premium_category")
    @Expose
    var premiumCategory: List<PremiumCategory>? = null

    @SerializedName("image_url")
    @Expose
    var imageUrl: String = ""
}
