/*
 * Reply carrying a status, a message and a list of page entries, each with a title, a description,
 * a banned flag and timestamps kept as strings.
 */
package com.obtator.models;

import java.util.ArrayList;

public class CmsModel {

    public int status;
    public String message;
    public ArrayList<DataBean> data;

    public static class DataBean {

        public String id;
        public String page_title;
        public String page_desc;
        public String banned;
        public String modified_at;
        public String created_at;
    }
}
