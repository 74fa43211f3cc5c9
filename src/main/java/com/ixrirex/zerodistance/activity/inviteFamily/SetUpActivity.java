/*
 * Settings screen: it shows the app version and the size of the cached shared-preference data,
 * offers cache clearing, links to the about and notice screens, and holds two switches for call
 * and unlock push notifications. The switches share the call and unlock fields and
 * upLoadUserSettingMap with setUpLoadUserSettingRequest, which sends both flags to the server and
 * saves them locally when the request succeeds. Cache clearing runs on a worker thread through
 * clearCache. That thread reports completion through handler, so the size label is refreshed on
 * the main thread.
 */
package com.ixrirex.zerodistance.activity.inviteFamily;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ixrirex.zerodistance.R;
import com.ixrirex.zerodistance.activity.BaseActivity;
import com.ixrirex.zerodistance.api.OZNet;
import com.ixrirex.zerodistance.commontools.DataCleanManager;
import com.ixrirex.zerodistance.commontools.PreferenceController;
import com.ixrirex.zerodistance.model.SettingModel;
import com.ixrirex.zerodistance.ui.BaseNavigationView;
import com.ixrirex.zerodistance.ui.MyDialog;
import com.ixrirex.zerodistance.ui.ToastUtil;
import com.ixrirex.zerodistance.utility.ABSHttpCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 设置
 */

public class SetUpActivity extends BaseActivity {
    private static final String TAG = SetUpActivity.class.getSimpleName();
    /**
     * Holds this for the anonymous listeners and the worker runnable. It is set in onCreate, so
     * those callbacks must not run before that point.
     */
    private SetUpActivity setUpActivity;

    /**
     * Read once, when the activity object is constructed and before onCreate runs. A later change
     * to the stored user number is not seen by this instance.
     */
    private String user_no = PreferenceController.getPreference(0, "USERNO");

    /**
     * 版本名
     */
    private static String verName;
    private TextView cookieNum;
    private TextView prgCode;

