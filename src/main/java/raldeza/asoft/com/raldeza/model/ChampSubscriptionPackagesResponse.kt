/*
 * Envelope pairing subscription package data with a Boolean status and a message string.
 */
package raldeza.asoft.com.raldeza.model

data class ChampSubscriptionPackagesResponse(
    val data: ChampSubscriptionPackagesData,
    val message: String,
    val status: Boolean
)
