/*
 * Serializable bean of four text fields describing one door call.
 */
package com.ixrirex.zerodistance.model.requestModel;

import java.io.Serializable;

/**
 * State of a door call with its two snapshots. The keys are camelCase, as sent.
 */
public class CallState implements Serializable {
    /**
     * Named thumbUrl, unlike thumb_url in CallHistorySecondDetailModel, so a mapper keyed on field
     * names writes and reads "thumbUrl".
     */
    private String thumbUrl;
    private String faceThumbUrl;
    private String state;
    /**
     * Call time as text; nothing here parses it.
     */
    private String callTime;

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getFaceThumbUrl() {
        return faceThumbUrl;
    }

    public void setFaceThumbUrl(String faceThumbUrl) {
        this.faceThumbUrl = faceThumbUrl;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCallTime() {
        return callTime;
    }

    public void setCallTime(String callTime) {
        this.callTime = callTime;
    }
}
