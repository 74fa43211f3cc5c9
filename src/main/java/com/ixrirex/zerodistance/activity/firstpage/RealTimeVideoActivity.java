/*
 * Places a video call to a SIP number from the intent and offers door unlock, mute and snapshot
 * actions while the call is up. Call setup and snapshots run one at a time on a background
 * HandlerThread through myHandler. mainHandler carries results back to the UI. evVoipCall is
 * shared across these threads: it is set on the worker, read by the button handlers and cleared on
 * the main thread after hangup. Each action shows a MyDialog held in the single builder field and
 * closes it after two seconds. A call END state finishes the activity, and onDestroy starts hangup
 * on its own thread before stopping the worker thread.
 */
package com.ixrirex.zerodistance.activity.firstpage;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evideo.voip.sdk.EVVideoView;
import com.evideo.voip.sdk.EVVoipAccount;
import com.evideo.voip.sdk.EVVoipCall;
import com.evideo.voip.sdk.EVVoipCallParams;
import com.evideo.voip.sdk.EVVoipException;
import com.evideo.voip.sdk.EVVoipManager;
import com.evideo.weiju.WeijuManage;
import com.evideo.weiju.callback.CommandCallback;
import com.evideo.weiju.command.unlock.CloudUnlockCommand;
import com.evideo.weiju.info.CommandError;
import com.evideo.weiju.info.voip.MonitorInfo;
import com.ixrirex.zerodistance.R;
import com.ixrirex.zerodistance.activity.BaseActivity;
import com.ixrirex.zerodistance.commontools.Constants;
import com.ixrirex.zerodistance.system.ContextUtil;
import com.ixrirex.zerodistance.system.ThreadManager;
import com.ixrirex.zerodistance.ui.BaseNavigationView;
import com.ixrirex.zerodistance.ui.MyDialog;

import java.io.File;

public class RealTimeVideoActivity extends BaseActivity {

    /**
     * Bound to handleThread's looper in onCreate; getLooper waits until that looper exists, so
     * posting is possible as soon as onCreate reaches handleCall.
     */
    private Handler myHandler;
    private Handler mainHandler;
    private HandleThread handleThread;
    private EVVideoView displayView;
    private final String TAG = "weiju_sdk";
    /**
     * The intended microphone state, starting as enabled; each mute tap flips it before applying
     * it to the call.
     */
    private boolean micStatus = true;
    /**
     * A fixed file name, so each successful snapshot overwrites the previous one in external
     * storage.
     */
    private String photoPath = Environment.getExternalStorageDirectory() + File.separator + "evideo_voip_shot.jpg";
    /**
     * Intent extra keys read in onCreate; KEY_BTN_UNLOCK_VISIBLE is not read anywhere in this
     * class.
     */
    public static final String KEY_MONITOR = "monitor";
    public static final String KEY_BTN_UNLOCK_VISIBLE = "btn_unlock_visible";
    public static final String KEY_APARTMENT_ID = "apartment_id";
    public static final String KEY_SIP_NUMBER = "sip_number";
    private MonitorInfo monitorInfo;
    private String toNumber;
    private TextView callInfoView;
    private String apartmentId;
    /**
     * Assigned on handleThread by handleCall, read on the main thread by the buttons and onResume,
     * and set back to null through a main-looper post after hangup.
     */
    public EVVoipCall evVoipCall;
    /**
     * The three actions share this one field, so each delayed dismiss closes whichever dialog the
     * field holds two seconds later, not necessarily the one it opened.
     */
    private MyDialog builder;

    @Override
    public void onAttachedToWindow() {
        // Keeps the display on for as long as this window is attached, so the video is not cut off
        // by the screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onAttachedToWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_time_video);

        BaseNavigationView baseNavigationView = findViewById(R.id.uinavigationView);
        baseNavigationView.setStrTitle("实时视频");

        //返回按钮
        baseNavigationView.getBtnLeft();
        baseNavigationView.setClickCallback(new BaseNavigationView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });

