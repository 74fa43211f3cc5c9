/*
 * Runs the door-station call screen on several threads. Answering goes through a private
 * HandlerThread, each hangup starts its own thread, and the monitor lookup and unlock commands go
 * through ThreadManager; their results come back to views through runOnUiThread. The snapshot
 * request and the CONNECTED state fill thumbUrl, faceThumbUrl and connectedAt, and submitCallState
 * reads them once when the call ends. onCreate needs ContextUtil.evVoipCall to be set, or the
 * screen closes before any handler, listener or call callback is wired.
 */
package com.ixrirex.zerodistance.activity.called;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evideo.voip.sdk.EVVideoView;
import com.evideo.voip.sdk.EVVoipAccount;
import com.evideo.voip.sdk.EVVoipCall;
import com.evideo.voip.sdk.EVVoipCallParams;
import com.evideo.voip.sdk.EVVoipException;
import com.evideo.weiju.WeijuManage;
import com.evideo.weiju.callback.CommandCallback;
import com.evideo.weiju.callback.InfoCallback;
import com.evideo.weiju.command.unlock.CloudUnlockCommand;
import com.evideo.weiju.command.voip.ObtainMonitorListCommand;
import com.evideo.weiju.info.CommandError;
import com.evideo.weiju.info.voip.MonitorInfo;
import com.evideo.weiju.info.voip.MonitorInfoList;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixrirex.zerodistance.R;
import com.ixrirex.zerodistance.activity.BaseActivity;
import com.ixrirex.zerodistance.api.OZNet;
import com.ixrirex.zerodistance.commontools.PreferenceController;
import com.ixrirex.zerodistance.commontools.Util;
import com.ixrirex.zerodistance.model.CallingImageModel;
import com.ixrirex.zerodistance.system.ContextUtil;
import com.ixrirex.zerodistance.system.ThreadManager;
import com.ixrirex.zerodistance.ui.BaseNavigationView;
import com.ixrirex.zerodistance.utility.ABSHttpCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Incoming call from a door station, kept in ContextUtil.evVoipCall. The calling door is looked up
 * among the apartment's monitors by its SIP number; it gives the snapshot and the remote unlock.
 * The user answers into displayView, hangs up or unlocks. At the end of the call its state is
 * submitted (answered "1" or missed "0", with the call time in seconds).
 */
public class InCallActivity extends BaseActivity {

    /**
     * Queues answer() work on handleThread's looper. onDestroy clears any post that is still
     * pending.
     */
    private Handler myHandler;
    /**
     * Background-priority thread named EVVoipSDK. onDestroy quits it after removing pending posts.
     */
    private HandlerThread handleThread;
    private EVVideoView displayView;
    private final String TAG = "weiju_sdk";
    /**
     * Taken from ContextUtil.evVoipCall in onCreate. When it is null the screen finishes at once,
     * and hangup() then starts a thread that does nothing.
     */
    private EVVoipCall evVoipCall;
    /**
     * Set only when the monitor list has an entry whose voip username equals the caller's SIP
     * number. unlock() refuses to run while it is null.
     */
    private MonitorInfo monitorInfo;
    /**
     * Read from preferences in findMonitor and reused by unlock, so both send the same apartment.
     */
    private String apartmentId;
    private TextView callerView;
    private ImageView snapshotView;
    private Button answerBtn;
    /**
     * Empty until the snapshot request succeeds, and a null URL from the server is also stored as
     * empty. Because of this, submitCallState never puts null into its map.
     */
    private String thumbUrl = "";
    private String faceThumbUrl = "";
    /**
     * Wall-clock milliseconds at CONNECTED. It stays 0 when the call never connects, and
     * submitCallState reads that as a missed call.
     */
    private long connectedAt;
    /**
     * Makes sure only one call record is sent, even if END is reported twice.
     */
    private boolean reported;

    @Override
    public void onAttachedToWindow() {
        // Keeps the display on for as long as the call window is attached.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onAttachedToWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_call);
        evVoipCall = ContextUtil.evVoipCall;
        // With no pending call the screen closes here, so onDestroy later finds myHandler and
        // handleThread null and skips them.
        if (evVoipCall == null) {
            finish();
            return;
        }
        Util.getPermission(Manifest.permission.RECORD_AUDIO);

        BaseNavigationView baseNavigationView = findViewById(R.id.uinavigationView);
        baseNavigationView.setStrTitle("门口机来电");
        baseNavigationView.setClickCallback(new BaseNavigationView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });

