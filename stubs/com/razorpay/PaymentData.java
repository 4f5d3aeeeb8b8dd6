// Stand-in for Razorpay's com.razorpay.PaymentData: the details sent along with a result; the
// stand-in's cancelled checkout has none.
package com.razorpay;

public class PaymentData {
}
