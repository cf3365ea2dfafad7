/*
 * A type and status pair. The checks trim the value and are case-sensitive, matching only "upline"
 * and "Y".
 */
package com.obtator.models;

public class UplineDownlineModel {
    public String type;
    public String status;

    public boolean isUpline(){
        return type!=null && type.trim().equals("upline");
    }

    public boolean isActive(){
        return status!=null && status.trim().equals("Y");
    }
}
