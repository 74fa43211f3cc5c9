// Plain stand-in for the vendor intercom cloud SDK: answers from in-memory state, no cloud or devices behind it.
package com.evideo.weiju.command.voip;

import android.content.Context;

import com.evideo.weiju.InfoCommand;
import com.evideo.weiju.WeijuCloud;
import com.evideo.weiju.info.CommandError;
import com.evideo.weiju.info.voip.MonitorInfo;
import com.evideo.weiju.info.voip.MonitorInfoList;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ObtainMonitorListCommand extends InfoCommand<MonitorInfoList> {
    private final String apartmentId;
    private int count = 20;
    private int cursor;

    public ObtainMonitorListCommand(Context context, String apartmentId) {
        this.apartmentId = apartmentId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    /** Monitors carry no history, so the start time narrows nothing. */
    public void setStartTime(Date startTime) {
    }

    @Override
    protected MonitorInfoList perform() throws CommandError {
        List<MonitorInfo> all = WeijuCloud.apartment(apartmentId).monitors;
        int from = Math.min(Math.max(cursor, 0), all.size());
        return new MonitorInfoList(new ArrayList<>(all.subList(from, Math.min(all.size(), from + Math.max(count, 0)))));
    }
}
