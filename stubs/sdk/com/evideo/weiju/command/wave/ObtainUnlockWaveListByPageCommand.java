// Plain stand-in for the vendor intercom cloud SDK: answers from in-memory state, no cloud or devices behind it.
package com.evideo.weiju.command.wave;

import android.content.Context;

import com.evideo.weiju.InfoCommand;
import com.evideo.weiju.WeijuCloud;
import com.evideo.weiju.info.CommandError;
import com.evideo.weiju.info.unlock.UnlockWaveInfo;
import com.evideo.weiju.info.unlock.UnlockWaveInfoList;

import java.util.ArrayList;
import java.util.List;

public class ObtainUnlockWaveListByPageCommand extends InfoCommand<UnlockWaveInfoList> {
    private final String apartmentId;
    /** 0 owner waves, 1 visitor waves, anything else both. */
    private final int type;
    private int page;
    private int size = 20;

    public ObtainUnlockWaveListByPageCommand(Context context, String apartmentId, int type) {
        this.apartmentId = apartmentId;
        this.type = type;
    }

    /** Pages count from 0. */
    public void setPage(int page) {
        this.page = page;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    protected UnlockWaveInfoList perform() throws CommandError {
        long now = System.currentTimeMillis() / 1000;
        List<UnlockWaveInfo> matching = new ArrayList<>();
        for (UnlockWaveInfo wave : WeijuCloud.apartment(apartmentId).waves) {
            if ((type != 0 && type != 1) || wave.getType() == type) {
                wave.setStatus(now < wave.getEffect_time() ? 1 : now > wave.getExpired_time() ? 2 : 0);
                matching.add(wave);
            }
        }
        int from = Math.min(Math.max(page, 0) * Math.max(size, 0), matching.size());
        return new UnlockWaveInfoList(new ArrayList<>(matching.subList(from, Math.min(matching.size(), from + Math.max(size, 0)))));
    }
}
