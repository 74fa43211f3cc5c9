package com.ixrirex.zerodistance.commontools;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.google.gson.Gson;
import com.ixrirex.zerodistance.system.UserInfoManager;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class Util {

    private static final Pattern MOBILE_NUMBER = Pattern.compile("1[3-9]\\d{9}");

    /**
     * A new mutable map of the common API params: the stored user number and session token.
     */
    public static Map<String, String> getApiCommonParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userno", UserInfoManager.getInstance().userNo());
        params.put("token", UserInfoManager.getInstance().userToken());
        return params;
    }

    /**
     * The query string ("?k=v&...", URL-encoded, null values left out) that carries the common
     * params after an endpoint URL, with paramStr, the business params' JSON, as "param".
     */
    public static String combineApiCommonParamsWithCommonParam(Map<String, String> commonParams, String paramStr) {
        Map<String, String> all = new LinkedHashMap<String, String>(commonParams);
        all.put("param", paramStr);
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : all.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            try {
                query.append(query.length() == 0 ? "?" : "&")
                        .append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append("=")
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return query.toString();
    }

    public static String toJsonString(Object object) {
        return new Gson().toJson(object);
    }

    /**
     * The model's own instance fields as name -> value, null values left out. With withModelName
     * the map is wrapped under the model's class name.
     */
    public static Map<String, Object> modelToDictionaryWithModelName(Object model, boolean withModelName) {
        Map<String, Object> dictionary = new HashMap<String, Object>();
        for (Field field : model.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                continue;
            }
            try {
                field.setAccessible(true);
                Object value = field.get(model);
                if (value != null) {
                    dictionary.put(field.getName(), value);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        if (withModelName) {
            Map<String, Object> wrapped = new HashMap<String, Object>();
            wrapped.put(model.getClass().getSimpleName(), dictionary);
            return wrapped;
        }
        return dictionary;
    }

    /**
     * Upper-case hex MD5 of the UTF-8 bytes.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String objectTostring(Object object) {
        return object == null ? "" : object.toString();
    }

    public static boolean isNullAndEmptyWithString(String text) {
        return text == null || text.isEmpty();
    }

    /**
     * A mainland China mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean isSubmitPhoneNumber(String phoneNumber) {
        return phoneNumber != null && MOBILE_NUMBER.matcher(phoneNumber).matches();
    }

    /**
     * Asks for the permission through the newest screen when it is not granted yet. Does not wait
     * for the answer.
     */
    public static void getPermission(String permission) {
        if (ContextCompat.checkSelfPermission(Constants.mContext, permission) != PackageManager.PERMISSION_GRANTED
                && !Constants.mainChain.isEmpty()) {
            ActivityCompat.requestPermissions(Constants.mainChain.get(Constants.mainChain.size() - 1), new String[]{permission}, 1);
        }
    }

    public static int dp2px(float dp) {
        return Math.round(dp * Constants.mContext.getResources().getDisplayMetrics().density);
    }
}
