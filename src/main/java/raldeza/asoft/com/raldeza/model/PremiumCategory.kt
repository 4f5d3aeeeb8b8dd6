/*
 * Models one premium category as Gson maps it from a JSON object, with its packages, identifiers,
 * image, status text and payment flag; each @SerializedName gives the JSON key, and
 * PremiumCategoryData holds a list of these objects.
 */
package raldeza.asoft.com.raldeza.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Java serialization also needs the CategoryWisePackage elements to be Serializable, or writing
 * this object fails at runtime.
 */
class PremiumCategory : Serializable {


    /**
     * Stays null when the key is absent, so callers must null-check before iterating.
     */
    @SerializedName("category_wise_packages")
    @Expose
    var categoryWisePackages: List<CategoryWisePackage>? = null


    @SerializedName("psc_premium_category_id")
    @Expose
    var pscPremiumCategoryId: String = ""

    @SerializedName("psc_premium_category_name")
    @Expose
    var pscPremiumCategoryName: String = ""

    @SerializedName("psc_premium_category_image")
    @Expose
    var pscPremiumCategoryImage: String = ""

    @SerializedName("created_at")
    @Expose
    var createdAt: String = ""

    @SerializedName("status")
    @Expose
    var status: String = ""

    /**
     * Defaults to true, so a category whose JSON omits payment_status counts as paid.
     */
    @SerializedName("payment_status")
    @Expose
    var paymentStatus: Boolean = true
}
