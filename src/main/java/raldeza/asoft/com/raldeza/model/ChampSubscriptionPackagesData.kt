/*
 * Wraps the list of category packages carried by a subscription packages response.
 */
package raldeza.asoft.com.raldeza.model

data class ChampSubscriptionPackagesData(
    val category_packages: List<ChampSubscriptionPackage>
)
