// Plain stand-in for the native VoIP engine: keeps settings and accounts in memory, sends and receives nothing.
package org.linphone;

import android.os.Handler;
import android.os.Looper;

public class UIThreadDispatcher {
    public static void dispatch(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
