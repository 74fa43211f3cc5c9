/*
 * Mutable holder for four string values: wuye_fee_no, room_pk, user_no and device_type. Each is
 * read and written only through a plain getter and setter, with no checks or conversion.
 */
package com.ixrirex.zerodistance.model.requestModel;

import java.io.Serializable;

/**
 * Implementing Serializable lets the object travel in an Intent extra or a Bundle, and every field
 * stays null until its setter runs.
 */
public class AlipayPayInfo implements Serializable{

    private String wuye_fee_no;
    private String room_pk;
    private String user_no;
    private String device_type;

    public String getWuye_fee_no() {
        return wuye_fee_no;
    }

    public void setWuye_fee_no(String wuye_fee_no) {
        this.wuye_fee_no = wuye_fee_no;
    }

    public String getRoom_pk() {
        return room_pk;
    }

    public void setRoom_pk(String room_pk) {
        this.room_pk = room_pk;
    }

    public String getUser_no() {
        return user_no;
    }

    public void setUser_no(String user_no) {
        this.user_no = user_no;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }
}
