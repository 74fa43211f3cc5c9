// Plain stand-in for the vendor intercom cloud SDK: answers from in-memory state, no cloud or devices behind it.
package com.evideo.weiju;

import com.evideo.weiju.callback.InfoCallback;
import com.evideo.weiju.info.CommandError;
import com.evideo.weiju.info.Info;

public abstract class InfoCommand<T extends Info> extends BaseCommand<T> {
    private InfoCallback<T> callback;

    public void setCallback(InfoCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    void deliver(T result, CommandError error) {
        if (callback == null) {
            return;
        }
        if (error == null) {
            callback.onSuccess(result);
        } else {
            callback.onFailure(error);
        }
    }
}
