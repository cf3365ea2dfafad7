/*
 * Reply with a status, a message and an integer video_count.
 */
package com.obtator.models;

public class VideoCount {

    public int status;
    public String message;
    public int video_count;
}
