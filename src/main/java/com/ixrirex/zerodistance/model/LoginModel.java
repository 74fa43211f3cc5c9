/*
 * Plain bean whose nine fields map one to one onto the preference keys written by
 * setPreference4LoginInfo, from USERLOGIN to XIAOQU.
 */
package com.ixrirex.zerodistance.model;

/**
 * The signed-in user and the current room, as stored by PreferenceController. room_pk is -1
 * when no room is bound; an empty model therefore means signed out.
 */
public class LoginModel {
    /**
     * Stored under USERLOGIN; it stays null in an empty model, so storing that model removes the
     * key.
     */
    private String login_user;
    private String user_no;
    private String token;
    private String user_name;
    private String user_avatar;
    /**
     * Initialised to -1 rather than Java's default 0, so a model built with new LoginModel()
     * stores ROOMPK -1 and getPreferenceRoomPK then reads "-1", the no-room value.
     */
    private long room_pk = -1;
    private String apartmentid;
    private String area;
    private String xiaoqu;

    public String getLogin_user() {
        return login_user;
    }

    public void setLogin_user(String login_user) {
        this.login_user = login_user;
    }

    public String getUser_no() {
        return user_no;
    }

    public void setUser_no(String user_no) {
        this.user_no = user_no;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public long getRoom_pk() {
        return room_pk;
    }

    public void setRoom_pk(long room_pk) {
        this.room_pk = room_pk;
    }

    public String getApartmentid() {
        return apartmentid;
    }

    public void setApartmentid(String apartmentid) {
        this.apartmentid = apartmentid;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getXiaoqu() {
        return xiaoqu;
    }

    public void setXiaoqu(String xiaoqu) {
        this.xiaoqu = xiaoqu;
    }
}
