/*
 * Builds the profile page: a header with name, area and avatar read from preferences, plus five
 * entries that each open another activity with startActivityForResult and request code 0. initDate
 * fills the header from onCreateView and again from onResume, so values changed in the opened
 * screens show when the user comes back. Inviting family and opening the sound list both need a
 * connected network and a room_pk other than "-1". The other entries open without any check.
 */
package com.ixrirex.zerodistance.activity.firstpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixrirex.zerodistance.R;
import com.ixrirex.zerodistance.activity.datumBase.DatumBaseActivity;
import com.ixrirex.zerodistance.activity.inviteFamily.AddHouseActivity;
import com.ixrirex.zerodistance.activity.inviteFamily.InviteFamilyActivity;
import com.ixrirex.zerodistance.activity.inviteFamily.MySoundListActivity;
import com.ixrirex.zerodistance.activity.inviteFamily.OpenDoorByFaceActivity;
import com.ixrirex.zerodistance.activity.inviteFamily.SetUpActivity;
import com.ixrirex.zerodistance.commontools.PreferenceController;
import com.ixrirex.zerodistance.ui.ToastUtil;

/**
 * 我的：资料库、邀请家人、添加住宅、声音库、开门、设置
 */
public class MineFragment extends Fragment {

    private View contentView;
    private View photoView;
    private RoundedImageView photoImg;
    private TextView titleView;
    private TextView textView;
    private ImageView qcView;
    private String user_no;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_mine, null);
        //头像
        photoView = contentView.findViewById(R.id.title_img);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开资料库
                titleImg();
            }
        });
        // initDate writes into photoImg, titleView and textView, so these lookups must come before
        // it.
        photoImg = (RoundedImageView) contentView.findViewById(R.id.datum_base);
        titleView = (TextView) contentView.findViewById(R.id.title_view_item);
        textView = (TextView) contentView.findViewById(R.id.text_view_item);

        //初始化数据
        initDate();

        //我的添加成员
        View myAddMembers = contentView.findViewById(R.id.my_add_members);
        myAddMembers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myAddMembers();
            }
        });

        //我的添加房间
        View myAddHouse = contentView.findViewById(R.id.my_add_house);
        myAddHouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myAddHouse();
            }
        });
        //我的声音列表
        View mySound = contentView.findViewById(R.id.my_sound);
        mySound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mySound();
            }
        });
        //开门
        View myOpenDoor = contentView.findViewById(R.id.my_open_door);
        myOpenDoor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myOpenDoor();
            }
        });
        //设置
        View mySetUp = contentView.findViewById(R.id.my_set_up);
        mySetUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mySetUp();
            }
        });
        return contentView;
    }

    /**
     * 头像，打开资料库
     */
    private void titleImg() {
        Intent intent = new Intent(getActivity(), DatumBaseActivity.class); //资料库
        startActivityForResult(intent, 0);
    }

    /**
     * 邀请家人
     */
    private void myAddMembers() {
        // The network is checked first, so without a connection the room check is never reached. A
        // room_pk of "-1" shows the add-house prompt and stops before any activity opens.
        if (isNetworkAvailable(getActivity())) {
            String room_pk = PreferenceController.getPreferenceRoomPK();
            if ("-1".equals(room_pk)) {
                ToastUtil.showToast("请先添加住宅!");
                return;
            }
            Intent intent = new Intent(getActivity(), InviteFamilyActivity.class); //邀请家人
            startActivityForResult(intent, 0);
        } else {
            ToastUtil.showToast("当前网络不可用！");
        }
    }

    /**
     * 添加住宅
     */
    private void myAddHouse() {
        Intent intent = new Intent(getActivity(), AddHouseActivity.class);
        startActivityForResult(intent, 0);
    }

    /**
     * 声音库
     */
    private void mySound() {
        // room_pk is read before the network check but used only after it, so the checks run in
        // the same order as in myAddMembers.
        String room_pk = PreferenceController.getPreferenceRoomPK();
        if (isNetworkAvailable(getActivity())) {
            if ("-1".equals(room_pk)) {
                ToastUtil.showToast("请先添加住宅!");
                return;
            }
            Intent intent = new Intent(getActivity(), MySoundListActivity.class); //我的声音列表
            startActivityForResult(intent, 0);
        } else {
            ToastUtil.showToast("当前网络不可用！");
        }
    }

    /**
     * 开门
     */
    private void myOpenDoor() {
        // Opens the face-based door screen with no network or room check, unlike the invite and
        // sound entries.
        Intent intent = new Intent(getActivity(), OpenDoorByFaceActivity.class); //通过人脸开门
        startActivityForResult(intent, 0);
    }

    /**
     * 设置
     */
    private void mySetUp() {
        Intent intent = new Intent(getActivity(), SetUpActivity.class); //设置
        startActivityForResult(intent, 0);
    }

    /**
     * 初始化数据
     */
    private void initDate() {
        // Name, area and avatar URL all come from preference slot 0, keyed USERNAME, AREA and
        // USERAVATOR.
        int sid = 0;
        String userName = PreferenceController.getPreference(sid, "USERNAME");
        titleView.setText(userName);
        String area = PreferenceController.getPreference(sid, "AREA");
        textView.setText(area);
        String imgUrl = PreferenceController.getPreference(sid, "USERAVATOR");
        // Memory and disk caching let the repeated load from onResume reuse the avatar already
        // fetched.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
        ImageLoader.getInstance().displayImage(imgUrl, photoImg, options);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the preferences each time the page returns to the foreground, so edits made in
        // the opened activities appear.
        initDate();
    }

    /**
     * 判断网络是否可用
     */
    public boolean isNetworkAvailable(Activity activity) {
        // Uses the application context to get the ConnectivityManager. Returns true as soon as any
        // entry from getAllNetworkInfo is CONNECTED. A missing manager, a null array or an empty
        // array gives false.
        Context context = activity.getApplicationContext();
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) {
            return false;
        } else {
            // 获取网络连接管理的对象
            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();

            if (networkInfo != null && networkInfo.length > 0) {
                for (int i = 0; i < networkInfo.length; i++) {
                    // 判断当前网络状态是否为连接状态
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
