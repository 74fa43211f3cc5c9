/*
 * Shows the current user's invitation QR code. onCreateView requests QR info for the signed-in
 * user number through OZNet.getQRInfo. When the reply arrives, the owner number, room key and
 * timestamp are encoded into a 400x400 bitmap and shown in the rounded image view. The view is
 * returned before the request completes, so the image stays empty until onSuccess runs, and a
 * failed request leaves it empty.
 */
package com.ixrirex.zerodistance.activity.inviteFamily;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.makeramen.roundedimageview.RoundedImageView;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.ixrirex.zerodistance.R;
import com.ixrirex.zerodistance.api.OZNet;
import com.ixrirex.zerodistance.commontools.Util;
import com.ixrirex.zerodistance.model.QRInfoModel;
import com.ixrirex.zerodistance.utility.ABSHttpCallback;

import java.util.HashMap;
import java.util.Map;

public class MyQrcodeFragment extends Fragment {

    private View contentView;
    private RoundedImageView roundedImageView;
    private String user_no;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
       contentView=inflater.inflate(R.layout.fragment_my_qrcode_blue,null);
        roundedImageView= (RoundedImageView) contentView.findViewById(R.id.textView);
        user_no=Util.getApiCommonParams().get("userno");
        Map<String,String> map=new HashMap<>();
        map.put("user_no",user_no);
        OZNet.getQRInfo(map, null, new ABSHttpCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                // The callback's data is cast directly, so getQRInfo has to deliver a QRInfoModel
                // here.
                QRInfoModel qrInfoModel= (QRInfoModel) data;
                Bitmap mBitmap;
                // The fields are joined with '$', e.g. owner A, room R and timestamp T give
                // "A$R$T".
                String textContent = qrInfoModel.getOwner_no()+"$"+qrInfoModel.getRoom_pk()+"$"+qrInfoModel.getTimestamp();
                if (TextUtils.isEmpty(textContent)){
                    return;
                }else{
                    // CodeUtils.createImage renders that text as a 400-pixel-square QR bitmap,
                    // which replaces whatever the image view showed before.
                    mBitmap = CodeUtils.createImage(textContent, 400, 400, null);
                    roundedImageView.setImageBitmap(mBitmap);
                }
            }
            @Override
            public void onFailure(long code, String msg) {
                super.onFailure(1001, msg);
            }
        });

       return contentView;

    }
}
