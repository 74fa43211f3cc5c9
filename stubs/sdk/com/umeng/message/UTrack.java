// Stand-in for Umeng push's UTrack (message statistics, sent nowhere): the served SDK (com.umeng.sdk:push 4.2.0, com.umeng.umsdk:push 6.0.1) registers only over its ACCS link to Umeng's servers and loads Android-ABI native libraries (libtnet, libcocklogic), so it can neither register nor deliver under Robolectric.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UTrack {
    private static final UTrack instance = new UTrack();

    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }

    public static UTrack getInstance(Context context) {
        return instance;
    }

    public void trackMsgClick(UMessage msg) {
    }

    public void trackMsgDismissed(UMessage msg) {
    }
}
