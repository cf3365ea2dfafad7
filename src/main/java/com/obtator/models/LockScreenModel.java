/*
 * Reply with a status, a message, an image path and two lists whose entry types, List1Bean and
 * List2Bean, carry identical deal-like fields.
 */
package com.obtator.models;

import java.util.ArrayList;

public class LockScreenModel {

    public int status;
    public String message;
    public String img_path;
    public ArrayList<List1Bean> list1;
    public ArrayList<List2Bean> list2;

    /**
     * Has the same fields as List2Bean and DealModel, but is a separate type, so changing one
     * leaves the others untouched.
     */
    public static class List1Bean {

        public String id;
        public String title;
        public String desc;
        public String image;
        public String affiliated_link;
        public String banned;
        public String created_at;
        public String updated_at;
    }

    public static class List2Bean {

        public String id;
        public String title;
        public String desc;
        public String image;
        public String affiliated_link;
        public String banned;
        public String created_at;
        public String updated_at;
    }
}
