/*
 * Mutable holder for room_pk, owner_no, visitor_no and timestamp, all kept as strings behind plain
 * accessors with no validation or parsing.
 */
package com.ixrirex.zerodistance.model.requestModel;

import java.io.Serializable;

public class Apartment implements Serializable {

    private String room_pk;
    private String owner_no;
    private String visitor_no;
    /**
     * timestamp is a String, not a number or a date, so its format is whatever the caller stores,
     * and nothing here parses or compares it.
     */
    private String timestamp;

    public String getRoom_pk() {
        return room_pk;
    }

    public void setRoom_pk(String room_pk) {
        this.room_pk = room_pk;
    }

    public String getOwner_no() {
        return owner_no;
    }

    public void setOwner_no(String owner_no) {
        this.owner_no = owner_no;
    }

    public String getVisitor_no() {
        return visitor_no;
    }

    public void setVisitor_no(String visitor_no) {
        this.visitor_no = visitor_no;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
