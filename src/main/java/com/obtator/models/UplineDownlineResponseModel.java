/*
 * Reply that adds one UplineDownlineModel to the base status and message.
 */
package com.obtator.models;

public class UplineDownlineResponseModel extends BaseResponseModel {
    public UplineDownlineModel data;

    public UplineDownlineModel getData() {
        return data;
    }
}
