/*
 * Carries the status code and message of one server reply.
 */
package com.obtator.modelTemp;

public class ChangePassTemp {

    public int status;
    public String message;
}
