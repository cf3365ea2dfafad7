/*
 * Common status code and message fields that several reply models extend.
 */
package com.obtator.models;

public class BaseResponseModel {
    public int status;
    public String message;
}
