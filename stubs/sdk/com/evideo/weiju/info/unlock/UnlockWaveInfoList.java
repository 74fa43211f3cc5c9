// Plain stand-in for the vendor intercom cloud SDK: answers from in-memory state, no cloud or devices behind it.
package com.evideo.weiju.info.unlock;

import com.evideo.weiju.info.Info;

import java.util.List;

public class UnlockWaveInfoList extends Info {
    private List<UnlockWaveInfo> list;

    public UnlockWaveInfoList(List<UnlockWaveInfo> list) {
        this.list = list;
    }

    public List<UnlockWaveInfo> getList() {
        return list;
    }
}
