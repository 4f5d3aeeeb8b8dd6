/*
 * Describes one subscription plan, holding its name, period, price and status as strings.
 */
package raldeza.asoft.com.raldeza.model

data class ExamSubscriptionPackage(
    val cat_subscription_id: String,
    val cat_subscription_name: String,
    val cat_subscription_period: String,
    val cat_subscription_price: String,
    val created_at: String,
    val status: String
)
