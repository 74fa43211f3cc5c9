/*
 * Main tabbed screen shown after login. onCreate reconnects the VoIP account if it is not online,
 * reports device info and stored ad statistics, and wires a bottom navigation bar to a four-page
 * pager in both directions. It then branches on the stored room key. With no room bound, it
 * prompts the user to add one. Otherwise it asks the server for the latest unread announcement and
 * may show it in a dialog. The `builder` field holds whichever of these two dialogs is open, so
 * its click handlers close the current one.
 */
package com.ixrirex.zerodistance.activity.firstpage;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evideo.voip.sdk.EVVoipAccount;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.ixrirex.zerodistance.R;
import com.ixrirex.zerodistance.activity.BaseActivity;
import com.ixrirex.zerodistance.activity.inviteFamily.AddHouseActivity;
import com.ixrirex.zerodistance.activity.login.LoginActivity;
import com.ixrirex.zerodistance.api.OZNet;
import com.ixrirex.zerodistance.commontools.Constants;
import com.ixrirex.zerodistance.commontools.PreferenceController;
import com.ixrirex.zerodistance.commontools.Util;
import com.ixrirex.zerodistance.model.AnnouncementDetailModel;
import com.ixrirex.zerodistance.model.JsonResult;
import com.ixrirex.zerodistance.system.ContextUtil;
import com.ixrirex.zerodistance.ui.BottomNavigationViewHelper;
import com.ixrirex.zerodistance.ui.MyDialog;
import com.ixrirex.zerodistance.ui.NoScrollViewPager;
import com.ixrirex.zerodistance.ui.ViewPagerAdapter;
import com.ixrirex.zerodistance.utility.ABSHttpCallback;

import java.util.HashMap;
import java.util.Map;

public class FirstPageActivity extends BaseActivity {
    private NoScrollViewPager viewPager;
    private BottomNavigationView bottomNavigationView;
    private MenuItem menuItem;
    /**
     * Only one of the add-room and announcement dialogs is created per onCreate, because they sit
     * on opposite branches of the room check.
     */
    private MyDialog builder;
    private PushAgent mPushAgent;
    /**
     * Set by upLoadData from prefs "data1" key "open", defaulting to "0"; it is stored but not
     * read here.
     */
    private String open;
    private String token;
    private AnnouncementDetailModel announcementDetailModel;
    private Menu menu;
    /**
     * Built in onCreate with room_pk and user_no before getLastAndUnreadAnnRequest reads it.
     */
    Map<String, String> lastAndUnreadAnnMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The storage permission request is made before the layout is inflated.
        Util.getPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        setContentView(R.layout.activity_first_page);
        // The account is re-initialised and a new access token requested when there is no account
        // yet or its state is anything other than ONLINE. An already online account is left
        // untouched.
        if(ContextUtil.evVoipAccount == null || EVVoipAccount.AccountState.ONLINE != ContextUtil.evVoipAccount.getState()){
            ContextUtil contextUtil = ((ContextUtil)getApplication());
            contextUtil.initEVVoip();
            contextUtil.accessTokenCommand();
        }
        // The intent is only converted to its intent-scheme URI string and logged; it is never
        // started.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("callscheme://com.ixrirex.zerodistance/notify_call?title=abc"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String toUri = intent.toUri(Intent.URI_INTENT_SCHEME);
        Log.i("FirstPageActivity-scheme", toUri);
        //PushAgent是友盟消息推送的入口
        mPushAgent = PushAgent.getInstance(this);

        upLoadData();
        viewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
        // Pages are switched by the setCurrentItem calls in the navigation listener below.
        viewPager.setNoScroll(true);
        uploadAdvStatisticalDataRequest();
        bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        menu = bottomNavigationView.getMenu();

