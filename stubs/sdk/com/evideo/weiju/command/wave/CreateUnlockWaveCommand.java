// Plain stand-in for the vendor intercom cloud SDK: answers from in-memory state, no cloud or devices behind it.
package com.evideo.weiju.command.wave;

import android.content.Context;

import com.evideo.weiju.InfoCommand;
import com.evideo.weiju.WeijuCloud;
import com.evideo.weiju.info.CommandError;
import com.evideo.weiju.info.unlock.CreateUnlockWaveInfo;
import com.evideo.weiju.info.unlock.UnlockWaveInfo;

public class CreateUnlockWaveCommand extends InfoCommand<CreateUnlockWaveInfo> {
    private final String apartmentId;
    /** 0 owner, 1 visitor. */
    private final int type;
    /** Seconds; 0 means a year from now. */
    private long expired_time;

    public CreateUnlockWaveCommand(Context context, String apartmentId, int type) {
        this.apartmentId = apartmentId;
        this.type = type;
    }

    public void setExpired_time(long expired_time) {
        this.expired_time = expired_time;
    }

    @Override
    protected CreateUnlockWaveInfo perform() throws CommandError {
        WeijuCloud.Apartment apartment = WeijuCloud.apartment(apartmentId);
        if (type != 0 && type != 1) {
            throw new CommandError(400, "wave type must be 0 (owner) or 1 (visitor)");
        }
        long now = System.currentTimeMillis() / 1000;
        long expires = expired_time == 0 ? now + 365L * 24 * 3600 : expired_time;
        if (expires <= now) {
            throw new CommandError(400, "expiry time has passed");
        }
        int id = WeijuCloud.nextWaveId();
        String code = WeijuCloud.waveCode(apartmentId, id);
        String url = WeijuCloud.writeWave(id, code);
        // Owner waves open the door any number of times (count 0), visitor waves ten times.
        apartment.waves.add(0, new UnlockWaveInfo(id, type, code, now, expires, type == 0 ? 0 : 10, url));
        return new CreateUnlockWaveInfo(url);
    }
}
