/*
 * Per-level counts, a total and an a_total. The constructor takes level first, then total.
 */
package com.obtator.models;

public class NetworkModel {
    public int total;
    public int level;
    public int a_total;

    public NetworkModel(int level, int total, int a_total) {
        this.total = total;
        this.level = level;
        this.a_total = a_total;
    }
}
