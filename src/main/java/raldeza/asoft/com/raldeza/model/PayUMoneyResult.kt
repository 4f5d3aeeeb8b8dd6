/*
 * Transaction id, bank code and status string of one payment result.
 */
package raldeza.asoft.com.raldeza.model

data class PayUMoneyResult(
    val txnid: String,
    val bankcode: String,
    val status: String
)
