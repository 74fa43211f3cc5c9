/*
 * Lets the user change their password. The user number is read once when the screen opens. The
 * button takes both fields, trimmed, and passes each through Util.md5 and upper-cases it. The
 * request goes through OZNet.updatePwd. The screen closes with a toast only when the result code
 * is 0. Any other code, or a transport failure, leaves the screen open with no message of its own.
 */
package com.ixrirex.zerodistance.activity.datumBase;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixrirex.zerodistance.R;
import com.ixrirex.zerodistance.activity.BaseActivity;
import com.ixrirex.zerodistance.api.OZNet;
import com.ixrirex.zerodistance.commontools.Util;
import com.ixrirex.zerodistance.model.JsonResult;
import com.ixrirex.zerodistance.ui.BaseNavigationView;
import com.ixrirex.zerodistance.ui.ToastUtil;
import com.ixrirex.zerodistance.utility.ABSHttpCallback;

import java.util.HashMap;
import java.util.Map;

public class MyPwdActivity extends BaseActivity {
    private MyPwdActivity mpwdActivity;
    private String user_no;
    private EditText passwordOld;
    private EditText passwordNew;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_pwd);

        user_no = Util.getApiCommonParams().get("userno");

        BaseNavigationView baseNavigationView = (BaseNavigationView) findViewById(R.id.uinavigationView);
        baseNavigationView.findViewById(R.id.lay_nav).setBackgroundColor(Color.TRANSPARENT);
        baseNavigationView.setStrTitle("修改密码");
        mpwdActivity = this;
        baseNavigationView.setClickCallback(new BaseNavigationView.ClickCallback() {
            @Override
            public void onBackClick() {
                mpwdActivity.finish();
            }

            @Override
            public void onRightClick() {

            }
        });

        passwordOld = (EditText) findViewById(R.id.pwd_old);
        passwordNew = (EditText) findViewById(R.id.pwd_new);

        Button updatePwd = (Button) findViewById(R.id.updatePwd);
        updatePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updatePwdBtnClick();
            }
        });
    }

    private void updatePwdBtnClick() {
        // Trimming means leading or trailing spaces typed in either field are never sent.
        String password_old = Util.objectTostring(passwordOld.getText()).trim();
        String password_new = Util.objectTostring(passwordNew.getText()).trim();
        final Map<String, String> map = new HashMap<>();
        map.put("user_no", user_no);
        map.put("password_old", Util.md5(password_old).toUpperCase());
        // The same transformed new password goes under both password_new and password.
        map.put("password_new", Util.md5(password_new).toUpperCase());
        map.put("password", Util.md5(password_new).toUpperCase());

        OZNet.updatePwd(map, null, new ABSHttpCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                JsonResult result = (JsonResult)data;
                // A success callback with a nonzero code is treated as a failed change: the screen
                // stays open and shows no toast.
                if(0 == result.getCode()){
                    mpwdActivity.finish();
                    ToastUtil.showToast("密码修改成功");
                }
            }

            @Override
            public void onFailure(long code, String msg) {
                super.onFailure(code, msg);
            }
        });
    }
}
