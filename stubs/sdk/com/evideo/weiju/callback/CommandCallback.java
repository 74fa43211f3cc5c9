// Plain stand-in for the vendor intercom cloud SDK: answers from in-memory state, no cloud or devices behind it.
package com.evideo.weiju.callback;

import com.evideo.weiju.info.CommandError;

public interface CommandCallback {
    void onSuccess();

    void onFailure(CommandError error);
}
