/*
 * Holds a message and status code from one server reply.
 */
package com.obtator.models;

public class VerifyModel {
    public String message;
    public int status;
}
