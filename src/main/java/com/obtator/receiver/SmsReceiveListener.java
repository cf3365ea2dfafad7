/*
 * Callback contract for passing an OTP extracted from an incoming SMS to whoever consumes it.
 */
package com.obtator.receiver;

public interface SmsReceiveListener {
    void onOtpReceived(String otp);
}
