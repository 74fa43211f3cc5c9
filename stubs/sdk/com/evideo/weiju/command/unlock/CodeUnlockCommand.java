// Plain stand-in for the vendor intercom cloud SDK: answers from in-memory state, no cloud or devices behind it.
package com.evideo.weiju.command.unlock;

import android.content.Context;

import com.evideo.weiju.Command;
import com.evideo.weiju.WeijuCloud;
import com.evideo.weiju.info.CommandError;
import com.evideo.weiju.info.voip.MonitorInfo;

public class CodeUnlockCommand extends Command {
    private final String code;
    private final String apartmentId;

    public CodeUnlockCommand(Context context, String code, String apartmentId) {
        this.code = code;
        this.apartmentId = apartmentId;
    }

    /** Opens the door of the apartment that shows the code. */
    @Override
    protected Void perform() throws CommandError {
        WeijuCloud.Apartment apartment = WeijuCloud.apartment(apartmentId);
        for (MonitorInfo monitor : apartment.monitors) {
            if (apartment.doorCodes.get(monitor.getDevice_code()).equals(code)) {
                WeijuCloud.reportUnlock(apartmentId, monitor);
                return null;
            }
        }
        throw new CommandError(403, "no door of this apartment shows the code " + code);
    }
}
