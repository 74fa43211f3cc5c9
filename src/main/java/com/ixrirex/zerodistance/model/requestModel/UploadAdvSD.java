/*
 * Serializable holder that pairs two string identifiers, device_no and user_no, with three int
 * values: adv_no, click_time and preview_time. Each is reached through a plain getter and setter.
 */
package com.ixrirex.zerodistance.model.requestModel;

import java.io.Serializable;

// 上传广告
public class UploadAdvSD implements Serializable{

    private String device_no;
    private String user_no;
    /**
     * The int fields default to 0 rather than null, so a value that was never set cannot be told
     * apart from an explicit zero.
     */
    private int adv_no;
    private int click_time;
    private int preview_time;

    public String getDevice_no() {
        return device_no;
    }

    public void setDevice_no(String device_no) {
        this.device_no = device_no;
    }

    public String getUser_no() {
        return user_no;
    }

    public void setUser_no(String user_no) {
        this.user_no = user_no;
    }

    public int getAdv_no() {
        return adv_no;
    }

    public void setAdv_no(int adv_no) {
        this.adv_no = adv_no;
    }

    public int getClick_time() {
        return click_time;
    }

    public void setClick_time(int click_time) {
        this.click_time = click_time;
    }

    public int getPreview_time() {
        return preview_time;
    }

    public void setPreview_time(int preview_time) {
        this.preview_time = preview_time;
    }
}
