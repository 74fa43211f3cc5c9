/*
 * Password sign-in screen that also routes to the forgot-password and SMS quick-login screens.
 * onCreate prefills the number from preference index 0, key USERLOGIN, and replaces it with a
 * userName extra when one is present, as after FillPwdActivity's reset. buttonLoginTouchUpInside
 * validates the number and password, builds the map and calls dengLuQingQiu. On success,
 * dengLuQingQiu stores the LoginModel, runs the application's access-token command and opens the
 * first page. The forget-password link forwards the current field text to ForgetPwdActivity.
 */
package com.ixrirex.zerodistance.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrirex.zerodistance.R;
import com.ixrirex.zerodistance.activity.BaseActivity;
import com.ixrirex.zerodistance.activity.firstpage.FirstPageActivity;
import com.ixrirex.zerodistance.api.OZNet;
import com.ixrirex.zerodistance.commontools.PreferenceController;
import com.ixrirex.zerodistance.commontools.Util;
import com.ixrirex.zerodistance.model.LoginModel;
import com.ixrirex.zerodistance.system.ContextUtil;
import com.ixrirex.zerodistance.ui.BaseNavigationView;
import com.ixrirex.zerodistance.ui.ToastUtil;
import com.ixrirex.zerodistance.utility.ABSHttpCallback;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements Handler.Callback {

    /**
     * Used only as the initial field text; the login handler reads the field again into a local of
     * the same name.
     */
    private String userName="";//手机号
    EditText editUserName;
    EditText editPwd;
    /**
     * Rebuilt on each valid login tap and read by dengLuQingQiu, so that method must run only
     * after the map is set.
     */
    Map<String,String> map;
    LoginActivity login;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        userName= PreferenceController.getPreference(0,"USERLOGIN");
        if(getIntent().getStringExtra("userName")!=null) userName=getIntent().getStringExtra("userName");
        editUserName = (EditText) findViewById(R.id.editUserName);
        editUserName.setText(userName);
        editPwd = (EditText) findViewById(R.id.editPwd);
        BaseNavigationView baseNavigationView = (BaseNavigationView) findViewById
                (R.id.uinavigationView);
        View lay_nav = baseNavigationView.findViewById(R.id.lay_nav);
        lay_nav.setBackgroundColor(Color.TRANSPARENT);
        baseNavigationView.setStrTitle("");
        login = this;
        baseNavigationView.setClickCallback(new BaseNavigationView.ClickCallback() {
            @Override
            public void onBackClick() {
              // The back arrow goes through onKeyDown with KEYCODE_BACK and a null KeyEvent, so
              // any back-key handling there applies and must tolerate a null event.
              login.onKeyDown(KeyEvent.KEYCODE_BACK, null);
            }

            @Override
            public void onRightClick() {

            }
        });

        //登陆按钮
        Button dlButton = (Button)findViewById(R.id.login);
        dlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //添加事件
                buttonLoginTouchUpInside();
            }
        });
        TextView forgetPwd = (TextView)findViewById(R.id.forgetPwd);
        forgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textviewForgetPwdTouchUpInside();
            }
        });
        //快捷登录
        TextView quickLogin = (TextView)findViewById(R.id.quickLogin);
        quickLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textviewQuickLoginTouchUpInside();
            }
        });

    }
    //按钮点击事件
    private void buttonLoginTouchUpInside(){
        String userName = Util.objectTostring(editUserName.getText()).trim();
        String passWord = Util.objectTostring(editPwd.getText()).trim();
        // Checks run in order and stop at the first failure: empty number, then bad number format,
        // then empty password.
        if(Util.isNullAndEmptyWithString(userName)){
            ToastUtil.showToast("请输入用户名!");
        }else if(!Util.isSubmitPhoneNumber(userName)){
            ToastUtil.showToast("手机号码格式错误!");
        }else if(Util.isNullAndEmptyWithString(passWord)) {
            ToastUtil.showToast("请输入密码!");
        }else {
            //向后台发送请求
            map=new HashMap<String, String>();
            // The number goes under loginUser, unlike the login_user key used by the SMS and
            // password-setting flows.
            map.put("loginUser",userName);
            map.put("password", Util.md5(passWord).toUpperCase());

            dengLuQingQiu();
        }


    }
    private void dengLuQingQiu(){
        OZNet.login(map, null, new ABSHttpCallback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                LoginModel loginModel=(LoginModel) object;
                PreferenceController.setPreference4LoginInfo(0,loginModel);
                ContextUtil contextUtil = (ContextUtil)getApplication();
                // The login info is stored before accessTokenCommand runs, the same order as the
                // other sign-in paths.
                contextUtil.accessTokenCommand();
                Intent intent=new Intent();
                intent.setClass(LoginActivity.this, FirstPageActivity.class);
                // The login screen is not finished and stays on the back stack.
                startActivity(intent);
            }

            @Override
            public void onFailure(long code, String msg) {
                ToastUtil.showToast("登陆失败："+code+"-"+msg);
            }
        });
    }

    //忘记密码点击事件
    private void textviewForgetPwdTouchUpInside(){
        EditText edit = (EditText)findViewById(R.id.editUserName);
        // Sent even when empty or malformed; ForgetPwdActivity only displays it and validates the
        // number when a code is requested.
        String userName = Util.objectTostring(edit.getText()).trim();
        Intent intent=new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("userName",userName);
        intent.putExtras(bundle);
        intent.setClass(this,ForgetPwdActivity.class);
        startActivity(intent);
    }
    //快捷登录事件
    private void textviewQuickLoginTouchUpInside(){
        Intent intent=new Intent();
        intent.setClass(this,QuickLoginActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean handleMessage(Message message) {

        // Returning false tells Handler the message was not consumed here, so the Handler's own
        // handleMessage receives it.
        return false;
    }

}
