/*
 * Holds a date_st/date_ed pair and a room_pk as raw strings. Nothing checks that both dates are
 * set, well formed or in order, so a reversed or empty range passes through unchanged.
 */
package com.ixrirex.zerodistance.model.requestModel;

public class CallHistorySecond {

    private String date_st;
    private String date_ed;
    private String room_pk;

    public String getDate_st() {
        return date_st;
    }

    public void setDate_st(String date_st) {
        this.date_st = date_st;
    }

    public String getDate_ed() {
        return date_ed;
    }

    public void setDate_ed(String date_ed) {
        this.date_ed = date_ed;
    }

    public String getRoom_pk() {
        return room_pk;
    }

    public void setRoom_pk(String room_pk) {
        this.room_pk = room_pk;
    }
}
