/*
 * Plain bean of one unlock record with four text fields and their getters and setters.
 */
package com.ixrirex.zerodistance.model;

/**
 * One unlock: who (avatar and alias), where, and when. All values are display text.
 */
public class UnlockHistorySecondDetailModel {
    private String user_avatar;
    private String user_alias;
    private String area;
    /**
     * Kept as the string it arrives in; no date parsing happens here.
     */
    private String unlock_time;

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public String getUser_alias() {
        return user_alias;
    }

    public void setUser_alias(String user_alias) {
        this.user_alias = user_alias;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getUnlock_time() {
        return unlock_time;
    }

    public void setUnlock_time(String unlock_time) {
        this.unlock_time = unlock_time;
    }
}
