/*
 * Holds exam subscription package data together with a response message and a boolean status.
 */
package raldeza.asoft.com.raldeza.model

data class ExamSubscriptionPackagesResponse(
    val data: ExamSubscriptionPackagesData,
    val message: String,
    val status: Boolean
)
