// Stand-in for the JPush client SDK: the push service can't be had, so it only issues a local registration id.
package cn.jpush.android.api;

import android.content.Context;

import java.security.SecureRandom;

public class JPushInterface {
    private static String registrationId = "";

    public static void setDebugMode(boolean debug) {
    }

    public static synchronized void init(Context context) {
        if (registrationId.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            SecureRandom random = new SecureRandom();
            for (int i = 0; i < 18; i++) {
                sb.append(Integer.toHexString(random.nextInt(16)));
            }
            registrationId = sb.toString();
        }
    }

    /** Empty until init has run, as with a device not yet registered. */
    public static synchronized String getRegistrationID(Context context) {
        return registrationId;
    }
}
