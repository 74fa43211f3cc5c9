/*
 * Lets the user change their display name. The button reads the trimmed text and sends it with the
 * user number through OZNet.updateUserName. On success the new name is stored under USERNAME in
 * the ZeroDistanceSettings preferences, then the screen closes with a toast. On failure the screen
 * also closes, and the toast shows the error code and message.
 */
package com.ixrirex.zerodistance.activity.datumBase;

import android.Manifest;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixrirex.zerodistance.R;
import com.ixrirex.zerodistance.activity.BaseActivity;
import com.ixrirex.zerodistance.api.OZNet;
import com.ixrirex.zerodistance.commontools.Constants;
import com.ixrirex.zerodistance.commontools.Util;
import com.ixrirex.zerodistance.ui.BaseNavigationView;
import com.ixrirex.zerodistance.ui.ToastUtil;
import com.ixrirex.zerodistance.utility.ABSHttpCallback;

import java.util.HashMap;
import java.util.Map;

public class MyNickActivity extends BaseActivity {
    /**
     * Set on each click and read again in the success callback, so the saved name is the one from
     * the latest click.
     */
    String user_no;
    String nickName;
    private MyNickActivity mnActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_nick);

        BaseNavigationView baseNavigationView = (BaseNavigationView) findViewById(R.id.uinavigationView);
        baseNavigationView.findViewById(R.id.lay_nav).setBackgroundColor(Color.TRANSPARENT);
        baseNavigationView.setStrTitle("修改昵称");
        mnActivity = this;
        baseNavigationView.setClickCallback(new BaseNavigationView.ClickCallback() {
            @Override
            public void onBackClick() {
                mnActivity.finish();
            }

            @Override
            public void onRightClick() {

            }
        });

        Button updateNick = (Button) findViewById(R.id.updateNick);
        updateNick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateNickBtnClick();
            }
        });
    }

    /**
     * There is no length or empty check: a blank field is sent as an empty user_name.
     */
    private void updateNickBtnClick() {
        user_no = Util.getApiCommonParams().get("userno");

        EditText updateNick = (EditText) findViewById(R.id.nick_text);
        nickName = Util.objectTostring(updateNick.getText()).trim();
        final Map<String, String> map = new HashMap<>();
        map.put("user_no", user_no);
        map.put("user_name", nickName);

        OZNet.updateUserName(map, null, new ABSHttpCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);

                // Calls Util.getPermission for external storage before writing. The write itself
                // goes to private SharedPreferences.
                Util.getPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                SharedPreferences pref = Constants.mContext.getSharedPreferences("ZeroDistanceSettings", MODE_PRIVATE);
                SharedPreferences.Editor e = pref.edit();
                e.putString("USERNAME", nickName);
                // apply updates the in-memory preferences at once and writes to disk in the
                // background. Screens opened next therefore see the new name.
                e.apply();

                mnActivity.finish();

                ToastUtil.showToast("修改昵称成功");
            }

            @Override
            public void onFailure(long code, String msg) {
                super.onFailure(code, msg);
                mnActivity.finish();
                ToastUtil.showToast("修改昵称失败：" + code + "-" + msg);
            }
        });
    }
}
