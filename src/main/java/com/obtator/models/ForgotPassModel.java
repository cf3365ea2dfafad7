/*
 * Holds only a status code and message from the server.
 */
package com.obtator.models;

public class ForgotPassModel {

    public int status;
    public String message;
}
