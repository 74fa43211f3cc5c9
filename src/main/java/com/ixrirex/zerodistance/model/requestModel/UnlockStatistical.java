/*
 * Holds a single room_pk string; the field is declared after its accessors, which makes no
 * difference in Java.
 */
package com.ixrirex.zerodistance.model.requestModel;

public class UnlockStatistical {

    public String getRoom_pk() {
        return room_pk;
    }

    public void setRoom_pk(String room_pk) {
        this.room_pk = room_pk;
    }


    private String room_pk;

}
