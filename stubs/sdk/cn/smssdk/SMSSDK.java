// Stand-in for the Mob SMS SDK: the code is issued by the app's own API server replacement (POST SendSmsCode).
package cn.smssdk;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    private static final int RESULT_COMPLETE = -1;
    private static final int RESULT_ERROR = 0;

    private static final List<EventHandler> handlers = new CopyOnWriteArrayList<>();

    public static void registerEventHandler(EventHandler handler) {
        if (handler != null) {
            handlers.add(handler);
        }
    }

    public static void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    /** Asks the server to issue a code for phone; handlers hear of it on the main thread. */
    public static void getVerificationCode(String country, final String phone) {
        // The country argument is ignored and the code is requested by a POST to SendSmsCode under
        // the base in the zerodistance.api.url system property, unlike the Mob SMS SDK, which
        // sends the code through its own service using country and phone.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object data = null;
                int result = RESULT_COMPLETE;
                try {
                    requestCode(phone);
                } catch (Exception e) {
                    data = e;
                    result = RESULT_ERROR;
                }
                final Object eventData = data;
                final int eventResult = result;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        for (EventHandler handler : handlers) {
                            handler.afterEvent(EVENT_GET_VERIFICATION_CODE, eventResult, eventData);
                        }
                    }
                });
            }
        }).start();
    }

    private static void requestCode(String phone) throws Exception {
        String base = System.getProperty("zerodistance.api.url", "http://api.intercom.example:8081/public/api/App");
        HttpURLConnection conn = (HttpURLConnection) new URL(base + "/SendSmsCode").openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(("phone=" + URLEncoder.encode(phone, "UTF-8")).getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() != 200) {
                throw new Exception("获取验证码失败：HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            in.close();
            JSONObject json = new JSONObject(body.toString("UTF-8"));
            if (json.optInt("code") != 0) {
                throw new Exception(json.optString("message", "获取验证码失败"));
            }
        } finally {
            conn.disconnect();
        }
    }
}
