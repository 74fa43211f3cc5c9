// Plain stand-in for the vendor intercom cloud SDK: answers from in-memory state, no cloud or devices behind it.
package com.evideo.weiju.info.unlock;

import com.evideo.weiju.info.Info;

/**
 * Plain fields named like the getters, so it survives a Gson round trip. Times are in seconds.
 */
public class UnlockWaveInfo extends Info {
    private int id;
    /** 0 owner, 1 visitor. */
    private int type;
    private String content;
    private long create_time;
    private long effect_time;
    private long expired_time;
    private int count;
    private int rest_count;
    /** 0 valid, 1 not yet in effect, 2 no longer valid. */
    private int status;
    private String remark;
    private String audio_url;

    public UnlockWaveInfo(int id, int type, String content, long create_time, long expired_time, int count,
                          String audio_url) {
        this.id = id;
        this.type = type;
        this.content = content;
        this.create_time = create_time;
        this.effect_time = create_time;
        this.expired_time = expired_time;
        this.count = count;
        this.rest_count = count;
        this.audio_url = audio_url;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public long getCreate_time() {
        return create_time;
    }

    public long getEffect_time() {
        return effect_time;
    }

    public long getExpired_time() {
        return expired_time;
    }

    public int getCount() {
        return count;
    }

    public int getRest_count() {
        return rest_count;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public String getAudio_url() {
        return audio_url;
    }
}
