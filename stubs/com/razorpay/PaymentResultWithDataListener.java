// Stand-in for Razorpay's com.razorpay.PaymentResultWithDataListener, implemented by the activity
// that opens the checkout.
package com.razorpay;

public interface PaymentResultWithDataListener {
    void onPaymentSuccess(String paymentId, PaymentData paymentData);

    void onPaymentError(int code, String description, PaymentData paymentData);
}
