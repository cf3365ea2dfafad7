/*
 * Reply holding a status, a msg text (not message), an image path and LevelModel entries.
 */
package com.obtator.modelTemp;

import com.obtator.models.LevelModel;

import java.util.ArrayList;

public class LevelTemp {

    public int status;
    public String msg;
    public String img_path;
    public ArrayList<LevelModel> data;
}
