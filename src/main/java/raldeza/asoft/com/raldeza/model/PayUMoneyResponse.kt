package raldeza.asoft.com.raldeza.model

/**
 * Payment result posted on EventBus after a PayUMoney checkout.
 */
data class PayUMoneyResponse(
    val result: PayUMoneyResult
)
