package com.ixrirex.zerodistance.activity.inviteFamily;

/**
 * One entry of assets/json.json: a phone maker's name and the page on getting its notifications.
 */
public class NoticeBean {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
