// Plain stand-in for the vendor intercom cloud SDK: answers from in-memory state, no cloud or devices behind it.
package com.evideo.weiju.info.unlock;

import com.evideo.weiju.info.Info;

public class UnlockFaceWaveInfo extends Info {
    private String audio_url;

    public UnlockFaceWaveInfo(String audio_url) {
        this.audio_url = audio_url;
    }

    public String getAudio_url() {
        return audio_url;
    }
}
