// Plain stand-in for the vendor intercom cloud SDK: answers from in-memory state, no cloud or devices behind it.
package com.evideo.weiju.callback;

import com.evideo.weiju.info.CommandError;
import com.evideo.weiju.info.Info;

public interface InfoCallback<T extends Info> {
    void onSuccess(T result);

    void onFailure(CommandError error);
}
