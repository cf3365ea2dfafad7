/*
 * Reply that adds a single ParentMemberModel to the base status and message.
 */
package com.obtator.models;

public class ParentMemberResponseModel extends BaseResponseModel{

    public ParentMemberModel data;

    public ParentMemberModel getData() {
        return data;
    }
}
