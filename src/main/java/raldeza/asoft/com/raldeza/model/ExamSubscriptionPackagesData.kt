/*
 * Bundles the category package list and the subscription package list into one object.
 */
package raldeza.asoft.com.raldeza.model

data class ExamSubscriptionPackagesData(
    val category_packages: List<ExamSubscriptionCategoryPackage>,
    val subscription_package: List<ExamSubscriptionPackage>
)
