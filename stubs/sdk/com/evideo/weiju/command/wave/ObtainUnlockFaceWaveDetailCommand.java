// Plain stand-in for the vendor intercom cloud SDK: answers from in-memory state, no cloud or devices behind it.
package com.evideo.weiju.command.wave;

import android.content.Context;

import com.evideo.weiju.InfoCommand;
import com.evideo.weiju.WeijuCloud;
import com.evideo.weiju.info.CommandError;
import com.evideo.weiju.info.unlock.UnlockFaceWaveInfo;

public class ObtainUnlockFaceWaveDetailCommand extends InfoCommand<UnlockFaceWaveInfo> {
    private final String apartmentId;

    public ObtainUnlockFaceWaveDetailCommand(Context context, String apartmentId) {
        this.apartmentId = apartmentId;
    }

    @Override
    protected UnlockFaceWaveInfo perform() throws CommandError {
        String url = WeijuCloud.apartment(apartmentId).faceWaveUrl;
        if (url == null) {
            throw new CommandError(404, "no face wave yet");
        }
        return new UnlockFaceWaveInfo(url);
    }
}
