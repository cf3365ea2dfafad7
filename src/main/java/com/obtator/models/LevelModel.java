package com.obtator.models;

public class LevelModel {

    public Integer user_status;
    public String name;
    public String mobile;
    public String image;
    public String activated;
    public String upline;
    public String downline;

    /**
     *
     * @return upline is show or not
     */
    public boolean getUplineSetting(){
        return upline!=null && upline.trim().equals("Y");
    }

    /**
     * @return down is show or not
     */
    public boolean getDownlineSetting(){
        return downline!=null && downline.trim().equals("Y");
    }
}
