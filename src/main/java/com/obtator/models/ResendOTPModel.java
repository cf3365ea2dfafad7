/*
 * Reply with a status, a message and the otp value as a string.
 */
package com.obtator.models;

public class ResendOTPModel {

    public int status;
    public String message;
    public String otp;
}
