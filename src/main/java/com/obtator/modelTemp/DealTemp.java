/*
 * Wraps a status, message, image path and a list of DealModel entries.
 */
package com.obtator.modelTemp;

import com.obtator.models.DealModel;

import java.util.ArrayList;

public class DealTemp {

    public int status;
    public String message;
    public String img_path;
    public ArrayList<DealModel> data;
}
