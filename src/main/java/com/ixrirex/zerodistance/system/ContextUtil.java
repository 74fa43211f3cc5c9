/*
 * Application subclass that sets up app-wide services when the process starts: JPush, the image
 * loader cache, a reflective swap of a system font, and Umeng push with vendor registrars plus a
 * handler that builds notifications itself. Notifications pick their channel, importance and sound
 * by msg.builder_id, and custom messages are tracked and toasted on the main thread. A separate
 * VoIP path runs only when called. initEVVoip starts the VoIP SDK and binds an incoming-call
 * handler that opens InCallActivity. accessTokenCommand chains to getVoipInfoCommand and then to
 * initVoipAccount, running SDK commands on a ThreadManager worker and returning to the UI thread
 * through the last Activity in Constants.mainChain. The current call, the logged-in account and an
 * image URL are kept in static fields that can be reached without an instance.
 */
package com.ixrirex.zerodistance.system;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.evideo.voip.sdk.EVVoipAccount;
import com.evideo.voip.sdk.EVVoipCall;
import com.evideo.voip.sdk.EVVoipException;
import com.evideo.voip.sdk.EVVoipManager;
import com.evideo.weiju.WeijuManage;
import com.evideo.weiju.callback.CommandCallback;
import com.evideo.weiju.callback.InfoCallback;
import com.evideo.weiju.command.token.AccessTokenCommand;
import com.evideo.weiju.command.voip.ObtainVoipInfoCommand;
import com.evideo.weiju.info.CommandError;
import com.evideo.weiju.info.voip.VoipInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;
import com.ixrirex.zerodistance.R;
import com.ixrirex.zerodistance.activity.called.InCallActivity;
import com.ixrirex.zerodistance.commontools.Constants;
import com.ixrirex.zerodistance.commontools.PreferenceController;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class ContextUtil extends Application {
    /**
     * Tag used by the push registration logs, set to the fully qualified class name.
     */
    private static final String TAG = ContextUtil.class.getName();
    /**
     * Null until setmContext is called, and read back only through getmContext.
     */
    private Context mContext = null;
    /**
     * Most recent incoming call, written by InComingHandler for each new call so code outside this
     * instance can reach it; a later call replaces the earlier one.
     */
    public static EVVoipCall evVoipCall;
    /**
     * Keeps the callback object registered with EVVoipManager referenced by the application; it is
     * replaced on each incoming() call.
     */
    private InComingHandler inComingHandler;
    /**
     * Account returned by EVVoipManager.login in initVoipAccount; it stays null if the SDK was not
     * ready or the login threw.
     */
    public static EVVoipAccount evVoipAccount;
    /**
     * Main-looper handler created in initUpush; custom-message callbacks post to it so their Toast
     * and tracking run on the UI thread.
     */
    private Handler handler;
    /**
     * Static, so the value stored through setImageUrl is shared by every caller for the life of
     * the process.
     */
    public static String imageUrl;


    public static String getImageUrl() {
        return imageUrl;
    }

    public static void setImageUrl(String imageUrl) {
        ContextUtil.imageUrl = imageUrl;
    }

    /**
     * Sets up push, images and fonts but does not start VoIP; initEVVoip and accessTokenCommand
     * have to be called separately.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Fetched here only for the getRegistrationId call at the end of onCreate, whose result is
        // not used; initUpush fetches its own agent.
        final PushAgent mPushAgent = PushAgent.getInstance(this);
        // Stored before any SDK setup, so code that reads Constants.mContext during startup gets
        // the application context rather than an Activity.
        Constants.mContext = getApplicationContext();
        JPushInterface.setDebugMode(false);  //输出debug日志，开发者上线时为减小资源消耗，需关闭所有日志的显示。
        JPushInterface.init(this);   //极光Push的实现，需要JPush id
        Log.d("device_no", JPushInterface.getRegistrationID(getApplicationContext()));

        //极光push事件结束


        //1.图片缓存的配置
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault
                (getApplicationContext());
        // The loader is initialised once here with default settings, before any screen can request
        // an image.
        ImageLoader.getInstance().init(config);

        //2.更换全局字体
        replaceFont(ContextUtil.this, "SERIF", "fonts/PingFang Regular.ttf");

        //友盟推送
        UMConfigure.setLogEnabled(true);
        // Reflection pass that logs the name and type of every field declared on UMConfigure. It
        // changes nothing, and a missing class only prints a stack trace.
        try {
            Class<?> aClass = Class.forName("com.umeng.commonsdk.UMConfigure");
            Field fields[] = aClass.getDeclaredFields();
            for (Field f : fields) {
                Log.e("xxxxxx", "ff=" + f.getName() + "   " + f.getType().getName());
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Umeng is initialised before the Huawei and Xiaomi registrars and before initUpush, which
        // all run after it in this order.
        UMConfigure.init(ContextUtil.this, "YOUR_UMENG_APP_KEY", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");

        HuaWeiRegister.register(this);
        MiPushRegistar.register(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");

        //友盟推送
        initUpush();

        //注册
        mPushAgent.getRegistrationId();
    }

    /**
     * Starts the VoIP SDK only when the current process name ends with the app package, so other
     * processes of the app skip it. On success, complete() binds the incoming-call handler; on
     * failure, only a log line is written.
     */
    public void initEVVoip() {
        String processName = getProcessName(ContextUtil.this, android.os.Process.myPid());
        if (processName.endsWith("com.ixrirex.zerodistance")) {
            // Init is asynchronous, and incoming() runs from complete() because the incoming
            // callback has to be bound after initialisation finishes.
            EVVoipManager.init(getApplicationContext(), new EVVoipManager.OnInitCallback() {
                @Override
                public void complete() {
                    // VoipSDK初始化成功
                    Log.d("weiju_sdk", "VoipSDK 初始化成功");
                    incoming();
                }

                @Override
                public void error(Throwable throwable) {
                    // VoipSDK初始化失败
                    Log.d("weiju_sdk", "VoipSDK 初始化失败 " + throwable.getLocalizedMessage());
                }
            });
        }
    }

    /**
     * Returns the name of the running process whose pid matches, or null when the system gives no
     * list or no entry matches.
     */
    public static String getProcessName(Context cxt, int pid) {
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    //友盟推送
    private void initUpush() {
        final PushAgent mPushAgent = PushAgent.getInstance(this);
        // Created before the message handler below so that dealWithCustomMessage has a main-looper
        // handler to post to.
        handler = new Handler(getMainLooper());

        mPushAgent.setNotificationPlaySound(2);

        // The overrides decide how Umeng messages surface. Plain notifications take the default
        // path, custom messages are tracked and toasted, and getNotification builds each
        // Notification itself.
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {
                super.dealWithNotificationMessage(context, msg);
            }

            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                // Posted to the main-looper handler because the Toast and the tracking call are
                // issued from the push callback, which may not be on the UI thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //对自定义消息的处理方式，点击或者忽略
                        boolean isClickOrDismissed = true;
                        if (isClickOrDismissed) {
                            //自定义消息的点击统计
                            UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
                        } else {
                            //自定义消息的忽略统计
                            UTrack.getInstance(getApplicationContext()).trackMsgDismissed(msg);
                        }
                        // Shows msg.custom, the custom payload text, as a long toast.
                        Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public Notification getNotification(Context context, UMessage msg) {
                // builder_id 1 selects the receive_call variant: channel "1", high importance and
                // the receive_call sound. Any other id gets channel "2", default importance and
                // the home sound; for example, builder_id 0 leads to channel "2".
                if (msg.builder_id != 1) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        //必须采用这个构造函数来创建 NotificationChannel, 旧的构造函数在适配 Android 8.0 的时候不好用
                        //准备工作 准备NotificationManager
                        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        /*
                        Android 8.0 消息通道设置的优先级最终决定了app通知消息的重要性。
                        注：app首次安装时，通知消息默认的重要性是与您在App的通道中设置的重要性级别一致的。
                        但是，若用户先进行修改了App通道的通知重要性，后升级App并修改了该通道的优先级，则其优先级不会被更新。
                        所以，当您修改通知的通道的优先级时，请务必妥善发布。
                        注意！注意！注意！如果有一个做通知的app，升级后修改了消息通道的优先级，
                        用户卸载重装后会发现你的消息优先级是高亮不出来的（这是因为用户自己选择了 "收到通知时不发出声音或振动"），
                        如果急需app升级后用户可以收到优先级高的通知，建议修改消息通道id*/
                        String channelId = "2";
                        // The channel id is also used as its visible name. The channel is created
                        // for every notification built, and a null manager only skips creation,
                        // while the builder still targets that id.
                        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelId,
                                NotificationManager.IMPORTANCE_DEFAULT);
                        Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.home);
                        notificationChannel.setSound(soundUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
                        // Configure the notification channel.
                        if (notificationManager != null) {
                            notificationManager.createNotificationChannel(notificationChannel);
                        }
                        // This builder takes the channel id, so on Android 8.0 and later the
                        // channel's sound and importance, not builder calls, govern how the
                        // notification alerts.
                        Notification.Builder builder2 = new Notification.Builder(context, channelId);
                        builder2
                                .setSmallIcon(R.drawable.icon_launcher)
                                .setWhen(System.currentTimeMillis())
                                //在下拉框中显示的大头像
                                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_launcher))
                                //在下拉框中灰色字体显示的内容
                                .setContentTitle(msg.title)
                                //在下拉框中的白色内容中显示的内容
                                .setContentText(msg.text)
                                .setAutoCancel(true);
                        return builder2.build();
                    } else {
                        // On versions before 8.0 there are no channels, so a RemoteViews layout
                        // carries the title and text and the sound is set on the builder.
                        Notification.Builder builder1 = new Notification.Builder(context);
                        RemoteViews myNotificationView = new RemoteViews(context.getPackageName(),
                                R.layout.notification_view);
                        myNotificationView.setTextViewText(R.id.notification_title, msg.title);
                        myNotificationView.setTextViewText(R.id.notification_text, msg.text);
                        // Both calls target notification_small_icon, and RemoteViews applies
                        // actions in order, so the resource id set by the next call is what the
                        // view ends up showing.
                        myNotificationView.setImageViewBitmap(R.id.notification_small_icon,
                                getLargeIcon(context, msg));
                        myNotificationView.setImageViewResource(R.id.notification_small_icon,
                                getSmallIconId(context, msg));
                        builder1.setContent(myNotificationView)
                                .setSmallIcon(getSmallIconId(context, msg))
                                .setTicker(msg.ticker)
                                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_launcher))
                                .setAutoCancel(true)
                                .setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.home));
                        return builder1.build();
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        //必须采用这个构造函数来创建 NotificationChannel, 旧的构造函数在适配 Android 8.0 的时候不好用
                        //准备工作 准备NotificationManager
                        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        /*
                        Android 8.0 消息通道设置的优先级最终决定了app通知消息的重要性。
                        注：app首次安装时，通知消息默认的重要性是与您在App的通道中设置的重要性级别一致的。
                        但是，若用户先进行修改了App通道的通知重要性，后升级App并修改了该通道的优先级，则其优先级不会被更新。
                        所以，当您修改通知的通道的优先级时，请务必妥善发布。
                        注意！注意！注意！如果有一个做通知的app，升级后修改了消息通道的优先级，
                        用户卸载重装后会发现你的消息优先级是高亮不出来的（这是因为用户自己选择了 "收到通知时不发出声音或振动"），
                        如果急需app升级后用户可以收到优先级高的通知，建议修改消息通道id*/
                        String channelId = "1";
                        // High importance lets this channel sound and appear as a heads-up
                        // notification, unlike channel "2", which uses default importance.
                        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelId,
                                NotificationManager.IMPORTANCE_HIGH);
                        Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.receive_call);
                        notificationChannel.setSound(soundUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
                        // Writes "open" = "1" into the "data1" preferences each time a builder_id
                        // 1 notification is built on Android 8.0 or later. The branch for earlier
                        // versions below does not write it, and apply() saves asynchronously.
                        SharedPreferences.Editor editor = getSharedPreferences("data1", MODE_PRIVATE).edit();
                        editor.putString("open", "1");
                        editor.apply();
                        // Configure the notification channel.
                        if (notificationManager != null) {
                            notificationManager.createNotificationChannel(notificationChannel);
                        }
                        Notification.Builder builder2 = new Notification.Builder(context, channelId);
                        builder2
                                .setSmallIcon(R.drawable.icon_launcher)
                                .setWhen(System.currentTimeMillis())
                                //在下拉框中显示的大头像
                                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_launcher))
                                //在下拉框中灰色字体显示的内容
                                .setContentTitle(msg.title)
                                //在下拉框中的白色内容中显示的内容
                                .setContentText(msg.text)
                                .setAutoCancel(true);
                        return builder2.build();
                    } else {
                        // Uses the same RemoteViews layout as the other pre-8.0 branch and differs
                        // only in the receive_call sound.
                        Notification.Builder builder1 = new Notification.Builder(context);
                        RemoteViews myNotificationView = new RemoteViews(context.getPackageName(),
                                R.layout.notification_view);
                        myNotificationView.setTextViewText(R.id.notification_title, msg.title);
                        myNotificationView.setTextViewText(R.id.notification_text, msg.text);
                        myNotificationView.setImageViewBitmap(R.id.notification_small_icon,
                                getLargeIcon(context, msg));
                        myNotificationView.setImageViewResource(R.id.notification_small_icon,
                                getSmallIconId(context, msg));
                        builder1.setContent(myNotificationView)
                                .setSmallIcon(getSmallIconId(context, msg))
                                .setTicker(msg.ticker)
                                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_launcher))
                                .setAutoCancel(true)
                                .setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.receive_call));
                        return builder1.build();
                    }
                }
            }
        };
        mPushAgent.setMessageHandler(messageHandler);
        //注册推送服务 每次调用register方法都会回调该接口
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                // Stores each new device token under "token" in the "data" preferences. The
                // callback fires on every register call, so the latest token overwrites the
                // previous one.
                SharedPreferences.Editor editor = getSharedPreferences("data", MODE_PRIVATE).edit();
                //注册成功会返回deviceToken deviceToken是推送消息的唯一标志
                Log.i(TAG, "device token: " + deviceToken);
                editor.putString("token", deviceToken);
                editor.apply();
            }

            @Override
            public void onFailure(String code, String message) {
                // A failure is only logged, and any token already saved in "data" is left as it
                // was.
                Log.i(TAG, "register failed: " + code + " " + message);
            }
        });
    }

    //查看该服务是否在运行
    public static boolean isServicesExisted(Context context, String serName) {
        // Scans all running services, with no cap because of Integer.MAX_VALUE, and returns true
        // on the first whose component class name equals serName exactly; the package is not
        // compared.
        ActivityManager myManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = myManager
                .getRunningServices(Integer.MAX_VALUE);
        for (int i = 0; i < runningService.size(); i++) {
            ActivityManager.RunningServiceInfo serviceInfo = runningService.get(i);
            ComponentName serviceName = serviceInfo.service;
            if (serviceName.getClassName().equals(serName)) {
                return true;
            }
        }
        return false;
    }

    //查看该进程是否在运行
    public static boolean isRunningTaskExist(Context context, String processName) {
        // Returns true when a running process name equals processName exactly, so "com.x" does not
        // match a process named "com.x:push".
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processList = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : processList) {
            if (info.processName.equals(processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 将app里面的字体全部换成自己想要的字体
     * <p>
     * 使用如下：
     * ContextUtils.replaceFont(this, "SERIF", "fonts/方正综艺简体.ttf");
     *
     * @param context                 上下文
     * @param oldFontName             要替换掉的字体名字
     * @param newFontNameFromAssets 在assets下面，字体文件的路径
     */
    public static void replaceFont(Context context, String oldFontName,
                                   String newFontNameFromAssets) {
        // The replacement font is loaded before the try, so any exception from loading the asset
        // is not caught by the handlers below.
        Typeface newFont = Typeface.createFromAsset(context.getAssets(), newFontNameFromAssets);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //Android 5.0 及以上
                Map<String, Typeface> newMap = new HashMap<>();
                newMap.put(oldFontName, newFont);
                Field staticField = Typeface.class.getDeclaredField("sSystemFontMap");
                staticField.setAccessible(true);
                staticField.set(null, newMap);
            } else {
                //Android 4.x.x
                Field staticField = Typeface.class.getDeclaredField(oldFontName);
                staticField.setAccessible(true);
                staticField.set(null, newFont);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTerminate() {
        // 程序终止的时候执行
        super.onTerminate();
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public void incoming() {
        // Creates a new handler on each call and registers it, replacing whatever the SDK held
        // before. It is called from initEVVoip's complete(), after EVVoipManager.init has
        // finished.
        inComingHandler = new InComingHandler();
        //需要在初始化完成后执行
        EVVoipManager.setIncomingCallback(
                inComingHandler
        );
        Log.d("weiju_sdk", "VoipSDK 来电监听绑定成功");
    }

    /**
     * Registered with EVVoipManager by incoming(). For each call it stores the call in the static
     * evVoipCall before InCallActivity is started, so the field is already set when the activity
     * launches.
     */
    private class InComingHandler implements EVVoipManager.IncomingCallback {
        @Override
        public void inComing(EVVoipCall incomingCall) {
            // remoteAccount may be null, so the log falls back to an empty name; the call's
            // hashCode is logged to tell calls apart.
            EVVoipAccount remoteAccount = incomingCall.getRemoteAccount();
            Log.d("weiju_sdk", "新来电 " + (remoteAccount != null ? remoteAccount.getUsername() : "") + " code:" + incomingCall.hashCode());
            evVoipCall = incomingCall;
            //这里写一些自定义来电逻辑，例如需要始终显示通话界面就可以这样写
            Intent callIntent = new Intent(getApplicationContext(), InCallActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called from the
            // Application context, not from an Activity.
            callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(callIntent);
        }
    }

    /**
     * Logs in only when EVVoipManager reports ready. If it is not ready, the method returns
     * without a login or a log line and leaves evVoipAccount unchanged; a login exception is
     * logged and also leaves the field unchanged.
     */
    private void initVoipAccount(String userName, String password, String displayName, String domain, int port) {
        try {
            if (EVVoipManager.isReadly()) {
                // 如果VOIP核心组件已经初始化完成，那么则可以直接调用方法进行注册登录
                evVoipAccount = EVVoipManager.login(userName, password, displayName, domain, port);
            }
        } catch (EVVoipException e) {
            e.printStackTrace();
            Log.i("WX", "Voip登录失败");
        }
    }

    public void getVoipInfoCommand() {
        // Second step of the chain started by accessTokenCommand. It asks the SDK for VoIP
        // credentials and passes the username, password, domain and port to initVoipAccount, with
        // an empty display name.
        ObtainVoipInfoCommand obtainVoipInfoCommand = new ObtainVoipInfoCommand(getApplicationContext());
        obtainVoipInfoCommand.setCallback(new InfoCallback<VoipInfo>() {
            @Override
            public void onSuccess(final VoipInfo result) {
                //也要在主线程中进行
                Activity activity = Constants.mainChain.get(Constants.mainChain.size() - 1);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initVoipAccount(result.getUsername(), result.getPassword(), "", result.getDomain(),
                                result.getPort());
                    }
                });
            }

            @Override
            public void onFailure(final CommandError error) {
                Log.i("WX", "申请Voip信息失败 错误码 " + error.getStatus() + error.getMessage());
            }
        });
        // WeijuManage.execute runs on a ThreadManager worker rather than the caller's thread, and
        // the callbacks above then return to the UI thread.
        ThreadManager.getManage().execute(new Runnable() {
            @Override
            public void run() {
                WeijuManage.execute(obtainVoipInfoCommand);
            }
        });
    }

    public void accessTokenCommand() {
        // The login name read from preferences is passed to AccessTokenCommand as the user
        // identifier, and the trailing 0 is passed as-is.
        String user_login = PreferenceController.getPreference(0, "USERLOGIN");
        try {
            //产品标识码
            AccessTokenCommand accessTokenCommand = new AccessTokenCommand(getApplicationContext(),
                    "YOUR_WEIJU_APP_ID", "YOUR_WEIJU_APP_SECRET", user_login, 0);
            // On success the chain continues to getVoipInfoCommand on the UI thread; on failure it
            // only logs, so no VoIP login happens.
            accessTokenCommand.setCallback(new CommandCallback() {
                @Override
                public void onSuccess() {
                    //也要在主线程中进行

                    //申请成功
                    Activity activity = Constants.mainChain.get(Constants.mainChain.size() - 1);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getVoipInfoCommand();
                        }
                    });


                }

                @Override
                public void onFailure(final CommandError error) {
                    //也要在主线程中进行
                    Activity activity = Constants.mainChain.get(Constants.mainChain.size() - 1);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //申请失败
                            Log.i("WX", "创建申请凭证失败 错误码 " + error.getStatus() + " 错误描述 " + error.getMessage());
                        }
                    });
                }
            });

            // Only exceptions thrown while building and scheduling the command reach the catch
            // below; errors inside the worker or the SDK arrive through the callbacks instead.
            ThreadManager.getManage().execute(new Runnable() {
                @Override
                public void run() {
                    WeijuManage.execute(accessTokenCommand);
                }
            });
        } catch (Exception ex) {
            // A failure to build the command is logged and shown as a long toast on the
            // application context.
            Log.e("ContextUtil", ex.toString());
            Toast.makeText(getApplicationContext(), "创建申请凭证失败 ", Toast.LENGTH_LONG).show();
            ex.printStackTrace();

        }
    }
}
