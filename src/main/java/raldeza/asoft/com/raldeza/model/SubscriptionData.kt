/*
 * Subscription reply data: the general packages and the packages per category. Both lists start
 * empty, so a missing key gives no rows rather than null.
 */
package raldeza.asoft.com.raldeza.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SubscriptionData {
    @SerializedName("subscription_package")
    @Expose
    var subscriptionPackage: List<SubscriptionPackage> = ArrayList()

    @SerializedName("category_wise_packages")
    @Expose
    var categoryWisePackages: List<CategoryWisePackage> = ArrayList()
}
