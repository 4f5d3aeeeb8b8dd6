package raldeza.asoft.com.raldeza.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SubscriptionPackage {
    @SerializedName("subscription_id")
    @Expose
    var subscriptionId: String = ""

    @SerializedName("subscription_name")
    @Expose
    var subscriptionName: String = ""

    @SerializedName("subscription_price")
    @Expose
    var subscriptionPrice: String = ""

    @SerializedName("event_name")
    @Expose
    var eventName: String = ""

    /**
     * Set here after a promo code is applied; the response does not carry it.
     */
    var promoCodeApplied: Boolean = false
}
