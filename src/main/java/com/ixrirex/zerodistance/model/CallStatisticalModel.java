/*
 * Data holder for one room's call counts: room_pk, a month String, and three int counters
 * visit_times, accept_times and other_times.
 */
package com.ixrirex.zerodistance.model;

public class CallStatisticalModel {
    private int room_pk;
    private String month;
    /**
     * The three counters are stored separately and default to 0; no total is computed or checked
     * against their sum.
     */
    private int visit_times;
    private int accept_times;
    private int other_times;

    public int getRoom_pk() {
        return room_pk;
    }

    public void setRoom_pk(int room_pk) {
        this.room_pk = room_pk;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public int getVisit_times() {
        return visit_times;
    }

    public void setVisit_times(int visit_times) {
        this.visit_times = visit_times;
    }

    public int getAccept_times() {
        return accept_times;
    }

    public void setAccept_times(int accept_times) {
        this.accept_times = accept_times;
    }

    public int getOther_times() {
        return other_times;
    }

    public void setOther_times(int other_times) {
        this.other_times = other_times;
    }
}
