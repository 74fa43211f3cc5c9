/*
 * Sets a new password for the phone number passed in by the caller and submits it either as a
 * registration or as a password reset. onCreate reads userName and flag from the intent extras and
 * wires up the back and confirm buttons. loginBtnClick checks both entries, fills the shared map
 * with the number and the upper-cased md5 of the password, and then picks the request by flag.
 * Only flag "1" registers; any other value resets, including null when no extras arrived.
 * Registration signs the user in and opens the first page, while a reset returns to LoginActivity
 * with the number prefilled.
 */
package com.ixrirex.zerodistance.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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

public class FillPwdActivity extends BaseActivity {
    /**
     * Request parameters, kept across taps; put replaces the same two keys each time, so a retry
     * sends only the latest values.
     */
    private Map<String,String> map =new HashMap<>();
    private String userName;//手机号
    private String PwdTwo;//重复密码
    private String Pwd;//密码
    /**
     * Chooses the request in loginBtnClick: "1" means register and anything else means update.
     * ForgetPwdActivity sends "2".
     */
    private String flag;
    private FillPwdActivity fillPwd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_pwd);
        Bundle bundle = getIntent().getExtras();
        //判断Bundle不为空
        if(bundle!=null){
            userName=bundle.getString("userName");
            flag=bundle.getString("flag");
        }
        BaseNavigationView baseNavigationView = (BaseNavigationView) findViewById
                (R.id.uinavigationView);
        View lay_nav = baseNavigationView.findViewById(R.id.lay_nav);
        lay_nav.setBackgroundColor(Color.TRANSPARENT);
        baseNavigationView.setStrTitle("");
        fillPwd=this;
        baseNavigationView.setClickCallback(new BaseNavigationView.ClickCallback() {
            @Override
            public void onBackClick() {
                fillPwd.finish();
            }

            @Override
            public void onRightClick() {

            }
        });
        Button dlButton = (Button)findViewById(R.id.loginBtn);
        dlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //添加事件
                loginBtnClick();
            }
        });
    }
    //登录按钮点击事件
    private void loginBtnClick(){
        EditText edit = (EditText)findViewById(R.id.editPwd);
        EditText editTwo = (EditText)findViewById(R.id.editPwdTwo);
        // Both fields are trimmed, so a password made only of spaces counts as empty, and leading
        // or trailing spaces are never hashed.
        String passWord = Util.objectTostring(edit.getText()).trim();
        String passWordTwo = Util.objectTostring(editTwo.getText()).trim();
        //首先鉴别是否为空，是否一致
        if(Util.isNullAndEmptyWithString(passWord)||Util.isNullAndEmptyWithString(passWordTwo)) {
            ToastUtil.showToast("请输入密码!");
        }else if(Util.isNullAndEmptyWithString(passWord)||
                (passWord.equals(passWordTwo))){
            //向后台提交密码
            map.put("login_user",userName);
            // Only the upper-cased result of Util.md5 goes to the server, never the typed text.
            map.put("password", Util.md5(passWord).toUpperCase());
            if("1".equals(flag)){
                registUser();
            }else {
                updatepassword();
            }
        }else {
            ToastUtil.showToast("两次输入密码不一致!");
            // Both fields are cleared on a mismatch so the user retypes the pair.
            edit.setText("");
            editTwo.setText("");
        }
    }
    private void updatepassword(){
        OZNet.updatePassword(map,null, new ABSHttpCallback() {
            @Override
            public void onSuccess(Object success) {
                super.onSuccess(success);
                ToastUtil.showToast("更新密码成功");
                Intent intent =new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("userName",userName);
                intent.putExtras(bundle);
                intent.setClass(fillPwd,LoginActivity.class);
                // This screen finishes before LoginActivity starts; there the userName extra
                // overrides the number stored in preferences, so the reset number appears
                // prefilled.
                fillPwd.finish();
                startActivity(intent);
            }

            @Override
            public void onFailure(long code, String msg) {
                ToastUtil.showToast("更新密码失败："+code+"-"+msg);
            }
        });
    }
    private void registUser(){
        OZNet.registUser(map, null, new ABSHttpCallback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                ToastUtil.showToast("设置密码成功");
                LoginModel loginModel=(LoginModel) object;
                // Stores the returned LoginModel under index 0, the same slot LoginActivity and
                // QuickLoginActivity write after a sign-in, then asks the application object to
                // run its access-token command.
                PreferenceController.setPreference4LoginInfo(0,loginModel);
                ContextUtil contextUtil = (ContextUtil)getApplication();
                contextUtil.accessTokenCommand();
                Intent intent=new Intent();
                intent.setClass(fillPwd, FirstPageActivity.class);
                // Unlike the reset path, this activity is not finished and stays on the back
                // stack.
                fillPwd.startActivity(intent);
            }

            @Override
            public void onFailure(long code, String msg) {
                ToastUtil.showToast("更新密码失败："+code+"-"+msg);
            }
        });
    }
}
