/*
 * Data holder for one call-history group: a room_pk, a call_date String, an int call_times and a
 * nested list of CallHistorySecondDetailModel entries, each with a getter and setter.
 */
package com.ixrirex.zerodistance.model;

import java.util.List;

public class CallHistorySecondModel {
    private int room_pk;
    private String call_date;
    /**
     * Set independently of the nested list; nothing here keeps call_times equal to that list's
     * size.
     */
    private int call_times;
    private List<CallHistorySecondDetailModel> CallHistorySecondDetailModel;

    public int getRoom_pk() {
        return room_pk;
    }

    public void setRoom_pk(int room_pk) {
        this.room_pk = room_pk;
    }

    public String getCall_date() {
        return call_date;
    }

    public void setCall_date(String call_date) {
        this.call_date = call_date;
    }

    public int getCall_times() {
        return call_times;
    }

    public void setCall_times(int call_times) {
        this.call_times = call_times;
    }

    public List<CallHistorySecondDetailModel> getCallHistorySecondDetailModel() {
        return CallHistorySecondDetailModel;
    }

    public void setCallHistorySecondDetailModel(List<CallHistorySecondDetailModel> callHistorySecondDetailModel) {
        CallHistorySecondDetailModel = callHistorySecondDetailModel;
    }
}
