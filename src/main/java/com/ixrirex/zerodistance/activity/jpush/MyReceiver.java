/*
 * Receives JPush broadcasts and branches on the intent action. Registration, custom message,
 * notification-received, rich-push and connection actions are only logged. When the user opens a
 * notification, the "vc" field of the JSON extra picks which screen to start, unless
 * InCallActivity is last in Constants.mainChain. printBundle renders all extras for the log line,
 * unpacking the JSON extra into one line per key. An exception during handling is caught and
 * logged, so onReceive returns normally.
 */
package com.ixrirex.zerodistance.activity.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ixrirex.zerodistance.activity.called.InCallActivity;
import com.ixrirex.zerodistance.activity.firstpage.CommunityNotificationActivity;
import com.ixrirex.zerodistance.activity.firstpage.HomeRemindActivity;
import com.ixrirex.zerodistance.activity.firstpage.UtilityBillActivity;
import com.ixrirex.zerodistance.activity.firstpage.VisitorRecordActivity;
import com.ixrirex.zerodistance.commontools.Constants;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG-Example";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            // A broadcast without extras makes printBundle throw here. The outer catch logs it,
            // and no other action is taken.
            Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

            // Only the first matching action is handled; any unlisted action falls through to the
            // final log branch.
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                // getInt returns 0 when the key is missing.
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 用户点击打开了通知");

                //打开自定义的Activity
                if (!TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    try {
                        JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                        //  防止出现已经在通话界面，还进行下列跳转的影响
                        if (Constants.mainChain.isEmpty() || !Constants.mainChain.get(Constants.mainChain.size() - 1).getComponentName().getClassName().equals(InCallActivity.class.getName())) {
                            // optString gives "" for a missing "vc", which matches no case, so
                            // nothing starts.
                            switch (json.optString("vc")) {
                                //  视频呼叫
                                case "call":
                                    Intent toVisitorRecordActivity = new Intent(context, VisitorRecordActivity.class);
                                    // The whole push bundle is forwarded, so the target screen
                                    // receives the same keys, including the JSON extra.
                                    toVisitorRecordActivity.putExtras(bundle);
                                    // NEW_TASK is required to start an activity from a receiver's
                                    // context. CLEAR_TOP reuses an existing instance of the target
                                    // in the task and removes the activities above it.
                                    toVisitorRecordActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(toVisitorRecordActivity);
                                    break;
                                //  缴费
                                case "bill":
                                    Intent toUtilityBillActivity = new Intent(context, UtilityBillActivity.class);
                                    toUtilityBillActivity.putExtras(bundle);
                                    toUtilityBillActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(toUtilityBillActivity);
                                    break;
                                //  解锁
                                case "unlock":
                                    Intent toHomeRemindActivity = new Intent(context, HomeRemindActivity.class);
                                    toHomeRemindActivity.putExtras(bundle);
                                    toHomeRemindActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(toHomeRemindActivity);
                                    break;
                                //  通知
                                case "notice":
                                    Intent toCommunityNotificationActivity = new Intent(context, CommunityNotificationActivity.class);
                                    toCommunityNotificationActivity.putExtras(bundle);
                                    toCommunityNotificationActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(toCommunityNotificationActivity);
                                    break;
                                default:
                                    break;
                            }
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "Get message extra JSON error!");
                    }
                }
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Defaults to false when the extra is missing.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            // Logs with the stack trace; whatever failed, the broadcast is otherwise ignored.
            Log.e(TAG, "[MyReceiver] onReceive failed for " + intent.getAction(), e);
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Typed keys are read with their own getters because Bundle.getString returns null for an
        // int or boolean entry.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty extra adds nothing to the output.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    // For example, the extra {"vc":"call"} adds the line
                    // "key:cn.jpush.android.EXTRA, value: [vc - call]".
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // A parse failure drops only this key from the output; the other keys are
                    // still listed.
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                // Every other key goes through getString, so a value of another type shows as
                // null.
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
}
