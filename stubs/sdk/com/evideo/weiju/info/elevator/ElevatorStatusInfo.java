// Plain stand-in for the vendor intercom cloud SDK: answers from in-memory state, no cloud or devices behind it.
package com.evideo.weiju.info.elevator;

import com.evideo.weiju.info.Info;

public class ElevatorStatusInfo extends Info {
    /** "0" standing, "1" going up, "2" going down. */
    private String direct;
    private String current;

    public ElevatorStatusInfo(String direct, String current) {
        this.direct = direct;
        this.current = current;
    }

    public String getDirect() {
        return direct;
    }

    public String getCurrent() {
        return current;
    }
}
