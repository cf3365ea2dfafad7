/*
 * Video list reply with image and video paths and with entries whose title, URLs, count and status
 * flags are all strings.
 */
package com.obtator.models;

import java.util.ArrayList;

public class TubeModel {

    public int status;
    public String message;
    public String image_path;
    public String video_path;
    public ArrayList<DataBean> data;

    public static class DataBean {

        public String id;
        public String video_title;
        public String description;
        public String image_url;
        public String video_url;
        /**
         * video_count is a string here, unlike the int in VideoCount.
         */
        public String video_count;
        public String link_vdo_status;
        public String banned;
        public String modified_at;
        public String created_at;
    }
}
