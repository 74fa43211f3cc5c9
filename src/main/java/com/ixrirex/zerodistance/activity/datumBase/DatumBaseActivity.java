/*
 * Shows the user's basic-profile screen: a navigation bar, the stored avatar, a row for each
 * profile sub-screen and a logout button. onCreate sets up the bar and the listeners and loads the
 * avatar through initDate, which onResume runs again. Logout sends the user number to the server.
 * On both success and failure it returns to LoginRegisterActivity and overwrites the stored login
 * info with an empty LoginModel. Only on success does it also ask the push agent to drop the phone
 * alias.
 */
package com.ixrirex.zerodistance.activity.datumBase;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.ixrirex.zerodistance.R;
import com.ixrirex.zerodistance.activity.BaseActivity;
import com.ixrirex.zerodistance.activity.login.LoginRegisterActivity;
import com.ixrirex.zerodistance.api.OZNet;
import com.ixrirex.zerodistance.commontools.PreferenceController;
import com.ixrirex.zerodistance.commontools.Util;
import com.ixrirex.zerodistance.model.LoginModel;
import com.ixrirex.zerodistance.ui.BaseNavigationView;
import com.ixrirex.zerodistance.ui.ToastUtil;
import com.ixrirex.zerodistance.utility.ABSHttpCallback;

import java.util.HashMap;
import java.util.Map;

public class DatumBaseActivity extends BaseActivity {

    /**
     * Obtained in onCreate and used only at logout, to delete the alias registered under the
     * stored login name.
     */
    private PushAgent mPushAgent;
    private RoundedImageView mPhotoImageView;
    /**
     * Read once in onCreate from the common API parameters and sent as "user_no" on logout; it is
     * not re-read if the stored value changes later.
     */
    private String user_no;
    /**
     * Set to this in onCreate; the anonymous listeners, the HTTP callbacks and initDate reach the
     * activity through it.
     */
    DatumBaseActivity dbActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datum_base);

        user_no = Util.getApiCommonParams().get("userno");
        mPushAgent = PushAgent.getInstance(this);
//        友盟消息推送------------------------------------------------------------------------------
        BaseNavigationView baseNavigationView = (BaseNavigationView)this.findViewById(R.id.uinavigationView);
        // Clears the navigation bar's own background colour.
        baseNavigationView.findViewById(R.id.lay_nav).setBackgroundColor(Color.TRANSPARENT);
        baseNavigationView.setStrTitle("基础资料");
        // Must be assigned before initDate runs at the end of this setup, because initDate passes
        // dbActivity to the image loader configuration.
        dbActivity = this;
        baseNavigationView.setClickCallback(new BaseNavigationView.ClickCallback() {
            //点击返回
            @Override
            public void onBackClick() {
                // Sends a back key code with a null event through onKeyDown, so the on-screen back
                // arrow takes the same path as the hardware back key.
                dbActivity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
            }

            @Override
            public void onRightClick() {

            }
        });

        // The photo view has to be looked up before initDate, which loads the avatar into it.
        mPhotoImageView = (RoundedImageView) findViewById(R.id.photo_simple);
        initDate();

        LinearLayout myPhoto = (LinearLayout) this.findViewById(R.id.my_photo);
        myPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myPhotoBtnClick();
            }
        });

        LinearLayout myNick = (LinearLayout) this.findViewById(R.id.my_nick);
        myNick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myNickBtnClick();
            }
        });

        LinearLayout myQRCode = (LinearLayout) this.findViewById(R.id.my_QRCode);
        myQRCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myQRCodeBtnClick();
            }
        });

        LinearLayout myHomeManage = (LinearLayout) this.findViewById(R.id.my_home_manage);
        myHomeManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myHomeManageBtnClick();
            }
        });

        LinearLayout myHomeMember = (LinearLayout) this.findViewById(R.id.my_home_member);
        myHomeMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myHomeMemberBtnClick();
            }
        });

        LinearLayout myPwd = (LinearLayout) this.findViewById(R.id.my_pwd);
        myPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myPwdBtnClick();
            }
        });

        Button loginOutBtn = (Button) this.findViewById(R.id.loginOutBtn);
        loginOutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginOutBtnClick();
            }
        });
    }

    /**
     * Each row handler starts its screen with an explicit intent and no extras, and leaves this
     * activity on the stack underneath.
     */
    private void myPhotoBtnClick() {
        Intent intent = new Intent();
        intent.setClass(this, MyPhotoActivity.class);
        startActivity(intent);
    }

    private void myNickBtnClick() {
        Intent intent = new Intent();
        intent.setClass(this, MyNickActivity.class);
        startActivity(intent);
    }

    private void myQRCodeBtnClick() {
        Intent intent = new Intent();
        intent.setClass(this, MyQRCodeActivity.class);
        startActivity(intent);
    }

    private void myHomeManageBtnClick() {
        Intent intent = new Intent();
        intent.setClass(this, HomeManageActivity.class);
        startActivity(intent);
    }

    private void myHomeMemberBtnClick() {
        Intent intent = new Intent();
        intent.setClass(this, MyHomeMemberActivity.class);
        startActivity(intent);
    }

    private void myPwdBtnClick() {
        Intent intent = new Intent();
        intent.setClass(this, MyPwdActivity.class);
        startActivity(intent);
    }

    private void loginOutBtnClick() {
        Map<String, String> params = new HashMap<String, String>();
        // The server identifies the session to end by the user number captured in onCreate.
        params.put("user_no", user_no);
        OZNet.logout(params, null, new ABSHttpCallback(){
            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);

                //调用友盟接口删除别名
                String user_login = PreferenceController.getPreference(0, "USERLOGIN");
                // The login name stored under "USERLOGIN" is removed as a "TEL" alias; the
                // callback ignores the result, so a failed removal does not stop the logout.
                mPushAgent.deleteAlias(user_login, "TEL", new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean isSuccess, String message) {
                    }
                });

            // Navigation and clearing do not wait for the alias callback, and they run before the
            // toast is shown.
            dbActivity.pop2SpecialActivity(LoginRegisterActivity.class);
            // Replacing the stored login info with a fresh LoginModel is what makes the app treat
            // the user as logged out.
            PreferenceController.setPreference4LoginInfo(0, new LoginModel());
                ToastUtil.showToast("注销登录成功");
            }

            @Override
            public void onFailure(long code, String error) {
                super.onFailure(code, error);
                // The failure branch repeats the local cleanup without removing the alias, so the
                // user is logged out locally whatever the server answers.
                dbActivity.pop2SpecialActivity(LoginRegisterActivity.class);
                PreferenceController.setPreference4LoginInfo(0, new LoginModel());
                ToastUtil.showToast("注销登录成功");
            }

        });
    }

    /**
     * Loads the avatar URL stored under "USERAVATOR" into the photo view, using the image loader's
     * default configuration built from dbActivity.
     */
    private void initDate()
    {
        String imgUrl = PreferenceController.getPreference(0, "USERAVATOR");
        ImageLoader finalImageLoader = ImageLoader.getInstance();
        finalImageLoader.init(ImageLoaderConfiguration.createDefault(dbActivity));
        finalImageLoader.displayImage(imgUrl, mPhotoImageView);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading here means a stored avatar URL that another screen changed shows as soon as
        // the user comes back.
        initDate();
    }
}
