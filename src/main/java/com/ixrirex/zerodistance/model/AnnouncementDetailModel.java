/*
 * Data holder for one announcement's full record: number, title, thumbnail, content, two int
 * values announcement_hot and announcement_top, and publish_date, each set and read through plain
 * accessors with no checks or conversion.
 */
package com.ixrirex.zerodistance.model;

public class AnnouncementDetailModel {
    /**
     * Typed as int here, while AnnouncementHistoryModel keeps the same-named values as Strings, so
     * code moving data between the two must convert.
     */
    private int announcement_no;
    private String announcement_title;
    private String announcement_thumbnail;
    /**
     * Only this class carries announcement_content; AnnouncementHistoryModel has the other fields
     * but not this one.
     */
    private String announcement_content;
    private int announcement_hot;
    private int announcement_top;
    /**
     * Kept as a String with no parsing or format check.
     */
    private String publish_date;

    public int getAnnouncement_no() {
        return announcement_no;
    }

    public void setAnnouncement_no(int announcement_no) {
        this.announcement_no = announcement_no;
    }

    public String getAnnouncement_title() {
        return announcement_title;
    }

    public void setAnnouncement_title(String announcement_title) {
        this.announcement_title = announcement_title;
    }

    public String getAnnouncement_thumbnail() {
        return announcement_thumbnail;
    }

    public void setAnnouncement_thumbnail(String announcement_thumbnail) {
        this.announcement_thumbnail = announcement_thumbnail;
    }

    public String getAnnouncement_content() {
        return announcement_content;
    }

    public void setAnnouncement_content(String announcement_content) {
        this.announcement_content = announcement_content;
    }

    public int getAnnouncement_hot() {
        return announcement_hot;
    }

    public void setAnnouncement_hot(int announcement_hot) {
        this.announcement_hot = announcement_hot;
    }

    public int getAnnouncement_top() {
        return announcement_top;
    }

    public void setAnnouncement_top(int announcement_top) {
        this.announcement_top = announcement_top;
    }

    public String getPublish_date() {
        return publish_date;
    }

    public void setPublish_date(String publish_date) {
        this.publish_date = publish_date;
    }
}
