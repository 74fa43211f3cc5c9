// Plain stand-in for the vendor intercom cloud SDK: answers from in-memory state, no cloud or devices behind it.
package com.evideo.weiju.command.unlock;

import android.content.Context;

import com.evideo.weiju.Command;
import com.evideo.weiju.WeijuCloud;
import com.evideo.weiju.info.CommandError;
import com.evideo.weiju.info.voip.MonitorInfo;

public class CloudUnlockCommand extends Command {
    private final int communityId;
    private final String deviceCode;
    private final String apartmentId;

    public CloudUnlockCommand(Context context, int communityId, String deviceCode, String apartmentId) {
        this.communityId = communityId;
        this.deviceCode = deviceCode;
        this.apartmentId = apartmentId;
    }

    /** Opens only a door of the apartment's own monitors. */
    @Override
    protected Void perform() throws CommandError {
        for (MonitorInfo monitor : WeijuCloud.apartment(apartmentId).monitors) {
            if (monitor.getCommunity_id() == communityId && monitor.getDevice_code().equals(deviceCode)) {
                WeijuCloud.reportUnlock(apartmentId, monitor);
                return null;
            }
        }
        throw new CommandError(404, "no door " + deviceCode + " in community " + communityId + " for this apartment");
    }
}
