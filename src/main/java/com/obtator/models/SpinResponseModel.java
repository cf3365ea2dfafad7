/*
 * Wraps a list of spin data. getMySpinData returns the first entry, or null when the list is
 * missing or empty.
 */
package com.obtator.models;

import java.util.List;

public class SpinResponseModel extends BaseResponseModel{

    List<SpinDataModel> data;

    public List<SpinDataModel> getData() {
        return data;
    }

    public SpinDataModel getMySpinData(){
        if(getData() == null || getData().size() == 0)
            return null;
        else
            return getData().get(0);
    }
}
