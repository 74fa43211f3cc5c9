// Plain stand-in for the vendor VoIP SDK: no SIP traffic; door stations are simulated in memory.
package com.evideo.voip.sdk;

import android.content.Context;

import java.io.File;

/** Where the ring tones live. */
public class EVVoipConstants {
    public static String getRinging(Context context) {
        return new File(context.getFilesDir(), "ringing.wav").getAbsolutePath();
    }

    public static String getCalling(Context context) {
        return new File(context.getFilesDir(), "calling.wav").getAbsolutePath();
    }
}
