/*
 * Holds the message and status code of a single server reply.
 */
package com.obtator.models;

public class InquiryModel {
    public String message;
    public int status;
}
