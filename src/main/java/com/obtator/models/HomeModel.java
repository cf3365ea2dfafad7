/*
 * Reply with an active user count, income and withdrawal totals as doubles, an image path and a
 * list of notifications.
 */
package com.obtator.models;

import java.util.ArrayList;

public class HomeModel {

    public int status;
    public String message;
    public int active_user_count;
    public double total_income;
    public double expected_monthly_income;
    public double today_income;
    public double total_withdraw_amount;
    public String img_path;
    public ArrayList<NotificationModel> notification_list;
}
