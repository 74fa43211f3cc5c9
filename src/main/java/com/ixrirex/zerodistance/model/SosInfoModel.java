/*
 * Data holder pairing an int sos_type with a sos_setting String; sos_type is 0 until set, and no
 * value range is enforced.
 */
package com.ixrirex.zerodistance.model;

public class SosInfoModel {
    private int sos_type;
    private String sos_setting;

    public int getSos_type() {
        return sos_type;
    }

    public void setSos_type(int sos_type) {
        this.sos_type = sos_type;
    }

    public String getSos_setting() {
        return sos_setting;
    }

    public void setSos_setting(String sos_setting) {
        this.sos_setting = sos_setting;
    }
}
