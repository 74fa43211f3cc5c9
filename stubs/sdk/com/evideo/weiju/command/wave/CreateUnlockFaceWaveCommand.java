// Plain stand-in for the vendor intercom cloud SDK: answers from in-memory state, no cloud or devices behind it.
package com.evideo.weiju.command.wave;

import android.content.Context;

import com.evideo.weiju.InfoCommand;
import com.evideo.weiju.WeijuCloud;
import com.evideo.weiju.info.CommandError;
import com.evideo.weiju.info.unlock.CreateUnlockFaceWaveInfo;

/** An apartment has one face wave; creating another replaces it. */
public class CreateUnlockFaceWaveCommand extends InfoCommand<CreateUnlockFaceWaveInfo> {
    private final String apartmentId;

    public CreateUnlockFaceWaveCommand(Context context, String apartmentId) {
        this.apartmentId = apartmentId;
    }

    @Override
    protected CreateUnlockFaceWaveInfo perform() throws CommandError {
        WeijuCloud.Apartment apartment = WeijuCloud.apartment(apartmentId);
        int id = WeijuCloud.nextWaveId();
        String url = WeijuCloud.writeWave(id, WeijuCloud.waveCode(apartmentId, id));
        WeijuCloud.deleteFile(apartment.faceWaveUrl);
        apartment.faceWaveUrl = url;
        return new CreateUnlockFaceWaveInfo(url);
    }
}
