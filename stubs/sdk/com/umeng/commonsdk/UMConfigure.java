// Stand-in for Umeng common UMConfigure: the served SDK (com.umeng.sdk:push 4.2.0, com.umeng.umsdk:push 6.0.1) registers only over its ACCS link to Umeng's servers and loads Android-ABI native libraries (libtnet, libcocklogic), so it can neither register nor deliver under Robolectric.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void setLogEnabled(boolean enabled) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
