/*
 * Contact details of one member plus two flags. The getters return true only for a trimmed,
 * case-sensitive "Y".
 */
package com.obtator.models;

public class ParentMemberModel {

    public String id;
    public String name;
    public String mobile;
    public String email;
    public String upline;
    public String downline;

    public boolean getUplineSetting(){
        return upline!=null && upline.trim().equals("Y");
    }

    public boolean getDownlineSetting(){
        return downline!=null && downline.trim().equals("Y");
    }
}
