package com.ixrirex.zerodistance;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.ixrirex.zerodistance.activity.firstpage.FirstPageActivity;
import com.ixrirex.zerodistance.activity.login.LoginActivity;
import com.ixrirex.zerodistance.commontools.Constants;
import com.ixrirex.zerodistance.commontools.OkHttp3Helper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.URI;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import stubserver.ApiServer;

/** Test support: the API server replacement on one loopback port for the whole run, and waiting on the main looper. */
public final class Backend {
    private static final String API_URL = "zerodistance.api.url";
    /** Where the running server is kept: shared by every Robolectric sandbox of this JVM. */
    private static final String RUNNING = "zerodistance.test.server";
    private static final int PORT = System.getProperty(API_URL) == null ? freePort() : URI.create(System.getProperty(API_URL)).getPort();
    public static ApiServer server;

    static {
        System.setProperty(API_URL, "http://127.0.0.1:" + PORT + "/public/api/App");
    }

    private Backend() {}

    /** Restarts the server with the data file's state, so each test starts from the same data. */
    public static ApiServer fresh() {
        try {
            settleLastTest();
            Object running = System.getProperties().get(RUNNING); // may come from another sandbox's class loader
            if (running != null) running.getClass().getMethod("stop").invoke(running);
            Constants.mainChain.clear(); // a new process has no screens open
            server = ApiServer.start(PORT, Paths.get("stubs/server/data.json"));
            System.getProperties().put(RUNNING, server);
            return server;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Lets the requests that the last test's screens sent finish and their answers run, then forgets the toasts,
     * dialogs and screens they brought, so that none of them is taken for this test's.
     */
    private static void settleLastTest() {
        Dispatcher calls = ((OkHttpClient) ReflectionHelpers.getField(OkHttp3Helper.getInstance(), "client")).dispatcher();
        await(() -> {
            if (calls.runningCallsCount() > 0) return false;
            shadowOf(Looper.getMainLooper()).idle();
            return calls.runningCallsCount() == 0;
        });
        ShadowToast.reset();
        ShadowDialog.reset();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        while (app.getNextStartedActivity() != null) {
            // dropped
        }
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the app starts an activity of that class (other started intents, such as permission requests, are skipped). */
    public static Intent awaitStarted(Class<?> activity) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent[] found = new Intent[1];
        await(() -> {
            for (Intent next = app.getNextStartedActivity(); next != null; next = app.getNextStartedActivity()) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(activity.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Waits for a toast and returns its text. */
    public static String awaitToast() {
        await(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs in through LoginActivity as a user would (seed password 123456) and waits for the main screen to be started. */
    public static LoginActivity loginAs(String phone) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.editUserName)).setText(phone);
        ((EditText) login.findViewById(R.id.editPwd)).setText("123456");
        click(login, R.id.login);
        awaitStarted(FirstPageActivity.class);
        return login;
    }

    private static int freePort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue("not clickable: " + id, view.performClick());
    }
}
