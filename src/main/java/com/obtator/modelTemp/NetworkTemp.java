/*
 * Holds a parsed response: status, message, total income as text, and member counts for each of
 * ten levels.
 */
package com.obtator.modelTemp;

/**
 * Member counts per level: levelN is every member on level N, a_levelN the active ones.
 * total_income comes as text.
 */
public class NetworkTemp {

    public int status;
    public String message;
    public String total_income;
    public DataBean data;

    /**
     * Twenty int fields: levelN is every member on level N and a_levelN the active members there,
     * with no fields beyond level 10.
     */
    public static class DataBean {
        public int level1, level2, level3, level4, level5, level6, level7, level8, level9, level10;
        public int a_level1, a_level2, a_level3, a_level4, a_level5, a_level6, a_level7, a_level8, a_level9, a_level10;
    }
}
