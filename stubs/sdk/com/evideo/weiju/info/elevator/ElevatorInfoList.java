// Plain stand-in for the vendor intercom cloud SDK: answers from in-memory state, no cloud or devices behind it.
package com.evideo.weiju.info.elevator;

import com.evideo.weiju.info.Info;

import java.util.List;

public class ElevatorInfoList extends Info {
    private List<ElevatorInfo> list;

    public ElevatorInfoList(List<ElevatorInfo> list) {
        this.list = list;
    }

    public List<ElevatorInfo> getList() {
        return list;
    }
}
