/*
 * Subscription packages reply: SubscriptionData, plus message and a Boolean status.
 */
package raldeza.asoft.com.raldeza.model

data class SubscriptionResponse(
    val data: SubscriptionData,
    val message: String,
    val status: Boolean
)
