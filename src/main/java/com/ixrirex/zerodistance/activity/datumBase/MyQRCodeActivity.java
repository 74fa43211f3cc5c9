/*
 * Shows the current user's name, area and avatar from cached preferences, then requests QR data
 * for the user number. When the data arrives, it builds the QR image. The QR text joins the owner
 * number, room key and timestamp with "$" separators. It is drawn with CodeUtils into the qc_code
 * view, so the code appears only after a successful response. On failure the screen shows the
 * profile details without a code.
 */
package com.ixrirex.zerodistance.activity.datumBase;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.ixrirex.zerodistance.R;
import com.ixrirex.zerodistance.activity.BaseActivity;
import com.ixrirex.zerodistance.api.OZNet;
import com.ixrirex.zerodistance.commontools.PreferenceController;
import com.ixrirex.zerodistance.commontools.Util;
import com.ixrirex.zerodistance.model.QRInfoModel;
import com.ixrirex.zerodistance.ui.BaseNavigationView;
import com.ixrirex.zerodistance.utility.ABSHttpCallback;

import java.util.HashMap;
import java.util.Map;

public class MyQRCodeActivity extends BaseActivity {

    private ImageView qcView;
    private RoundedImageView photoView;
    private TextView titleView;
    private TextView textView;
    private String user_no;
    private MyQRCodeActivity mQActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qrcode);

        qcView = (ImageView) findViewById(R.id.qc_code);
        photoView = (RoundedImageView) findViewById(R.id.datum_base);
        titleView = (TextView) findViewById(R.id.title_view_item);
        textView = (TextView) findViewById(R.id.text_view_item);

        BaseNavigationView baseNavigationView = (BaseNavigationView) findViewById(R.id.uinavigationView);
        baseNavigationView.findViewById(R.id.lay_nav).setBackgroundColor(Color.TRANSPARENT);
        baseNavigationView.setStrTitle("我的二维码");
        mQActivity = this;
        baseNavigationView.setClickCallback(new BaseNavigationView.ClickCallback() {
            @Override
            public void onBackClick() {
                mQActivity.finish();
            }

            @Override
            public void onRightClick() {

            }
        });

        // Name, area and avatar come from local preferences, not from the server, so they show
        // whatever was last saved there.
        String userName = PreferenceController.getPreference(0,"USERNAME");
        titleView.setText(userName);

        String area = PreferenceController.getPreference(0,"AREA");
        textView.setText(area);

        String imgUrl = PreferenceController.getPreference(0,"USERAVATOR");
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
        // The avatar is cached in memory and on disk, so reopening the screen can show it without
        // a new download.
        ImageLoader.getInstance().displayImage(imgUrl, photoView,options);

        user_no = Util.getApiCommonParams().get("userno");
        Map<String, String> params = new HashMap<>();
        params.put("user_no", user_no);
        OZNet.getQRInfo(params, null, new ABSHttpCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                // The success payload is cast straight to QRInfoModel, unlike the JsonResult used
                // on other screens.
                QRInfoModel qrInfoModel = (QRInfoModel) data;
                // For example, owner 1001, room 7 and timestamp 123456 give the text
                // "1001$7$123456".
                String textContent = qrInfoModel.getOwner_no()+"$"+qrInfoModel.getRoom_pk()+"$"+qrInfoModel.getTimestamp();
                if (TextUtils.isEmpty(textContent)) {
                    return;
                }
                // The arguments request a 400 by 400 bitmap, with the last argument null.
                Bitmap mBitmap = CodeUtils.createImage(textContent, 400, 400, null);
                qcView.setImageBitmap(mBitmap);
            }

            @Override
            public void onFailure(long code, String msg) {
                super.onFailure(code, msg);
            }
        });
    }
}
