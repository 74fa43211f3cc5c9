// Plain stand-in for the vendor intercom cloud SDK: answers from in-memory state, no cloud or devices behind it.
package com.evideo.weiju.info.voip;

import com.evideo.weiju.info.Info;

import java.util.List;

public class MonitorInfoList extends Info {
    private List<MonitorInfo> list;

    public MonitorInfoList(List<MonitorInfo> list) {
        this.list = list;
    }

    public List<MonitorInfo> getList() {
        return list;
    }
}
