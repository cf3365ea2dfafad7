/*
 * Holds only a status code and message from the server.
 */
package com.obtator.models;

public class WithdrawModel {
    public int status;
    public String message;
}
