/*
 * Plain holder for a room's key and location, copied field by field by setPreferenceApartmentInfo
 * into ROOMPK, APARTMENTID, AREA and XIAOQU.
 */
package com.ixrirex.zerodistance.model;

/**
 * A room the user has joined; stored by PreferenceController as the current room.
 */
public class ApartmentModel {
    /**
     * A primitive long defaulting to 0, not -1 as in LoginModel, so an unset room_pk is stored as
     * 0.
     */
    private long room_pk;
    private String apartmentid;
    private String area;
    private String xiaoqu;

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