        callerView = findViewById(R.id.callerText);
        snapshotView = findViewById(R.id.imageSnapshot);
        EVVoipAccount remoteAccount = evVoipCall.getRemoteAccount();
        // A call without a remote account uses an empty SIP number. The number is shown until
        // findMonitor replaces it with the monitor's name.
        final String sipNumber = remoteAccount != null ? remoteAccount.getUsername() : "";
        callerView.setText(sipNumber);

        displayView = (EVVideoView) getFragmentManager().findFragmentById(R.id.display_view);
        // Hidden at start; answer() hands this fragment to the SDK as the video display.
        displayView.setVisibility(View.INVISIBLE);
        // SDK answer calls run on this thread so they do not block the UI thread.
        handleThread = new HandlerThread("EVVoipSDK", android.os.Process.THREAD_PRIORITY_BACKGROUND);
        handleThread.start();
        myHandler = new Handler(handleThread.getLooper());

        //接听
        answerBtn = findViewById(R.id.answerBtn);
        answerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answer();
            }
        });
        //挂断
        Button hangupBtn = findViewById(R.id.hangupBtn);
        hangupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hangup();
            }
        });
        //开锁
        Button unlockBtn = findViewById(R.id.unlockBtn);
        unlockBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unlock();
            }
        });

        // The state callback is set before the lookup starts, so an END that arrives during the
        // lookup still submits the record and finishes.
        setupCallStateCallback();
        findMonitor(sipNumber);
    }

    @Override
    protected void onDestroy() {
        // Starts a background hangup on every destroy, including after the call has already ended.
        hangup();
        if (null != myHandler) {
            // Drops a queued answer so it cannot run after the screen is gone; the looper is
            // stopped next.
            myHandler.removeCallbacksAndMessages(null);
        }
        if (null != handleThread) {
            handleThread.quit();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null only when onCreate returned early.
        if (evVoipCall != null) {
            evVoipCall.resumeIfPaused();
        }
    }

    //按来电的sip号码找到门口机，再取它的抓拍图
    private void findMonitor(final String sipNumber) {
        apartmentId = PreferenceController.getPreference(0, "APARTMENTID");
        // The matching and the view updates in the callback are posted to the UI thread, because
        // the command runs from a worker thread.
        final ObtainMonitorListCommand command = new ObtainMonitorListCommand(getApplication(), apartmentId);
        command.setCallback(new InfoCallback<MonitorInfoList>() {
            @Override
            public void onSuccess(final MonitorInfoList result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With a null list, the caller stays shown as the SIP number and
                        // monitorInfo stays null.
                        if (result.getList() == null) {
                            return;
                        }
                        for (MonitorInfo info : result.getList()) {
                            // The first match wins and the loop returns at once, so later entries
                            // with the same username are ignored.
                            if (sipNumber.equals(info.getVoip_username())) {
                                monitorInfo = info;
                                callerView.setText(info.getName());
                                // The snapshot is requested by the matched monitor's device code.
                                getImage(info.getDevice_code());
                                return;
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(CommandError error) {
                // On failure, the SIP number stays on screen and unlock keeps refusing.
                Log.i("WX", "申请监视列表失败 " + error.getStatus() + " " + error.getMessage());
            }
        });
        // The command is handed to ThreadManager instead of running on onCreate's thread.
        ThreadManager.getManage().execute(new Runnable() {
            @Override
            public void run() {
                WeijuManage.execute(command);
            }
        });
    }

    private void getImage(String deviceCode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("device_code", deviceCode);
        OZNet.getImage(map, null, new ABSHttpCallback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                // Both URLs are kept for the call record before the picture is loaded.
                CallingImageModel model = (CallingImageModel) object;
                thumbUrl = model.getThumb_url() == null ? "" : model.getThumb_url();
                faceThumbUrl = model.getFace_thumb_url() == null ? "" : model.getFace_thumb_url();
                // Only the full snapshot is shown; the face thumbnail is kept just for the call
                // record.
                ImageLoader.getInstance().displayImage(thumbUrl, snapshotView);
            }

            @Override
            public void onFailure(long code, String msg) {
                Log.i(TAG, "获取抓拍图失败 " + code + " " + msg);
            }
        });
    }

    //接听
    private void answer() {
        // Posted to handleThread. The display fragment is put into the params so the answered
        // video renders into it. An EVVoipException is only printed.
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                EVVoipCallParams callParams = new EVVoipCallParams();
                callParams.setDisplay(displayView);
                try {
                    evVoipCall.answer(callParams);
                } catch (EVVoipException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //远程开锁
    private void unlock() {
        // Unlocking needs the matched monitor's community id and device code. Before the lookup
        // finishes, or when no monitor matched, the user gets a toast instead.
        if (monitorInfo == null) {
            Toast.makeText(getApplicationContext(), "未找到门口机，无法开锁", Toast.LENGTH_SHORT).show();
            return;
        }
        // Pairs the monitor's community and device with the apartment read in findMonitor.
        final CloudUnlockCommand unlockCommand = new CloudUnlockCommand(getApplication(), monitorInfo.getCommunity_id(),
                monitorInfo.getDevice_code(), apartmentId);
        // Both outcomes go through showToast, which posts to the UI thread.
        unlockCommand.setCallback(new CommandCallback() {
            @Override
            public void onSuccess() {
                showToast("开锁成功");
            }

            @Override
            public void onFailure(CommandError error) {
                Log.e(TAG, "错误码 " + error.getStatus() + " " + "具体信息:" + error.getMessage());
                showToast("开锁失败");
            }
        });
        ThreadManager.getManage().execute(new Runnable() {
            @Override
            public void run() {
                WeijuManage.execute(unlockCommand);
            }
        });
    }

    /**
     * Lets callers on worker threads show a toast by posting it to the UI thread.
     */
    private void showToast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //挂断
    private void hangup() {
        // The call is copied into a local before the thread starts. A null call makes the thread
        // do nothing.
        final EVVoipCall call = evVoipCall;
        new Thread() {
            public void run() {
                try {
                    if (call != null) {
                        call.hangup();
                    }
                } catch (EVVoipException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    //监听
    private void setupCallStateCallback() {
        // Every state is logged, but only CONNECTED and END change anything here.
        evVoipCall.setCallStateCallback(new EVVoipCall.CallStateCallback() {
            @Override
            public void onState(EVVoipCall.CallState callState, EVVoipCall.EndReason endReason) {
                Log.i(TAG, "onState:" + callState.toString());
                if (EVVoipCall.CallState.CONNECTED == callState) {
                    // Marks the start of the talk time, and disabling the button stops a second
                    // answer.
                    connectedAt = System.currentTimeMillis();
                    answerBtn.setEnabled(false);
                } else if (EVVoipCall.CallState.END == callState) {
                    // The record is sent before finish, so it goes out before onDestroy hangs up
                    // the ended call.
                    submitCallState();
                    finish();
                }
            }
        });
    }

    //上报通话记录：已接"1"或未接"0"，通话时长(秒)
    private void submitCallState() {
        if (reported) {
            return;
        }
        // Set before the request, so a repeated END returns early above.
        reported = true;
        boolean answered = connectedAt > 0;
        Map<String, String> map = new HashMap<String, String>();
        map.put("thumbUrl", thumbUrl);
        map.put("faceThumbUrl", faceThumbUrl);
        map.put("state", answered ? "1" : "0");
        // Example: connected at 1,000,000 ms and ended at 1,065,500 ms gives 65,500 / 1000 = 65
        // seconds, since integer division drops the half second. A missed call sends 0.
        map.put("callTime", String.valueOf(answered ? (System.currentTimeMillis() - connectedAt) / 1000 : 0));
        // Only failures are logged; on success nothing is needed because the screen is already
        // finishing.
        OZNet.submitCallState(map, null, new ABSHttpCallback() {
            @Override
            public void onFailure(long code, String msg) {
                Log.i(TAG, "上报通话记录失败 " + code + " " + msg);
            }
        });
    }
}
