/*
 * One notification with a title, discription text, image, banned flag and timestamps, all strings.
 */
package com.obtator.models;

public class NotificationModel {
    public String id;
    public String title;
    public String discription;
    public String image;
    public String banned;
    public String created;
    public String updated_at;
}