    /**
     * Notification flags kept as strings. "0" means the notification is on; any other value, such
     * as "1" or null, shows the switch as off. Both flags are sent together on every upload.
     */
    private String call;
    private String unlock;
    /**
     * Request parameters reused across uploads. user_no and online_room_pk are put once in
     * onCreate, and the two flag keys are overwritten on each switch change.
     */
    Map<String, String> upLoadUserSettingMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_up);
        // Fills the static verName before it is shown in prgCode. If the package lookup fails,
        // verName keeps its previous value.
        getVerName(getApplicationContext());
        prgCode= (TextView) findViewById(R.id.prgCode);
        prgCode.setText(verName);
        final BaseNavigationView baseNavigationView = (BaseNavigationView) findViewById(R.id.uinavigationView);
        baseNavigationView.findViewById(R.id.lay_nav).setBackgroundColor(Color.TRANSPARENT);
        baseNavigationView.setStrTitle("设置");
        setUpActivity=this;
        baseNavigationView.setClickCallback(new BaseNavigationView.ClickCallback() {
            @Override
            public void onBackClick() {
                // Routes the navigation back button through this activity's onKeyDown with
                // KEYCODE_BACK and no KeyEvent, so it takes the same path as a back key handled
                // there.
                setUpActivity.onKeyDown(KeyEvent.KEYCODE_BACK,null);
            }

            @Override
            public void onRightClick() {

            }
        });

        //上传用户设置信息
        call = PreferenceController.getPreference(0, "NEEDCALLNOTIFY");
        unlock = PreferenceController.getPreference(0, "NEEDUNLOCKNOTIFY");
        String room_pk = PreferenceController.getPreferenceRoomPK();

        upLoadUserSettingMap=new HashMap<>();
        upLoadUserSettingMap.put("user_no", user_no);
        upLoadUserSettingMap.put("online_room_pk", room_pk);

        //设置缓存大小获取
        cookieNum = (TextView) findViewById(R.id.cookieNum);
        //获取缓存大小并显示出来
        try {
            // The size text is computed from the shared-preference file. On any failure the label
            // keeps its layout text.
            cookieNum.setText(DataCleanManager.getCacheSize(DataCleanManager.getShareFile(setUpActivity)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        View deleteCookie = findViewById(R.id.deleteCookie);
        deleteCookie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCookie();
            }
        });
        View update = findViewById(R.id.my_QRCode);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        View relationZero = findViewById(R.id.relation_zero);
        relationZero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetUpActivity.this, AboutZeroDistanceActivity.class);
                startActivity(intent);
            }
        });
        View relation_notice = findViewById(R.id.relation_notice);
        relation_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetUpActivity.this,GetNotice.class);
                startActivity(intent);
            }
        });

        //呼叫消息推送开关
        final ToggleButton messageSwitch = (ToggleButton) findViewById(R.id.messageSwitch);
        // For example, a stored "1" or a missing value leaves callNotifyOn false, and the switch
        // starts unchecked.
        boolean callNotifyOn=false;
        if ("0".equals(call)){
            callNotifyOn=true;
        }
        // The checked state is set before the listener is attached, so this initial value does not
        // trigger an upload.
        messageSwitch.setChecked(callNotifyOn);
        messageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    // The other flag's current value is written too, so each request carries both
                    // settings. The call field is updated before the request because onSuccess
                    // reads the fields, not the map.
                    upLoadUserSettingMap.put("need_unlock_notify",unlock);
                    upLoadUserSettingMap.put("need_call_notify", "0");
                    call="0";
                    setUpLoadUserSettingRequest();
                    ToastUtil.showToast("打开呼叫通知");

                }else {
                    upLoadUserSettingMap.put("need_unlock_notify",unlock);
                    upLoadUserSettingMap.put("need_call_notify", "1");
                    call="1";
                    setUpLoadUserSettingRequest();
                    ToastUtil.showToast("关闭呼叫通知");

                }
            }
        });

        //解锁消息推送开关
        final ToggleButton unlockSwitch = (ToggleButton) findViewById(R.id.unlockSwitch);
        boolean unlockNotifyOn=false;
        if ("0".equals(unlock)){
            unlockNotifyOn=true;
        }
        unlockSwitch.setChecked(unlockNotifyOn);
        unlockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    // Mirror of the call switch: the current call flag goes out with the new
                    // unlock flag. unlock is assigned before the request starts, since onSuccess
                    // reads the field when the response arrives.
                    upLoadUserSettingMap.put("need_call_notify",call);
                    upLoadUserSettingMap.put("need_unlock_notify", "0");
                    unlock="0";

                    ToastUtil.showToast("打开解锁通知");
                    setUpLoadUserSettingRequest();

                }else {
                    upLoadUserSettingMap.put("need_call_notify",call);
                    upLoadUserSettingMap.put("need_unlock_notify", "1");
                    unlock="1";

                    ToastUtil.showToast("关闭解锁通知");
                    setUpLoadUserSettingRequest();

                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from started activities are only logged; nothing on this screen acts on them.
        Log.d(TAG, "onActivityResult() called with: " + "requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
    }

    //修改后上传用户情况
    private void setUpLoadUserSettingRequest(){
        // Sends the whole map, with null as the second argument.
        OZNet.UploadUserSetting(upLoadUserSettingMap, null, new ABSHttpCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                // On success the current call and unlock fields are stored, not the values that
                // were in the request. A switch change made while a request is pending is
                // therefore what gets saved. On failure nothing is stored, and the switch keeps
                // its new position.
                SettingModel settingModel=new SettingModel();
                settingModel.setNeed_call_notify(call);
                settingModel.setNeed_unlock_notify(unlock);
                PreferenceController.setPreferenceSettingInfo(0,settingModel);
            }

            @Override
            public void onFailure(long code, String msg) {
                super.onFailure(code, msg);
            }
        });
    }

    /**
     * 删除缓存
     */
    private void deleteCookie(){
        // Shows a confirm dialog. Only the confirm button starts clearing; the cancel button just
        // closes the dialog.
        View view = View.inflate(this, R.layout.dialog_delete_cookie, null);
        final MyDialog builder = new MyDialog(this,view,R.style.dialog);
        builder.show();
       Button ok_btn= (Button) view.findViewById(R.id.btn_comfirm);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清除缓存
                Thread thread = new Thread(new clearCache());
                // The preference cleanup runs off the main thread. The folder deletion below runs
                // on the main thread at the same time and does not wait for it.
                thread.start();

                /**
                 * 删除自定义目录图片
                 */
                String allfile = Environment.getExternalStorageDirectory() + "/ZERO/";
                // Only direct entries of the ZERO folder on external storage are deleted.
                // File.delete fails on a subdirectory that still holds files, and such failures
                // are ignored.
                File file = new File(allfile);
                File files[] = file.listFiles();
                // 目录不存在或无法读取时 listFiles 返回 null
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        File f = files[i];
                        if (f.exists()) {// 如果文件存在
                            f.delete();// 删除文件
                        }
                    }
                }
                // The dialog closes right away; the completion toast arrives later from handler.
                builder.cancel();
            }
        });
        Button quxiao_btn= (Button) view.findViewById(R.id.btn_cancel);
        quxiao_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              builder.cancel();
            }
        });

    }
    private void relationZero(){
        Intent intent = new Intent(setUpActivity, AboutZeroDistanceActivity.class);
        startActivity(intent);
    }
    /**
     * Runs on a worker thread and sends message 0 only when the recomputed size text starts with
     * "0". If an exception occurs, or the size does not start with "0", the thread ends silently
     * with no toast and no label update.
     */
    class clearCache implements Runnable {
        @Override
        public void run() {
            try {
                DataCleanManager.cleanSharedPreference(setUpActivity);// 清除登录存住的数据
                if (DataCleanManager.getCacheSize(DataCleanManager.getShareFile(setUpActivity)).startsWith("0")) {
                    handler.sendEmptyMessage(0);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Created on the main thread while the activity is built, so handleMessage runs there and may
     * touch views. Message 0 shows the toast and re-reads the cache size into cookieNum.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(SetUpActivity.this, "清理完成", Toast.LENGTH_SHORT).show();
                    try {
                        cookieNum.setText(DataCleanManager
                                .getCacheSize(DataCleanManager
                                                .getShareFile(setUpActivity)
                                )
                        );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * 获取当前应用的版本名
     *
     * @param context
     */
    public static String getVerName(Context context) {
        try {
            // Flag 0 requests no extra package details, since only versionName is used.
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            verName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returns the static field, so a failed lookup returns whatever an earlier call stored, or
        // null.
        return verName;
    }

}
