// Plain stand-in for the vendor intercom cloud SDK: answers from in-memory state, no cloud or devices behind it.
package com.evideo.weiju;

import com.evideo.weiju.callback.CommandCallback;
import com.evideo.weiju.info.CommandError;

public abstract class Command extends BaseCommand<Void> {
    private CommandCallback callback;

    public void setCallback(CommandCallback callback) {
        this.callback = callback;
    }

    @Override
    void deliver(Void result, CommandError error) {
        if (callback == null) {
            return;
        }
        if (error == null) {
            callback.onSuccess();
        } else {
            callback.onFailure(error);
        }
    }
}
