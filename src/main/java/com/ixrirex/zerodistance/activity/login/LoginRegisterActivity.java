/*
 * Sets up the SMS SDK, requests a code for the number in editUserName, then has the server check
 * the typed code through OZNet.registAndValidatetUser. phoneNum holds the text taken from
 * editUserName at the last send tap, and the register step refuses to run while it is empty. The
 * SMSSDK event handler registered in onCreate reports send results and is unregistered in
 * onDestroy. With a stored token, none of this is set up.
 */
package com.ixrirex.zerodistance.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.mob.MobSDK;
import com.ixrirex.zerodistance.R;
import com.ixrirex.zerodistance.activity.BaseActivity;
import com.ixrirex.zerodistance.activity.firstpage.FirstPageActivity;
import com.ixrirex.zerodistance.api.OZNet;
import com.ixrirex.zerodistance.commontools.Constants;
import com.ixrirex.zerodistance.commontools.CountDownTimerUtils;
import com.ixrirex.zerodistance.commontools.Util;
import com.ixrirex.zerodistance.system.UserInfoManager;
import com.ixrirex.zerodistance.ui.BaseNavigationView;
import com.ixrirex.zerodistance.ui.ToastUtil;
import com.ixrirex.zerodistance.utility.ABSHttpCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Launcher. With a stored login it goes straight to FirstPageActivity; otherwise it registers a
 * phone number by SMS code (then FillPwdActivity with flag "1") or leads to LoginActivity.
 */
public class LoginRegisterActivity extends BaseActivity {
    /**
     * Same object as this; used as the context in listeners and in the server callback.
     */
    LoginRegisterActivity loginRegister;
    /**
     * Kept so onDestroy can unregister it. It stays null when onCreate returns early.
     */
    private EventHandler eventHandler;
    private String phoneNum;
    private String verificationCode;
    private Button verificationCodeButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginRegister = this;
        // A non-empty stored token skips this screen.
        if (!Util.isNullAndEmptyWithString(UserInfoManager.getInstance().userToken())) {
            Intent intent = new Intent();
            intent.setClass(loginRegister, FirstPageActivity.class);
            // Removed from mainChain right away, so the chain stops listing this screen while it
            // finishes. BaseActivity's own removal in onDestroy comes later.
            Constants.mainChain.remove(this);
            startActivity(intent);
            // Returns before any layout or SMS handler is set.
            finish();
            return;
        }
        setContentView(R.layout.activity_login_register);
        // The SMS SDK is set up only on the registration path, before the handler is registered
        // below.
        MobSDK.init(this,"YOUR_MOB_APP_KEY","YOUR_MOB_APP_SECRET");
        BaseNavigationView baseNavigationView = (BaseNavigationView) findViewById
                (R.id.uinavigationView);
        View lay_nav = baseNavigationView.findViewById(R.id.lay_nav);
        lay_nav.setBackgroundColor(Color.TRANSPARENT);
        // Empty title over a transparent bar.
        baseNavigationView.setStrTitle("");
        baseNavigationView.setClickCallback(new BaseNavigationView.ClickCallback() {
            @Override
            public void onBackClick() {
                loginRegister.finish();
            }

            @Override
            public void onRightClick() {

            }
        });
        verificationCodeButton =(Button)findViewById(R.id.buttonVerificationCode);
        verificationCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonVerificationCodeTouchUpInside();
            }
        });
        Button registerBtn = (Button)findViewById(R.id.registerBtn);
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerButtonTopwd();
            }
        });
        //已有账号，去登录
        TextView toLogin = (TextView)findViewById(R.id.toLogin);
        toLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(loginRegister, LoginActivity.class);
                startActivity(intent);
            }
        });
        eventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                // Any SDK error is shown with its message. Success is announced only for the code
                // request event; other events are silent.
                if (data instanceof Throwable) {
                    Throwable throwable = (Throwable) data;
                    String msg = throwable.getMessage();
                    Toast.makeText(LoginRegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
                }else{
                    if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE){
                        ToastUtil.showToast("获取验证码成功 ");
                    }
                }
            }
        };
        SMSSDK.registerEventHandler(eventHandler);
    }
    //获取验证码
    private void buttonVerificationCodeTouchUpInside(){
        EditText edit=(EditText)findViewById(R.id.editUserName);
        // Stored on tap, so registering uses the number from the last send tap even if the field
        // was edited afterwards.
        phoneNum = Util.objectTostring(edit.getText()).trim();
        if(Util.isNullAndEmptyWithString(phoneNum)){
            ToastUtil.showToast("请输入手机号码!");
        }else if(!Util.isSubmitPhoneNumber(phoneNum)){
            ToastUtil.showToast("手机号码格式错误!");
        }else {
            // The country code is fixed to +86. The countdown starts right after the request,
            // without waiting for the SDK result.
            SMSSDK.getVerificationCode("+86",phoneNum);
            // Runs 60,000 ms in 1,000 ms ticks, so the button shows whole seconds left and is
            // enabled again at the end.
            CountDownTimerUtils timer = new CountDownTimerUtils(verificationCodeButton, 60000, 1000);
            timer.start();
        }
    }
    private void registerButtonTopwd(){
        EditText edit = (EditText)findViewById(R.id.editVerificationCode);
        verificationCode = Util.objectTostring(edit.getText()).trim();
        // phoneNum is empty until the send button has been tapped with some text, so the user is
        // asked to request a code first.
        if(Util.isNullAndEmptyWithString(phoneNum)){
            ToastUtil.showToast("请先获取验证码!");
        }else if(Util.isNullAndEmptyWithString(verificationCode)){
            ToastUtil.showToast("请输入验证码!");
        }else {
            //向后台校验验证码，通过后设置密码
            Map<String,String> map = new HashMap<>();
            // Here the server checks the code, not SMSSDK.
            map.put("login_user",phoneNum);
            map.put("verification_code",verificationCode);
            OZNet.registAndValidatetUser(map,null, new ABSHttpCallback() {
                @Override
                public void onSuccess(Object success) {
                    super.onSuccess(success);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("userName",phoneNum);
                    // FillPwdActivity gets the number as userName and flag "1"; this screen stays
                    // open below it.
                    bundle.putString("flag","1");
                    intent.putExtras(bundle);
                    intent.setClass(loginRegister,FillPwdActivity.class);
                    loginRegister.startActivity(intent);
                }
            });
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skipped when onCreate returned early with a stored token.
        if (eventHandler != null) {
            SMSSDK.unregisterEventHandler(eventHandler);
        }
    }
}
