// Stand-in for the Umeng Huawei push channel: there is no vendor channel here, so it registers nothing.
package org.android.agoo.huawei;

import android.app.Application;

public class HuaWeiRegister {
    public static void register(Application application) {
    }
}
