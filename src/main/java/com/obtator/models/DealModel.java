/*
 * One deal entry with a title, description, image, affiliated link, banned flag and timestamps,
 * all strings.
 */
package com.obtator.models;

public class DealModel {

    public String id;
    public String title;
    public String desc;
    public String image;
    public String affiliated_link;
    public String banned;
    public String created_at;
    public String updated_at;

}
