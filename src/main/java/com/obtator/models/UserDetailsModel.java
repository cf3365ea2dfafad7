/*
 * Reply with a user_status, a status code, a message and a data block holding the user's id,
 * names, contact fields and login timestamps as strings.
 */
package com.obtator.models;

public class UserDetailsModel {

    public int user_status;
    public int status;
    public String message;
    public DataBean data;

    public static class DataBean {

        public String user_id;
        public String email;
        public String mobile;
        public String username;
        public String f_name;
        public String l_name;
        public String last_login;
        public String created;
    }
}
