/*
 * Plain bean pairing a month label with its count; times is a primitive int, so an unset count
 * reads 0.
 */
package com.ixrirex.zerodistance.model;

/**
 * Unlock count of one month.
 */
public class UnlockStatisticalModel {
    private String month;
    private int times;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }
}