        BottomNavigationViewHelper.disableShiftMode(bottomNavigationView);

        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Each case sets the selected item's coloured icon, greys the other three by menu
                // index, and shows the page with the same index. This only works while menu order
                // matches the fragment order in setupViewPager.
                switch (item.getItemId()) {
                    case R.id.navigation_home:
                        item.setIcon(R.drawable.home);
                        menu.getItem(1).setIcon(R.drawable.smart_home_gray);
                        menu.getItem(2).setIcon(R.drawable.life_gray);
                        menu.getItem(3).setIcon(R.drawable.my_gray);
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.navigation_smarthome:
                        item.setIcon(R.drawable.smart_home);
                        menu.getItem(0).setIcon(R.drawable.home_gray);
                        menu.getItem(2).setIcon(R.drawable.life_gray);
                        menu.getItem(3).setIcon(R.drawable.my_gray);
                        viewPager.setCurrentItem(1);
                        break;
                    case R.id.navigation_slice:
                        item.setIcon(R.drawable.life);
                        menu.getItem(0).setIcon(R.drawable.home_gray);
                        menu.getItem(1).setIcon(R.drawable.smart_home_gray);
                        menu.getItem(3).setIcon(R.drawable.my_gray);
                        viewPager.setCurrentItem(2);
                        break;
                    case R.id.navigation_my:
                        item.setIcon(R.drawable.my);
                        menu.getItem(0).setIcon(R.drawable.home_gray);
                        menu.getItem(1).setIcon(R.drawable.smart_home_gray);
                        menu.getItem(2).setIcon(R.drawable.life_gray);
                        viewPager.setCurrentItem(3);
                        break;
                }
                // Returning false leaves the navigation view's own selection untouched. The
                // checked state is set instead by onPageSelected when the pager moves.
                return false;
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // On the first page change no item has been recorded yet, so item 0 (checked by
                // default) is unchecked. For example, tapping "my" unchecks item 0 and checks item
                // 3, which is remembered for the next change.
                if (menuItem != null) {
                    menuItem.setChecked(false);
                } else {
                    bottomNavigationView.getMenu().getItem(0).setChecked(false);
                }
                menuItem = bottomNavigationView.getMenu().getItem(position);
                menuItem.setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The listeners are attached before the adapter, so the pager and menu are fully wired
        // when pages first appear.
        setupViewPager(viewPager);