        //开锁
        ImageView imageUnlock = findViewById(R.id.imageUnlock);
        imageUnlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Taps before the call object exists, or on an incoming call, do nothing;
                // monitorInfo comes from the KEY_MONITOR extra.
                if(evVoipCall != null && EVVoipCall.CallDirection.OUTGOING == evVoipCall.getDirection()){ //主动呼出 才可以远程开锁
                    String code = monitorInfo.getDevice_code();
                    int cid = monitorInfo.getCommunity_id();
                    // A community id of 0 or an empty device code skips the command without any
                    // message to the user.
                    if (cid != 0 && !TextUtils.isEmpty(code)){
                        Log.i(TAG, "cid:"+cid +" code:" +  code);
                        //远程开锁
                        final CloudUnlockCommand unlockCommand = new CloudUnlockCommand(getApplication(), cid, code, apartmentId);
                        unlockCommand.setCallback(new CommandCallback() {
                            //开锁成功
                            @Override
                            public void onSuccess() {
                                // The success callback may arrive off the UI thread, so the toast
                                // and dialog go through runOnUiThread on the last activity in
                                // Constants.mainChain.
                                Constants.mainChain.get(Constants.mainChain.size() - 1).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), "开锁成功", Toast.LENGTH_SHORT).show();
                                        Log.i("WX", "开锁成功");

                                        View view = View.inflate(RealTimeVideoActivity.this, R.layout.dialog_real_time_video,null);
                                        ImageView imageView = view.findViewById(R.id.imageView);
                                        imageView.setBackgroundResource(R.drawable.smart_home_unlock_success);
                                        TextView textView = view.findViewById(R.id.textView);
                                        textView.setText("开锁成功");
                                        // The dialog is given 600 by 400 and the shared dialog
                                        // style; this one replaces any dialog reference builder
                                        // already held.
                                        builder = new MyDialog(RealTimeVideoActivity.this, 600, 400, view, R.style.dialog);
                                        builder.show();
                                        // The no-argument Handler here is created on the UI
                                        // thread, so the dismiss runs there two seconds later.
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                if (builder != null && builder.isShowing()) {
                                                    builder.dismiss();
                                                }
                                            }
                                        }, 2000);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(CommandError error) {
                                //开锁失败
                                Log.e(TAG, "错误码 " + error.getStatus() + " " + "具体信息:" + error.getMessage());
                                Log.i("WX", "开锁失败 错误码 " + error.getStatus());
                            }

                        });
                        // The command runs on the ThreadManager pool, so the tap handler returns
                        // at once.
                        ThreadManager.getManage().execute(new Runnable() {
                            @Override
                            public void run() {
                                WeijuManage.execute(unlockCommand);
                            }
                        });
                    }
                }
            }
        });

        //免提(静音)
        ImageView imageQuiet = findViewById(R.id.imageQuiet);
        imageQuiet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The microphone is on when a call starts, so the first tap mutes it. Without a call
                // the flag still flips, and the dialog keeps the layout's default text.
                micStatus = !micStatus;
                if (evVoipCall != null) {
                    evVoipCall.enableMicrophone(micStatus);
                }
                View v = View.inflate(RealTimeVideoActivity.this, R.layout.dialog_real_time_video,null);
                ImageView imageView = v.findViewById(R.id.imageView);
                imageView.setBackgroundResource(R.drawable.smart_home_quiet_success);
                TextView textView = v.findViewById(R.id.textView);
                if (evVoipCall != null) {
                    if (!evVoipCall.isMicrophoneEnabled()) {
                        textView.setText("已切换成静音");
                    }else {
                        textView.setText("已关闭静音");
                    }
                }
                builder = new MyDialog(RealTimeVideoActivity.this, 600, 400, v, R.style.dialog);
                builder.show();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (builder != null && builder.isShowing()) {
                            builder.dismiss();
                        }
                    }
                }, 2000);
            }
        });

        //抓图
        ImageView imageCapture = findViewById(R.id.imageCapture);
        imageCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The snapshot is queued behind any pending call setup on the same worker thread.
                // If there is no call or snapshot returns false, nothing is shown.
                myHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(null != evVoipCall && evVoipCall.snapshot(new File(photoPath))){
                            // The confirmation goes through mainHandler, so onDestroy's
                            // removeCallbacksAndMessages drops it if the screen closes first.
                            mainHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(),"保存至" + photoPath,Toast.LENGTH_SHORT).show();
                                    View v = View.inflate(RealTimeVideoActivity.this, R.layout.dialog_real_time_video,null);
                                    ImageView imageView = v.findViewById(R.id.imageView);
                                    imageView.setBackgroundResource(R.drawable.smart_home_capture_success);
                                    TextView textView = v.findViewById(R.id.textView);
                                    textView.setText("抓图成功");
                                    builder = new MyDialog(RealTimeVideoActivity.this, 600, 400, v, R.style.dialog);
                                    builder.show();
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            if (builder != null && builder.isShowing()) {
                                                builder.dismiss();
                                            }
                                        }
                                    }, 2000);
                                }
                            });
                        }
                    }
                });
            }
        });

        // display_view is found as a fragment, hidden at first, and later passed as the call's
        // display target in handleCall.
        displayView = (EVVideoView) getFragmentManager().findFragmentById(R.id.display_view);
        displayView.setVisibility(View.INVISIBLE);
        // Both handlers and the worker thread must exist before handleCall, which posts to
        // myHandler; the capture tap also depends on myHandler.
        mainHandler = new Handler(Looper.getMainLooper());
        handleThread = new HandleThread();
        handleThread.start();
        myHandler = new Handler(handleThread.getLooper());

        // Any of these extras may be absent, giving null; a null monitorInfo is only touched when
        // an outgoing call exists and unlock is tapped.
        monitorInfo = (MonitorInfo) getIntent().getSerializableExtra(KEY_MONITOR);
        toNumber = getIntent().getStringExtra(KEY_SIP_NUMBER);
        apartmentId = getIntent().getStringExtra(KEY_APARTMENT_ID);

        //需要把sip账号信息初始化传入sdk
        if (null == ContextUtil.evVoipAccount ||
                EVVoipAccount.AccountState.ONLINE != ContextUtil.evVoipAccount.getState()) {
            ContextUtil app = (ContextUtil) getApplication();
            app.getVoipInfoCommand();
        }
        //发起呼叫
        handleCall();
    }

    /**
     * A single named worker at background priority, so SDK calls posted through myHandler run one
     * after another, never at the same time.
     */
    private class HandleThread extends HandlerThread {
        public HandleThread() {
            super("EVVoipSDK", android.os.Process.THREAD_PRIORITY_BACKGROUND);
        }
    }

    @Override
    protected void onDestroy() {
        // hangup's thread joins handleThread, and that join can return only after quit below.
        // Pending call setup and snapshot posts are removed first, but a message already running
        // finishes before the thread ends.
        hangup();
        if (builder != null && builder.isShowing()) {
            builder.dismiss();
        }
        if(null != myHandler){
            myHandler.removeCallbacksAndMessages(null);
        }
        if(null != handleThread){
            handleThread.quit();
        }
        if(null != mainHandler){
            // This clears only mainHandler; hangup posts through its own main-looper Handler, so
            // evVoipCall is still set to null after the activity is destroyed.
            mainHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (evVoipCall != null) {
            // Lets the SDK resume a call it paused while the activity was in the background.
            evVoipCall.resumeIfPaused();
        }
    }

    //呼叫sip号码
    private void handleCall() {
        // With an empty or missing SIP number, no call is placed and the screen stays open showing
        // the hidden view.
        if (!TextUtils.isEmpty(toNumber)) {
            myHandler.post(new Runnable() {
                @Override
                public void run() {
                    EVVoipCallParams callParams = new EVVoipCallParams();
                    callParams.setDisplay(displayView);
                    try {
                        evVoipCall = EVVoipManager.call(toNumber, callParams);
                        // The state callback is attached on the worker thread right after call
                        // returns, so END can finish the activity once it is registered.
                        setupCallStateCallback();
                    } catch (EVVoipException e) {
                        e.printStackTrace();
                        // A failed call attempt closes the screen, so the user never sees a
                        // silent, call-less video page.
                        finish(); //呼叫异常 关闭此界面
                    }

                }
            });
        }
    }

    //挂断
    private void hangup() {
        // evVoipCall is cleared only after hangup() returns, and on the main thread. A call still
        // being set up on handleThread is waited for; onDestroy quits that thread.
        new Thread() {
            public void run() {
                try {
                    // If hangup throws, the exception is only printed, and evVoipCall keeps its
                    // value.
                    handleThread.join();
                    if (evVoipCall != null) {
                        evVoipCall.hangup();
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                evVoipCall = null;
                            }
                        });
                    }
                } catch (EVVoipException | InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    //监听
    private void setupCallStateCallback() {
        if (evVoipCall!= null) {
            // Only END changes anything; the other states are logged.
            evVoipCall.setCallStateCallback(new EVVoipCall.CallStateCallback() {
                @Override
                public void onState(EVVoipCall.CallState callState, EVVoipCall.EndReason endReason) {
                    Log.i(TAG, "onState:"+callState.toString());
                    if (EVVoipCall.CallState.INCOMING == callState) {
                        //有电话进来
                        Log.d(TAG, "新来电");
                    }else if (EVVoipCall.CallState.OUTGOING == callState) {
                        //开始拨打电话
                        Log.d(TAG, "呼出");
                    }else if (EVVoipCall.CallState.CONNECTED == callState) {
                        //连接成功，可由此回调判断，通话状态由对方是否可对话
                        Log.d(TAG, "进入通话状态 ");
                    }else if (EVVoipCall.CallState.END == callState) {
                        //通话结束
                        Log.d(TAG, "通话结束 ");
                        // A null or NONE reason skips the reason log, but finish still runs for
                        // every END, whether the call was busy, rejected, timed out or ended
                        // normally.
                        if(null!=endReason){
                            if(EVVoipCall.EndReason.NONE!=endReason){
                                if (EVVoipCall.EndReason.BUSY == endReason) {
                                    Log.e(TAG, "对方忙");
                                } else if (EVVoipCall.EndReason.NOTFOUND == endReason) {
                                    Log.e(TAG, "对方不在线");
                                } else if (EVVoipCall.EndReason.TIMEOUT == endReason) {
                                    Log.e(TAG, "呼叫超时");
                                } else if (EVVoipCall.EndReason.REJECTED == endReason) {
                                    Log.e(TAG, "挂断电话");
                                }else if(EVVoipCall.EndReason.UNKNOW == endReason){
                                    Log.e(TAG, "未知错误:" + endReason.getCode());
                                }
                            }
                        }
                        finish();
                    }
                }

            });
        }
    }
}
