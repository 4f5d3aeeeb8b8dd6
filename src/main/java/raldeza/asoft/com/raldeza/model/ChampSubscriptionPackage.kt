/*
 * Describes one subscription package, keeping its ids, dates and price as strings; unlike the
 * neighbouring models, it is not Serializable.
 */
package raldeza.asoft.com.raldeza.model

data class ChampSubscriptionPackage(
    val champ_package_id: String,
    val champion_course_id: String,
    val created_at: String,
    val expiry_date: String,
    val package_name: String,
    val package_period: String,
    val package_price: String,
    val payment_status: Boolean,
    val status: String
)
