// Plain stand-in for the vendor intercom cloud SDK: answers from in-memory state, no cloud or devices behind it.
package com.evideo.weiju.info.voip;

import com.evideo.weiju.info.Info;

public class VoipInfo extends Info {
    private String username;
    private String password;
    private String domain;
    private int port;

    public VoipInfo(String username, String password, String domain, int port) {
        this.username = username;
        this.password = password;
        this.domain = domain;
        this.port = port;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getDomain() {
        return domain;
    }

    public int getPort() {
        return port;
    }
}
