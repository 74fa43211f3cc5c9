/*
 * Data holder for three String values, room_pk, owner_no and timestamp, set and read through plain
 * accessors.
 */
package com.ixrirex.zerodistance.model;

public class QRInfoModel {
    private String room_pk;
    private String owner_no;
    /**
     * Kept as text; nothing here parses it or checks it against a clock.
     */
    private String timestamp;

    public String getOwner_no() {
        return owner_no;
    }

    public void setOwner_no(String owner_no) {
        this.owner_no = owner_no;
    }

    public String getRoom_pk() {
        return room_pk;
    }

    public void setRoom_pk(String room_pk) {
        this.room_pk = room_pk;
    }

    public String getTimestamp() {
        return timestamp;

    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
