/*
 * Serializable wrapper for one room_pk string with a plain setter and getter and no checks on the
 * value.
 */
package com.ixrirex.zerodistance.model.requestModel;

import java.io.Serializable;

public class SosInfo implements Serializable {
    private String room_pk;
    public void setRoom_pk(String room_pk) {
        this.room_pk=room_pk;
    }

    public String getRoom_pk() {
        return room_pk;
    }
}
