/*
 * Lets a user join a residence by typing an invitation code. yqmBtnClick checks the code, decrypts
 * it with XOREncryptAndDecrypt and splits it into owner, room and timestamp. addApartmentRequest
 * posts these with the stored user number and saves the returned apartment in preferences. The
 * code has the same owner$room$timestamp form that MyInvitationCodeFragment encrypts.
 */
package com.ixrirex.zerodistance.activity.inviteFamily;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.ixrirex.zerodistance.R;
import com.ixrirex.zerodistance.api.OZNet;
import com.ixrirex.zerodistance.commontools.PreferenceController;
import com.ixrirex.zerodistance.commontools.Util;
import com.ixrirex.zerodistance.commontools.XOREncryptAndDecrypt;
import com.ixrirex.zerodistance.model.ApartmentModel;
import com.ixrirex.zerodistance.ui.ToastUtil;
import com.ixrirex.zerodistance.utility.ABSHttpCallback;

import java.util.HashMap;
import java.util.Map;

public class MyHouseYQMFragment extends Fragment {
    private View contentView;
    private Button yqmBtn;
    private EditText yqmText;
    /**
     * Kept across clicks; each valid code overwrites the same four keys.
     */
    private Map addApartmentMap = new HashMap();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_my_house_yqm, null);
        yqmBtn = (Button) contentView.findViewById(R.id.yqmBtn);
        yqmText = (EditText) contentView.findViewById(R.id.yqmText);
        yqmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                yqmBtnClick();
            }
        });

        return contentView;
    }

    private void yqmBtnClick() {
        String yqmString =Util.objectTostring(yqmText.getText()).trim() ;
        // Only a trimmed entry of exactly 32 characters gets past this check.
        if (Util.isNullAndEmptyWithString(yqmString) || yqmString.length() != 32) {
            ToastUtil.showToast("请输入正确的邀请码!!");
            return;
        }
        yqmString =XOREncryptAndDecrypt.decrypt(yqmString);
        // The decrypted text must split on "$" into exactly three parts. Otherwise the click ends
        // with no request and no message.
        String[] urlInfoSplit = yqmString.split("[$]");
        if(urlInfoSplit.length==3){
            addApartmentMap.put("owner_no",urlInfoSplit[0]);
            addApartmentMap.put("visitor_no", PreferenceController.getPreference(0, "USERNO"));
            addApartmentMap.put("room_pk",urlInfoSplit[1]);
            addApartmentMap.put("timestamp",urlInfoSplit[2]);
            addApartmentRequest();
        }
    }
    /**
     * 添加住宅
     */
    private void addApartmentRequest() {
        // Same flow as the scan screen: a non-null ApartmentModel is stored and confirmed by
        // toast, and a failure shows the code and message.
        OZNet.addApartment(addApartmentMap, null, new ABSHttpCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                ApartmentModel apartmentModel = (ApartmentModel) data;
                if (apartmentModel != null) {
                    PreferenceController.setPreferenceApartmentInfo(0, apartmentModel);
                    ToastUtil.showToast("添加住宅成功");
                }
            }
            @Override
            public void onFailure(long msgCode, String exceptionMsg) {
                ToastUtil.showToast("添加住宅失败："+msgCode+"-"+exceptionMsg);
            }
        });
    }

}
