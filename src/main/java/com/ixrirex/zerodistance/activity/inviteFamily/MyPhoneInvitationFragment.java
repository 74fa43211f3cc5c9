/*
 * Lets the user invite a family member by phone number. onCreateView inflates the form and wires
 * the invite button, and a click runs isInvitation. isInvitation checks the typed number and sends
 * it, with the stored room key and the signed-in user's number, to OZNet.invitiFamlily. The
 * outcome is reported only as a toast, and the input field is left unchanged in either case.
 */
package com.ixrirex.zerodistance.activity.inviteFamily;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixrirex.zerodistance.R;
import com.ixrirex.zerodistance.api.OZNet;
import com.ixrirex.zerodistance.commontools.PreferenceController;
import com.ixrirex.zerodistance.commontools.Util;
import com.ixrirex.zerodistance.ui.ToastUtil;
import com.ixrirex.zerodistance.utility.ABSHttpCallback;

import java.util.HashMap;
import java.util.Map;

public class MyPhoneInvitationFragment extends Fragment{
    private View contentView;
    private EditText editPhone;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView=inflater.inflate(R.layout.fragment_my_phone_invitation,null);
        editPhone= (EditText) contentView.findViewById(R.id.nick_text);
        View isInvitation=contentView.findViewById(R.id.is_invitation);
        isInvitation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isInvitation();
            }
        });
        return contentView;
    }
    // 邀请家人
    private void isInvitation() {
        // Trimmed first, so input made only of spaces counts as empty and is caught by the first
        // check.
        String  phoneNum= Util.objectTostring(editPhone.getText()).trim();
        if (Util.isNullAndEmptyWithString(phoneNum)){
            ToastUtil.showToast("请输入手机号码!");
            return;
        }
        // Non-empty text that fails Util.isSubmitPhoneNumber stops here with a format-error toast,
        // so no request is sent.
        if (!Util.isSubmitPhoneNumber(phoneNum)){
            ToastUtil.showToast("手机号码格式错误!");
            return;
        }
        // Request body: the room key saved in preferences, the signed-in user's number as owner,
        // and the invitee's number.
        Map<String,String> map=new HashMap<>();
        map.put("room_pk", PreferenceController.getPreferenceRoomPK());
        map.put("owner_no", Util.getApiCommonParams().get("userno"));
        map.put("tel_no",phoneNum);
        OZNet.invitiFamlily(map, null, new ABSHttpCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                ToastUtil.showToast("邀请家人成功");
            }

            @Override
            public void onFailure(long code, String msg) {
                super.onFailure(code, msg);
                ToastUtil.showToast("邀请家人失败");
            }
        });
    }
}
