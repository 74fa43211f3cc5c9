/*
 * Holds user_no, online_room_pk and two notification flags, all as strings. Nothing converts the
 * flags to booleans, so whatever text a caller stores is what the getters return.
 */
package com.ixrirex.zerodistance.model.requestModel;

public class UserSetting {

    private String user_no;
    private String online_room_pk;
    /**
     * need_unlock_notify and need_call_notify stay null until set, and null is distinct from any
     * flag text.
     */
    private String need_unlock_notify;
    private String need_call_notify;

    public String getUser_no() {
        return user_no;
    }

    public void setUser_no(String user_no) {
        this.user_no = user_no;
    }

    public String getOnline_room_pk() {
        return online_room_pk;
    }

    public void setOnline_room_pk(String online_room_pk) {
        this.online_room_pk = online_room_pk;
    }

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