        String room_pk = PreferenceController.getPreferenceRoomPK();
        // A stored room key of "-1" means no room is bound. In that case the user is offered the
        // add-house screen, and no announcement request is sent.
        if ("-1".equals(room_pk)) {
            View view = View.inflate(this, R.layout.dialog_add_room, null);
            builder = new MyDialog(this, view, R.style.dialog);
            builder.show();
            Button confirmButton = (Button) view.findViewById(R.id.btn_confirm);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is dismissed before starting AddHouseActivity, so it is not still
                    // showing if the user comes back.
                    builder.dismiss();
                    //跳到绑定房间界面
                        Intent intent = new Intent();
                        intent.setClass(FirstPageActivity.this, AddHouseActivity.class);
                        startActivity(intent);
                }
            });

            Button cancelButton = (Button) view.findViewById(R.id.btn_cancel);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    builder.cancel();
                }
            });
        } else {
            // Both request parameters come from stored preferences. room_pk is known here not to
            // be "-1".
            String user_no = PreferenceController.getPreference(0, "USERNO");
            lastAndUnreadAnnMap = new HashMap<String, String>();
            lastAndUnreadAnnMap.put("room_pk", room_pk);
            lastAndUnreadAnnMap.put("user_no", user_no);
            getLastAndUnreadAnnRequest();
        }
    }

    /**
     * The fragments are added in the same order as the bottom menu items, 0 to 3. Both listeners
     * in onCreate map menu index to page index one-to-one.
     */
    private void setupViewPager(NoScrollViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new CurrentFragment());
        adapter.addFragment(new SmartHomeFragment());
        adapter.addFragment(new LifeFragment());
        adapter.addFragment(new MineFragment());
        viewPager.setAdapter(adapter);
    }

    private void getLastAndUnreadAnnRequest() {
        // The result is only used on success. A failure just falls through to the base callback,
        // and no dialog appears.
        OZNet.getLastAndUnreadAnn(lastAndUnreadAnnMap, null, new ABSHttpCallback<AnnouncementDetailModel>() {
            @Override
            public void onSuccess(AnnouncementDetailModel obj) {
                super.onSuccess(obj);
                announcementDetailModel = obj;
                // The dialog appears only when the server returned a real announcement (number not
                // -1) and this screen was reached freshly. That means either this activity is the
                // only entry in Constants.mainChain, or the entry just below it is LoginActivity.
                // For example, a chain of [LoginActivity, FirstPageActivity] has size 2, get(0) is
                // the login screen, so the dialog shows.
                if (announcementDetailModel.getAnnouncement_no() != -1
                        && (Constants.mainChain.size() == 1 || Constants.mainChain.get(Constants.mainChain.size() - 2).getComponentName().getClassName().equals(LoginActivity.class.getName()))) {
                    View view = View.inflate(FirstPageActivity.this, R.layout.dialog_last_ann, null);
                    ImageView imageThumbnail = (ImageView) view.findViewById(R.id.imageThumbnail);
                    // The thumbnail is cached in memory and on disk, so showing the same
                    // announcement again can reuse the image.
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .cacheOnDisc(true)
                            .build();
                    ImageLoader.getInstance().displayImage(announcementDetailModel.getAnnouncement_thumbnail(), imageThumbnail, options);

                    TextView textTitle = (TextView) view.findViewById(R.id.textTitle);
                    textTitle.setText(announcementDetailModel.getAnnouncement_title());

                    TextView textContent = (TextView) view.findViewById(R.id.textContent);
                    textContent.setText(announcementDetailModel.getAnnouncement_content());
                    // This replaces `builder`, so the close and read handlers below dismiss this
                    // announcement dialog.
                    builder = new MyDialog(FirstPageActivity.this, 800, 800, view, R.style.dialog);
                    builder.show();

                    ImageView imageClose = (ImageView) view.findViewById(R.id.imageClose);
                    imageClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            builder.dismiss();
                        }
                    });

                    TextView textRead = (TextView) view.findViewById(R.id.textRead);
                    textRead.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            builder.dismiss();
                            Intent intent = new Intent();
                            // The announcement number is passed as a String extra, so the detail
                            // screen must read it with getStringExtra.
                            intent.putExtra("announcement_no", String.valueOf(announcementDetailModel.getAnnouncement_no()));
                            intent.setClass(FirstPageActivity.this, CommunityNotificationDetailsActivity.class);
                            startActivity(intent);
                        }
                    });
                }
            }

            @Override
            public void onFailure(long statusCode, String error) {
                super.onFailure(statusCode, error);
            }
        });
    }

    /**
     * Reports user, device type "1", OS version and network type to the server. device_no is the
     * "token" saved in prefs "data", or an empty string if none was saved. The push alias is set
     * to the stored USERLOGIN value with alias type "TEL", and its result is ignored.
     */
    public void upLoadData() {
        Map<String, String> param = new HashMap<String, String>();
        // user_no is taken from the shared API parameter map under key "userno", not from the
        // USERNO preference used in onCreate.
        param.put("user_no", Util.getApiCommonParams().get("userno"));
        param.put("user_device_type", "1");
        param.put("user_os_version", Build.VERSION.RELEASE);
        // "mobile" is sent whenever isWifi is false, including when there is no active network at
        // all.
        param.put("user_network", isWifi(this) ? "wifi" : "mobile");
        SharedPreferences pref = getSharedPreferences("data", MODE_PRIVATE);
        SharedPreferences pref1 = getSharedPreferences("data1", MODE_PRIVATE);
        SharedPreferences.Editor editor = getSharedPreferences("data1", MODE_PRIVATE).edit();
        token = pref.getString("token", "");
        open = pref1.getString("open", "0");
        param.put("user_ime", "android");
        param.put("device_no", token);
        param.put("user_location", "");
        mPushAgent.setAlias(PreferenceController.getPreference(0, "USERLOGIN"), "TEL", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean b, String s) {
            }
        });
        OZNet.UploadDeviceInfo(param, null, new ABSHttpCallback<JsonResult>() {
            @Override
            public void onSuccess(JsonResult obj) {
                super.onSuccess(obj);
            }

            @Override
            public void onFailure(long statusCode, String error) {
                super.onFailure(statusCode, error);
            }
        });
    }

    /**
     * Returns true only if there is an active network and its type is TYPE_WIFI. A null active
     * network, such as when offline, gives false.
     */
    private static boolean isWifi(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null
                && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    /**
     * Sends the ad statistics saved under preference key UPLOADADVSD. It does nothing if that
     * value is null or empty.
     */
    private void uploadAdvStatisticalDataRequest() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("UploadAdvSD", PreferenceController.getPreference(0, "UPLOADADVSD"));
        if (map.get("UploadAdvSD") != null && !map.get("UploadAdvSD").isEmpty()) {
            OZNet.uploadAdvStatisticalData(map, null, new ABSHttpCallback<JsonResult>() {
                @Override
                public void onSuccess(JsonResult obj) {
                    super.onSuccess(obj);
                    // After a successful upload the ad count info is set to an empty string via
                    // setPreferenceAdvCountInfo.
                    PreferenceController.setPreferenceAdvCountInfo(0, "");
                }

                @Override
                public void onFailure(long statusCode, String error) {
                    // On failure the error is only logged, and the stored statistics are left as
                    // they were.
                    Log.i("bqt", "广告数据上传失败：" + statusCode + "-" + error);
                }
            });
        }
    }
}
