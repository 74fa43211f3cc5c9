/*
 * Data holder for one entry in an announcement list: the same fields as AnnouncementDetailModel
 * minus the content, all stored as Strings, with plain getters and setters.
 */
package com.ixrirex.zerodistance.model;

public class AnnouncementHistoryModel {
    /**
     * The number, hot and top values are Strings here, not ints as in AnnouncementDetailModel, so
     * comparing or sorting them compares text: "10" orders before "9".
     */
    private String announcement_no;
    private String announcement_title;
    private String announcement_thumbnail;
    private String announcement_hot;
    private String announcement_top;
    private String publish_date;

    public String getAnnouncement_no() {
        return announcement_no;
    }

    public void setAnnouncement_no(String announcement_no) {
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

    public String getAnnouncement_hot() {
        return announcement_hot;
    }

    public void setAnnouncement_hot(String announcement_hot) {
        this.announcement_hot = announcement_hot;
    }

    public String getAnnouncement_top() {
        return announcement_top;
    }

    public void setAnnouncement_top(String announcement_top) {
        this.announcement_top = announcement_top;
    }

    public String getPublish_date() {
        return publish_date;
    }

    public void setPublish_date(String publish_date) {
        this.publish_date = publish_date;
    }
}
