// Stand-in for Razorpay's com.razorpay.Checkout: no payment can be made here, so every checkout
// ends unpaid, as when the user cancels it: open() hands the activity, which must implement
// PaymentResultWithDataListener, an onPaymentError(PAYMENT_CANCELED, ...) on the main thread.
package com.razorpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import org.json.JSONObject;

public class Checkout {
    public static final int PAYMENT_CANCELED = 0;

    private String keyId;

    /** Nothing to fetch ahead. */
    public static void preload(Context context) {
    }

    public void setKeyID(String keyId) {
        this.keyId = keyId;
    }

    public void open(Activity activity, JSONObject options) {
        Handler handler = new Handler(activity.getMainLooper());
        if (activity instanceof PaymentResultWithDataListener) {
            PaymentResultWithDataListener listener = (PaymentResultWithDataListener) activity;
            handler.post(() -> listener.onPaymentError(PAYMENT_CANCELED, "Payment cancelled", new PaymentData()));
        }
    }
}
