/*
 * Plain bean of one call record; every field is text and has only a getter and a setter.
 */
package com.ixrirex.zerodistance.model;

/**
 * One door call: snapshot, device area, state ("1" = answered), call time, and the duration
 * in seconds as a digit string.
 */
public class CallHistorySecondDetailModel {
    private String thumb_url;
    private String area;
    private String state;
    /**
     * The moment of the call, kept apart from time, which holds its length.
     */
    private String call_time;
    /**
     * Seconds as text, e.g. "75"; no conversion to a number happens here.
     */
    private String time;

    public String getThumb_url() {
        return thumb_url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCall_time() {
        return call_time;
    }

    public void setCall_time(String call_time) {
        this.call_time = call_time;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
