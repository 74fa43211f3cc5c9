/*
 * First step of resetting a forgotten password: an SMS code is sent to a phone number, and the
 * typed code is checked by the server before FillPwdActivity opens. onCreate initialises MobSDK,
 * prefills the number from the userName extra, wires up the buttons and registers an SMSSDK event
 * handler that reports send errors and success as toasts. The code button validates the number and
 * asks SMSSDK to send a code. The next button posts the number and code through OZNet and, on
 * success, hands the number on with flag "2" so FillPwdActivity runs the password update.
 */
package com.ixrirex.zerodistance.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.mob.MobSDK;
import com.ixrirex.zerodistance.R;
import com.ixrirex.zerodistance.activity.BaseActivity;
import com.ixrirex.zerodistance.api.OZNet;
import com.ixrirex.zerodistance.commontools.CountDownTimerUtils;
import com.ixrirex.zerodistance.commontools.Util;
import com.ixrirex.zerodistance.ui.BaseNavigationView;
import com.ixrirex.zerodistance.ui.ToastUtil;
import com.ixrirex.zerodistance.utility.ABSHttpCallback;

import java.util.HashMap;
import java.util.Map;

public class ForgetPwdActivity extends BaseActivity {
    ForgetPwdActivity fgtPwd;
    private EventHandler eventHandler;
    /**
     * Set from the extras in onCreate, then overwritten on each code-button tap before validation;
     * nextButtonTopwd sends whatever it last held. E.g. if the screen opens with number A and the
     * user types number B but never taps the code button, A is still sent.
     */
    private String phoneNum;
    private String verificationCode;
    private Button verificationCodeButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        MobSDK.init(this,"YOUR_MOB_APP_KEY","YOUR_MOB_APP_SECRET");
        Intent intent=this.getIntent();
        Bundle bundle=intent.getExtras();
        // Requires the starting intent to carry extras, since getExtras returns null otherwise.
        // LoginActivity's forget-password handler always supplies userName, possibly empty.
        phoneNum=bundle.getString("userName");
        EditText edit=(EditText)findViewById(R.id.editUserName);
        edit.setText(phoneNum);
        BaseNavigationView baseNavigationView = (BaseNavigationView) findViewById
                (R.id.uinavigationView);
        View lay_nav = baseNavigationView.findViewById(R.id.lay_nav);
        lay_nav.setBackgroundColor(Color.TRANSPARENT);
        baseNavigationView.setStrTitle("");
        fgtPwd=this;
        baseNavigationView.setClickCallback(new BaseNavigationView.ClickCallback() {
            @Override
            public void onBackClick() {
                fgtPwd.finish();
            }

            @Override
            public void onRightClick() {

            }
        });
        verificationCodeButton =(Button)fgtPwd.findViewById(R.id.buttonVerificationCode);
        verificationCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonVerificationCodeTouchUpInside();
            }
        });
        Button next = (Button)findViewById(R.id.nextBtn);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextButtonTopwd();
            }
        });
        // Receives the result of each SMSSDK request. A Throwable in data means failure, and its
        // message is shown; otherwise only the send event gives feedback. This activity never
        // calls the SMSSDK submit method, so that branch stays empty.
        eventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                if (data instanceof Throwable) {
                    Throwable throwable = (Throwable) data;
                    String msg = throwable.getMessage();
                    Toast.makeText(ForgetPwdActivity.this, msg, Toast.LENGTH_SHORT).show();
                }else{
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    }else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE){
                        ToastUtil.showToast("获取验证码成功 ");
                    }
                }
            }
        };
        SMSSDK.registerEventHandler(eventHandler);
    }
    //按钮点击事件
    private void buttonVerificationCodeTouchUpInside(){
        EditText edit=(EditText)findViewById(R.id.editUserName);
        phoneNum = Util.objectTostring(edit.getText()).trim();
        if(Util.isNullAndEmptyWithString(phoneNum)){
            ToastUtil.showToast("请输入手机号码!");
        }else if(!Util.isSubmitPhoneNumber(phoneNum)){
            ToastUtil.showToast("手机号码格式错误!");
        }else {
            // The number is always sent with the +86 country prefix.
            SMSSDK.getVerificationCode("+86",phoneNum);
            // A new timer is built on every accepted tap and drives the code button with 60000 and
            // 1000 as its two durations.
            CountDownTimerUtils timer = new CountDownTimerUtils(verificationCodeButton, 60000, 1000);
            timer.start();
        }
    }
    private void nextButtonTopwd(){
        //校验验证码
        EditText edit = (EditText)findViewById(R.id.editVerificationCode);
        verificationCode = Util.objectTostring(edit.getText()).trim();
        if(Util.isNullAndEmptyWithString(verificationCode)){
            ToastUtil.showToast("请输入验证码!");
        }else {
            //向后台请求数据，判断验证码是否正确
            Map<String,String> map = new HashMap<>();
            map.put("login_user",phoneNum);
            map.put("verification_code",verificationCode);
            OZNet.forgetAndValidatetUser(map,null, new ABSHttpCallback() {
                @Override
                public void onSuccess(Object success) {
                    super.onSuccess(success);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("userName",phoneNum);
                    // Flag "2" sends FillPwdActivity down its update path; this screen is not
                    // finished, so back returns here.
                    bundle.putString("flag","2");
                    intent.putExtras(bundle);
                    intent.setClass(fgtPwd,FillPwdActivity.class);
                    fgtPwd.startActivity(intent);
                }

                @Override
                public void onFailure(long code, String msg) {
                    // Failure falls through to the base callback, and no toast is shown here.
                    super.onFailure(code, msg);
                }
            });
        }
    }

}
