/*
 * Data holder for one wuye fee record: an int wuye_fee_no plus String area, wuye_fee_stdate,
 * wuye_fee_eddate, wuye_fee_notice_txt, wuye_fee_name, status and pay_fee, each with a getter and
 * setter.
 */
package com.ixrirex.zerodistance.model;

public class WuyeFeeHistoryModel {
    private int wuye_fee_no;
    /**
     * Area is kept as text, so any arithmetic on it needs parsing first.
     */
    private String area;
    /**
     * Both dates are raw Strings; nothing here checks that wuye_fee_stdate comes before
     * wuye_fee_eddate.
     */
    private String wuye_fee_stdate;
    private String wuye_fee_eddate;
    private String wuye_fee_notice_txt;
    private String wuye_fee_name;
    /**
     * status and pay_fee are free-form Strings; no set of allowed values or numeric format is
     * enforced here.
     */
    private String status;
    private String pay_fee;

    public int getWuye_fee_no() {
        return wuye_fee_no;
    }

    public void setWuye_fee_no(int wuye_fee_no) {
        this.wuye_fee_no = wuye_fee_no;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getWuye_fee_stdate() {
        return wuye_fee_stdate;
    }

    public void setWuye_fee_stdate(String wuye_fee_stdate) {
        this.wuye_fee_stdate = wuye_fee_stdate;
    }

    public String getWuye_fee_eddate() {
        return wuye_fee_eddate;
    }

    public void setWuye_fee_eddate(String wuye_fee_eddate) {
        this.wuye_fee_eddate = wuye_fee_eddate;
    }

    public String getWuye_fee_notice_txt() {
        return wuye_fee_notice_txt;
    }

    public void setWuye_fee_notice_txt(String wuye_fee_notice_txt) {
        this.wuye_fee_notice_txt = wuye_fee_notice_txt;
    }

    public String getWuye_fee_name() {
        return wuye_fee_name;
    }

    public void setWuye_fee_name(String wuye_fee_name) {
        this.wuye_fee_name = wuye_fee_name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPay_fee() {
        return pay_fee;
    }

    public void setPay_fee(String pay_fee) {
        this.pay_fee = pay_fee;
    }
}
