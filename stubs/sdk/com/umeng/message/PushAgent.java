// Stand-in for Umeng push's PushAgent.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * register issues a random device token. deliver is the push service's side: a run or a test
 * hands a message to the handler that the app set.
 */
public class PushAgent {
    private static PushAgent instance;
    private Context context;
    private UmengMessageHandler messageHandler;
    private String deviceToken;
    private final Map<String, String> aliases = new HashMap<>();

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        Context app = context.getApplicationContext();
        instance.context = app != null ? app : context;
        return instance;
    }

    public void setNotificationPlaySound(int mode) {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public synchronized void register(IUmengRegisterCallback callback) {
        if (deviceToken == null) {
            StringBuilder sb = new StringBuilder();
            SecureRandom random = new SecureRandom();
            for (int i = 0; i < 44; i++) {
                sb.append(Integer.toHexString(random.nextInt(16)));
            }
            deviceToken = sb.toString();
        }
        callback.onSuccess(deviceToken);
    }

    /** Empty until register has run. */
    public synchronized String getRegistrationId() {
        return deviceToken == null ? "" : deviceToken;
    }

    public synchronized void setAlias(String alias, String type, UTrack.ICallBack callback) {
        aliases.put(type, alias);
        callback.onMessage(true, alias);
    }

    public synchronized void deleteAlias(String alias, String type, UTrack.ICallBack callback) {
        callback.onMessage(aliases.remove(type, alias), alias);
    }

    /** Hands msg to the app's handler: a custom message to dealWithCustomMessage, any other to dealWithNotificationMessage. */
    public void deliver(UMessage msg, boolean custom) {
        if (messageHandler == null) {
            return;
        }
        if (custom) {
            messageHandler.dealWithCustomMessage(context, msg);
        } else {
            messageHandler.dealWithNotificationMessage(context, msg);
        }
    }
}
