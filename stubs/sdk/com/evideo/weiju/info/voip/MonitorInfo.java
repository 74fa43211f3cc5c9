// Plain stand-in for the vendor intercom cloud SDK: answers from in-memory state, no cloud or devices behind it.
package com.evideo.weiju.info.voip;

import com.evideo.weiju.info.Info;

public class MonitorInfo extends Info {
    private String name;
    private String device_code;
    private int community_id;
    private String voip_username;
    private int voip_online;
    private String thumb_url;

    public MonitorInfo(String name, String device_code, int community_id, String voip_username, int voip_online,
                       String thumb_url) {
        this.name = name;
        this.device_code = device_code;
        this.community_id = community_id;
        this.voip_username = voip_username;
        this.voip_online = voip_online;
        this.thumb_url = thumb_url;
    }

    public String getName() {
        return name;
    }

    public String getDevice_code() {
        return device_code;
    }

    public int getCommunity_id() {
        return community_id;
    }

    public String getVoip_username() {
        return voip_username;
    }

    public int getVoip_online() {
        return voip_online;
    }

    public String getThumb_url() {
        return thumb_url;
    }
}
