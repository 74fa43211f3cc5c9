// Plain stand-in for the vendor VoIP SDK: no SIP traffic; door stations are simulated in memory.
package com.evideo.voip.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.linphone.core.LinphoneCoreException;
import org.linphone.sdk.LinphoneManager;

/**
 * Runs on the project's LinphoneManager: init starts it once per process, login registers the
 * account there. Callbacks come on the main looper.
 */
public class EVVoipManager {
    public interface OnInitCallback {
        void complete();

        void error(Throwable throwable);
    }

    public interface IncomingCallback {
        void inComing(EVVoipCall call);
    }

    private static volatile boolean ready;
    private static volatile IncomingCallback incomingCallback;

    public static synchronized void init(Context context, final OnInitCallback callback) {
        Throwable failure = null;
        if (!ready) {
            try {
                LinphoneManager.createAndStart(context);
                if (LinphoneManager.getLc() == null) {
                    failure = new EVVoipException("VoIP core could not be created");
                } else {
                    ready = true;
                }
            } catch (RuntimeException e) {
                failure = e;
            }
        }
        final Throwable f = failure;
        post(new Runnable() {
            @Override
            public void run() {
                if (f == null) {
                    callback.complete();
                } else {
                    callback.error(f);
                }
            }
        });
    }

    public static boolean isReadly() {
        return ready;
    }

    public static void setIncomingCallback(IncomingCallback callback) {
        incomingCallback = callback;
    }

    /** Replaces any earlier account with this one. */
    public static synchronized EVVoipAccount login(String username, String password, String displayName, String domain,
                                                   int port) throws EVVoipException {
        if (!ready) {
            throw new EVVoipException("VoIP SDK is not initialised");
        }
        try {
            LinphoneManager.getInstance().deleteAllAccount();
            LinphoneManager.getInstance().buildAccount(username, password, displayName, domain, port);
        } catch (LinphoneCoreException e) {
            throw new EVVoipException(e.getMessage());
        }
        return new EVVoipAccount(username);
    }

    public static EVVoipCall call(String number, EVVoipCallParams params) throws EVVoipException {
        if (!registered()) {
            throw new EVVoipException("no registered account");
        }
        if (number == null || number.isEmpty()) {
            throw new EVVoipException("no number to call");
        }
        EVVoipCall call = new EVVoipCall(EVVoipCall.CallDirection.OUTGOING, new EVVoipAccount(number));
        call.connect(params);
        return call;
    }

    /**
     * For runs and tests: the door station with this SIP number calls the registered account.
     * Returns the ringing call, handed to the incoming callback on the main looper, or null when
     * there is no registered account or no incoming callback.
     */
    public static EVVoipCall ringFromDoor(String doorNumber) {
        final IncomingCallback callback = incomingCallback;
        if (callback == null || !registered() || doorNumber == null || doorNumber.isEmpty()) {
            return null;
        }
        final EVVoipCall call = new EVVoipCall(EVVoipCall.CallDirection.INCOMING, new EVVoipAccount(doorNumber));
        post(new Runnable() {
            @Override
            public void run() {
                callback.inComing(call);
            }
        });
        return call;
    }

    public static String getVersion() {
        return "1.0";
    }

    private static boolean registered() {
        return ready && LinphoneManager.getLc().getProxyConfigList().length > 0;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
