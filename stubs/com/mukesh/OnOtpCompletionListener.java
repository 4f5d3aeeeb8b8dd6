// Stand-in for the OTP view library's com.mukesh.OnOtpCompletionListener.
package com.mukesh;

public interface OnOtpCompletionListener {
    void onOtpCompleted(String otp);
}
