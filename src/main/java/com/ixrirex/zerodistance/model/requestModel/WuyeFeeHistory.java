/*
 * Serializable paging bean for bills. Every field, page numbers included, is a String, so callers
 * convert numbers first, e.g. page 1 as "1".
 */
package com.ixrirex.zerodistance.model.requestModel;

import java.io.Serializable;

/**
 * One page of a room's bills: num per page, page from 1.
 */
public class WuyeFeeHistory implements Serializable {
    private String room_pk;
    private String num;
    private String page;

    public String getRoom_pk() {
        return room_pk;
    }

    public void setRoom_pk(String room_pk) {
        this.room_pk = room_pk;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }
}
