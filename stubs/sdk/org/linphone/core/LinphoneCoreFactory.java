// Plain stand-in for the native VoIP engine: keeps settings and accounts in memory, sends and receives nothing.
package org.linphone.core;

import android.content.Context;

public class LinphoneCoreFactory {
    private static final LinphoneCoreFactory instance = new LinphoneCoreFactory();

    public static LinphoneCoreFactory instance() {
        return instance;
    }

    /** There are no engine logs to collect or print. */
    public void setLogCollectionPath(String path) {
    }

    public void enableLogCollection(boolean enable) {
    }

    public void setDebugMode(boolean enable, String tag) {
    }

    public LinphoneCore createLinphoneCore(LinphoneCoreListener listener, String userConfig, String factoryConfig,
                                           Object userData, Object context) throws LinphoneCoreException {
        if (!(context instanceof Context)) {
            throw new LinphoneCoreException("an Android context is required");
        }
        return new LinphoneCore();
    }
}
