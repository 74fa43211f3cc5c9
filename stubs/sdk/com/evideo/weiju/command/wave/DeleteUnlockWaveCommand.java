// Plain stand-in for the vendor intercom cloud SDK: answers from in-memory state, no cloud or devices behind it.
package com.evideo.weiju.command.wave;

import android.content.Context;

import com.evideo.weiju.InfoCommand;
import com.evideo.weiju.WeijuCloud;
import com.evideo.weiju.info.CommandError;
import com.evideo.weiju.info.Info;
import com.evideo.weiju.info.unlock.UnlockWaveInfo;

import java.util.Iterator;

public class DeleteUnlockWaveCommand extends InfoCommand<Info> {
    private final String apartmentId;
    private final int waveId;

    public DeleteUnlockWaveCommand(Context context, String apartmentId, int waveId) {
        this.apartmentId = apartmentId;
        this.waveId = waveId;
    }

    @Override
    protected Info perform() throws CommandError {
        Iterator<UnlockWaveInfo> waves = WeijuCloud.apartment(apartmentId).waves.iterator();
        while (waves.hasNext()) {
            UnlockWaveInfo wave = waves.next();
            if (wave.getId() == waveId) {
                waves.remove();
                WeijuCloud.deleteFile(wave.getAudio_url());
                return new Info();
            }
        }
        throw new CommandError(404, "no wave " + waveId);
    }
}
