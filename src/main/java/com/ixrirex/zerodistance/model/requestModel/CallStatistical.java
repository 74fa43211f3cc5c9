/*
 * Wraps a single room_pk string behind a getter and setter, and the value stays null until it is
 * set.
 */
package com.ixrirex.zerodistance.model.requestModel;

public class CallStatistical {

    private String room_pk;

    public String getRoom_pk() {
        return room_pk;
    }

    public void setRoom_pk(String room_pk) {
        this.room_pk = room_pk;
    }
}
