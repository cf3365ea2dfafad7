/*
 * Receives SMS broadcasts, decodes each PDU into an SmsMessage and hands the first four characters
 * of the body to the listener given at construction. A sender without the expected marker ends
 * processing, and any exception is printed and swallowed.
 */
package com.obtator.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

public class SmsReceiver extends BroadcastReceiver {

    private static final String TAG = SmsReceiver.class.getSimpleName();

    SmsReceiveListener smsReceiveListener;

    /**
     * The listener may be null; onReceive then still decodes messages but delivers nothing.
     */
    public SmsReceiver(SmsReceiveListener smsReceiveListener) {
        this.smsReceiveListener = smsReceiveListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle extras = intent.getExtras();

        if (extras != null) {
            try {

                Object[] pdus = (Object[]) extras.get("pdus");

                for (Object pdu : pdus) {

                    SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) pdu);
                    String senderNumber = smsMessage.getDisplayOriginatingAddress();
                    String message = smsMessage.getDisplayMessageBody();

                    // Only messages from the app's own sender are considered
                    if (!senderNumber.toLowerCase().contains("dreamd")) {
                        // Returning here ends onReceive, so any later PDUs in the same broadcast
                        // are not examined.
                        return;
                    }

                    String otp = getVerificationCode(message);

                    // For the body "4821 is your code", getVerificationCode yields "4821", which
                    // is delivered; a body starting " 4821" yields " 482", which trims to three
                    // characters and is dropped.
                    if (otp != null && otp.trim().length() == 4) {
                        if (smsReceiveListener != null) {
                            smsReceiveListener.onOtpReceived(otp);
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Getting the OTP from sms message body
     * The OTP is the first four characters of the message
     *
     * @param message sms message
     * @return otp
     */
    private String getVerificationCode(String message) {

        if (message != null && message.trim().length() > 3) {
            return message.substring(0, 4);
        } else
            return null;
    }
}
