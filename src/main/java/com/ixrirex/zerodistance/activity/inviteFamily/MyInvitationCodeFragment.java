/*
 * Shows the user's invitation code and lets them copy it or share it through WeChat or QQ.
 * onCreateView asks the server for the current user's QR info, joins owner number, room key and
 * timestamp with "$", and encrypts the result. It keeps the code in TextViewValue and message for
 * the buttons; both fields stay null until that request succeeds, and the buttons use them as they
 * are. QQ share results come back through onActivityResult, which hands them to a ShareListener.
 */
package com.ixrirex.zerodistance.activity.inviteFamily;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.ixrirex.zerodistance.R;
import com.ixrirex.zerodistance.api.OZNet;
import com.ixrirex.zerodistance.commontools.PreferenceController;
import com.ixrirex.zerodistance.commontools.Util;
import com.ixrirex.zerodistance.commontools.XOREncryptAndDecrypt;
import com.ixrirex.zerodistance.model.QRInfoModel;
import com.ixrirex.zerodistance.ui.ToastUtil;
import com.ixrirex.zerodistance.utility.ABSHttpCallback;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class MyInvitationCodeFragment extends Fragment {
    private View contentView;
    /**
     * Encrypted invitation code: shown on screen, copied, and shared to QQ.
     */
    private String TextViewValue;
    private TextView myInvitation;
    /**
     * Text sent to WeChat: a label followed by the code.
     */
    private String message;
    private IWXAPI api;

    // 用于与 qq 关联
    private Tencent mTencent;
    private final String Q_APPID = "YOUR_QQ_APP_ID";
    /**
     * Set in onActivityResult to the listener that receives QQ share results.
     */
    private ShareListener myListener;

    private final String W_APPID = "YOUR_WECHAT_APP_ID";
    /**
     * Read from Util.getApiCommonParams under "userno" and sent as "user_no".
     */
    private String user_no;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_my_invitation_code, null);
        myInvitation = (TextView) contentView.findViewById(R.id.my_invitation_text);
        user_no = Util.getApiCommonParams().get("userno");
        Map<String, String> params = new HashMap<>();
        params.put("user_no", user_no);
        OZNet.getQRInfo(params, null, new ABSHttpCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                QRInfoModel content = (QRInfoModel) data;
                // Example: owner "A", room "B" and timestamp "C" give "A$B$C" before encryption;
                // MyHouseYQMFragment reverses this.
                String code = content.getOwner_no() + "$" + content.getRoom_pk() + "$" + content.getTimestamp();
                code = XOREncryptAndDecrypt.encrypt(code);
                TextViewValue = code;
                message = "邀请码为:" + TextViewValue;
                myInvitation.setText(TextViewValue);
            }

            @Override
            public void onFailure(long msgCode, String exceptionMsg) {
                // Forwards to the base handler with code 1001 in place of msgCode.
                super.onFailure(1001, exceptionMsg);
            }
        });

        Button copyInvitation = (Button) contentView.findViewById(R.id.copy_invitation);
        copyInvitation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyInvitation(TextViewValue);
            }
        });
        // 微信开放平台获取到的AppID
        api = WXAPIFactory.createWXAPI(getContext(), W_APPID, true);

        Button shortMessage = (Button) contentView.findViewById(R.id.short_message);
        shortMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToWeChat(message);
            }
        });

        // Created once per view; qqForward uses this instance.
        mTencent = Tencent.createInstance(Q_APPID, getContext());


        Button qqForward = (Button) contentView.findViewById(R.id.qq_forward);
        qqForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    qqForward();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
        return contentView;
    }

    //复制邀请码的方法
    private void copyInvitation(String content) {
        // The content argument is not read; the field TextViewValue is what gets copied.
        ClipboardManager mClipboardManager = (ClipboardManager) getActivity()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        mClipboardManager.setText(TextViewValue);
        ToastUtil.showToast("复制成功，可以发给朋友们了");

    }


    //调用 QQ 分享
    private void qqForward() throws UnsupportedEncodingException {
        Bundle params = new Bundle();
        // This local listener shadows the field; onActivityResult supplies its own.
        ShareListener myListener = new ShareListener();
        params.putInt("req_type", 1);// 类型
        params.putString("title", "邀请码");// 标题
        params.putString("summary", "" + TextViewValue);// 内容
        params.putString("targetUrl", "http://www.company.example");
        params.putString("appName", getResources().getString(R.string.app_name));
        params.putInt("cflag", 0);
        // Shares the title, a summary holding the code, a target link and the app name.
        mTencent.shareToQQ(getActivity(), params, myListener);
    }


    //调用微信分享文字
    public void shareToWeChat(String message) {
        // If WeChat is not installed, only a toast shows and nothing is sent.
        if (api.isWXAppInstalled()) {
            WXTextObject textObject = new WXTextObject();
            textObject.text = message;

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = textObject;
            // The description names the user name stored in preferences.
            msg.description = "来自" + PreferenceController.getPreference(0, "USERNAME") + "的邀请码。";
            msg.title = "转发邀请码";
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds tags the request as its transaction id.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // Sends the message to a chat session.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        } else {
            ToastUtil.showToast("您还未安装微信");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A new listener each time. Tencent.onActivityResultData routes the QQ result to it, and
        // it then shows the cancel, success or error toast.
        myListener = new ShareListener();
        // 获取 qq 分享 回调
        Tencent.onActivityResultData(requestCode, resultCode, data, myListener);
    }

    private class ShareListener implements IUiListener {
        @Override
        public void onCancel() {
            ToastUtil.showToast("分享取消");
        }

        @Override
        public void onComplete(Object arg0) {
            ToastUtil.showToast("分享成功");
        }

        @Override
        public void onError(UiError e) {
            ToastUtil.showToast("分享出错");
        }

    }

}
