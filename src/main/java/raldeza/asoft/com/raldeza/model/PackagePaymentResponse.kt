/*
 * Package payment reply; its status is nullable here, unlike most other replies.
 */
package raldeza.asoft.com.raldeza.model

data class PackagePaymentResponse(
    val data: PackagePaymentData,
    val message: String,
    val status: Boolean?
)
