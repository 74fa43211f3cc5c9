/*
 * Mutable holder for the room_pk, announcement_no and user_no strings. The accessors pass values
 * straight through, so any field that is never set stays null.
 */
package com.ixrirex.zerodistance.model.requestModel;

/**
 * Unlike several of the other holders, this one does not implement Serializable.
 */
public class AnnouncementDetail {

    private String room_pk;
    private String announcement_no;
    private String user_no;

    public String getRoom_pk() {
        return room_pk;
    }

    public void setRoom_pk(String room_pk) {
        this.room_pk = room_pk;
    }

    public String getAnnouncement_no() {
        return announcement_no;
    }

    public void setAnnouncement_no(String announcement_no) {
        this.announcement_no = announcement_no;
    }

    public String getUser_no() {
        return user_no;
    }

    public void setUser_no(String user_no) {
        this.user_no = user_no;
    }
}
