/*
 * Data holder for two String values, need_unlock_notify and need_call_notify; the setters store
 * any text, including null, without validation.
 */
package com.ixrirex.zerodistance.model;

public class SettingModel {
    private String need_unlock_notify;
    private String need_call_notify;

    public String getNeed_unlock_notify() {
        return need_unlock_notify;
    }

    public void setNeed_unlock_notify(String need_unlock_notify) {
        this.need_unlock_notify = need_unlock_notify;
    }

    public String getNeed_call_notify() {
        return need_call_notify;
    }

    public void setNeed_call_notify(String need_call_notify) {
        this.need_call_notify = need_call_notify;
    }
}
