/*
 * Reply holding a status, message and a list of TubeModel entries.
 */
package com.obtator.modelTemp;

import com.obtator.models.TubeModel;

import java.util.ArrayList;

public class TubeTemp {

    public int status;
    public String message;

    public ArrayList<TubeModel> data;
}
