// Plain stand-in for the vendor VoIP SDK: no SIP traffic; door stations are simulated in memory.
package com.evideo.voip;

import android.content.Context;

import java.io.File;

public class EvideoVoiprcConfig {
    public static String getDefaultConfig(Context context) {
        return new File(context.getFilesDir(), "voiprc").getAbsolutePath();
    }

    public static String getFactoryConfig(Context context) {
        return new File(context.getFilesDir(), "voiprc_factory").getAbsolutePath();
    }
}
