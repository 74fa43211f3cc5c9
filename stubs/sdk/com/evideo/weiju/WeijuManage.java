// Plain stand-in for the vendor intercom cloud SDK: answers from in-memory state, no cloud or devices behind it.
package com.evideo.weiju;

import android.os.Handler;
import android.os.Looper;

import com.evideo.weiju.info.CommandError;

public class WeijuManage {

    /**
     * Runs the command against the in-memory cloud at once, then answers its callback on the main
     * looper, whichever thread called.
     */
    public static <T> void execute(final BaseCommand<T> command) {
        T result = null;
        CommandError error = null;
        synchronized (WeijuCloud.class) {
            try {
                result = command.perform();
            } catch (CommandError e) {
                error = e;
            }
        }
        final T r = result;
        final CommandError e = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                command.deliver(r, e);
            }
        });
    }
}
