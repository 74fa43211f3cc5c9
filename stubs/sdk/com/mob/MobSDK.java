// Stand-in for the Mob SDK core: the SMS sign-in service is not rebuilt, so init only lets the app's code run.
package com.mob;

import android.content.Context;

public class MobSDK {
    public static void init(Context context, String appKey, String appSecret) {
    }
}
