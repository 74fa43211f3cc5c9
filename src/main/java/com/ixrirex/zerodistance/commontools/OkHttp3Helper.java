/*
 * Wraps one shared OkHttpClient behind verb methods that all end in send: get and delete put the
 * params into the query string, post, put and patch turn them into a form body, and uploadFile
 * builds a multipart body. send posts onStart to the main looper, checks the URL, appends query
 * params and enqueues the call. OkHttp's callback thread then reads the body and posts onSuccess
 * or onError back through the same main-thread Handler. Because start is posted before any check
 * or enqueue and the Handler runs posts in order, onStart reaches the callback before its outcome.
 */
package com.ixrirex.zerodistance.commontools;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ixrirex.zerodistance.utility.ABSHttpCallback;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Asynchronous HTTP over OkHttp. onStart comes first; then onSuccess with the response body as a
 * String, or onError for a transport or HTTP error. Every callback runs on the main thread.
 */
public class OkHttp3Helper {

    private static final String TAG = "OkHttp3Helper";

    /**
     * Created lazily by getInstance; the class lock guards creation, so concurrent first calls get
     * the same object.
     */
    private static OkHttp3Helper instance = null;

    /**
     * One client for every request, so all calls share its connection pool and dispatcher.
     */
    private final OkHttpClient client = new OkHttpClient();

    /**
     * Bound to the main looper, so every callback posted through it runs on the UI thread
     * whichever thread started or finished the request.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized OkHttp3Helper getInstance() {
        if (instance == null) {
            instance = new OkHttp3Helper();
        }
        return instance;
    }

    public static void debug(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /**
     * The params go into the query string.
     */
    public void get(String url, Map<?, ?> params, ABSHttpCallback<String> callback) {
        // The body must stay null because OkHttp's Request.Builder.method rejects a body for GET.
        send(url, params, "GET", null, callback);
    }

    /**
     * The params go into the query string.
     */
    public void delete(String url, Map<?, ?> params, ABSHttpCallback<String> callback) {
        send(url, params, "DELETE", null, callback);
    }

    /**
     * The params are sent as a form body.
     */
    public void post(String url, Map<?, ?> params, ABSHttpCallback<String> callback) {
        // No query params are added here; a null or empty map still yields an empty form body,
        // which POST needs because OkHttp requires a body for it.
        send(url, null, "POST", form(params), callback);
    }

    public void put(String url, Map<?, ?> params, ABSHttpCallback<String> callback) {
        send(url, null, "PUT", form(params), callback);
    }

    public void patch(String url, Map<?, ?> params, ABSHttpCallback<String> callback) {
        send(url, null, "PATCH", form(params), callback);
    }

    /**
     * Multipart POST: each param as a text part and the file at filePath as part "file" named
     * fileName.
     */
    public void uploadFile(String filePath, String fileName, String url, Map<?, ?> params, ABSHttpCallback<String> callback) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // nonNull drops null keys and values before they become text parts; a null params map adds
        // none.
        for (Map.Entry<String, String> entry : nonNull(params).entrySet()) {
            body.addFormDataPart(entry.getKey(), entry.getValue());
        }
        // Guesses the MIME type from the file name's extension, e.g. "photo.jpg" gives image/jpeg;
        // an unknown extension gives null and falls back to application/octet-stream.
        String contentType = URLConnection.guessContentTypeFromName(fileName);
        MediaType mediaType = MediaType.parse(contentType == null ? "application/octet-stream" : contentType);
        // The file content is read when OkHttp writes the request on its own thread, not here.
        body.addFormDataPart("file", fileName, RequestBody.create(mediaType, new File(filePath)));
        send(url, null, "POST", body.build(), callback);
    }

    /**
     * The entries whose key and value are not null, as text.
     */
    private static Map<String, String> nonNull(Map<?, ?> params) {
        // LinkedHashMap keeps the caller's iteration order, so fields go out in that order; e.g.
        // {a=1, b=null, null=2} yields {a=1}.
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (params != null) {
            for (Map.Entry<?, ?> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    // String.valueOf lets non-String keys and values through, e.g. Integer 5
                    // becomes "5".
                    result.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                }
            }
        }
        return result;
    }

    private static RequestBody form(Map<?, ?> params) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : nonNull(params).entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        return form.build();
    }

    private void send(String url, Map<?, ?> query, String method, RequestBody body, final ABSHttpCallback<String> callback) {
        // Posted before any check, so even a bad URL produces onStart followed by onError.
        start(callback);
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            error(callback, "Bad URL: " + url);
            return;
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        for (Map.Entry<String, String> entry : nonNull(query).entrySet()) {
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(urlBuilder.build()).method(method, body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failure, timeout or cancellation; the exception's text becomes the error
                // message.
                error(callback, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is read fully on the OkHttp thread before posting, because it can
                    // be read only once and is closed in finally before the Runnable runs.
                    final String text = response.body() == null ? "" : response.body().string();
                    if (response.isSuccessful()) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(text);
                            }
                        });
                    } else {
                        // A non-2xx code is an error but still carries the body text, e.g. "HTTP
                        // 404 Not Found " followed by the body.
                        error(callback, "HTTP " + response.code() + " " + response.message() + " " + text);
                    }
                } catch (IOException e) {
                    error(callback, e.toString());
                } finally {
                    // Closing here releases the connection on every path, including after the read
                    // failed.
                    response.close();
                }
            }
        });
    }

    private void start(final ABSHttpCallback<String> callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
    }

    private void error(final ABSHttpCallback<String> callback, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(message);
            }
        });
    }
}
