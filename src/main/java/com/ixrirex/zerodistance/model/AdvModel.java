/*
 * Plain data holder for one advertisement record: an int adv_no plus four String values (adv_path,
 * adv_ran_sd, adv_ran_ed, adv_position), each read and written through a matching getter and
 * setter.
 */
package com.ixrirex.zerodistance.model;

public class AdvModel {
    /**
     * Stays 0 until setAdv_no is called, since int fields default to zero, while the String fields
     * default to null.
     */
    private int adv_no;
    private String adv_path;
    private String adv_ran_sd;
    private String adv_ran_ed;
    private String adv_position;

    public int getAdv_no() {
        return adv_no;
    }

    public void setAdv_no(int adv_no) {
        this.adv_no = adv_no;
    }

    public String getAdv_path() {
        return adv_path;
    }

    public void setAdv_path(String adv_path) {
        this.adv_path = adv_path;
    }

    public String getAdv_ran_sd() {
        return adv_ran_sd;
    }

    public void setAdv_ran_sd(String adv_ran_sd) {
        this.adv_ran_sd = adv_ran_sd;
    }

    public String getAdv_ran_ed() {
        return adv_ran_ed;
    }

    public void setAdv_ran_ed(String adv_ran_ed) {
        this.adv_ran_ed = adv_ran_ed;
    }

    public String getAdv_position() {
        return adv_position;
    }

    public void setAdv_position(String adv_position) {
        this.adv_position = adv_position;
    }
}
