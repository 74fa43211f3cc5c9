/*
 * Shows the details of one sound wave that arrive as string extras on the launching intent, and
 * lets the user share its audio link through QQ or WeChat, or delete it. onCreate copies the
 * extras into fields and turns the type and status codes into display labels. It fills the text
 * views, registers with both sharing SDKs and wires the navigation bar: back finishes, the first
 * right button opens the share dialog and the second opens a delete confirmation. Sharing sends
 * audio_url as a QQ bundle or as a WeChat music message. Deleting removes a cached local mp3, then
 * runs a server delete command on a worker thread and finishes on success.
 */
package com.ixrirex.zerodistance.activity.inviteFamily;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evideo.weiju.WeijuManage;
import com.evideo.weiju.callback.InfoCallback;
import com.evideo.weiju.command.wave.DeleteUnlockWaveCommand;
import com.evideo.weiju.info.CommandError;
import com.evideo.weiju.info.Info;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.ixrirex.zerodistance.R;
import com.ixrirex.zerodistance.activity.BaseActivity;
import com.ixrirex.zerodistance.commontools.Constants;
import com.ixrirex.zerodistance.commontools.PreferenceController;
import com.ixrirex.zerodistance.system.ThreadManager;
import com.ixrirex.zerodistance.ui.BaseNavigationViewTwoButton;
import com.ixrirex.zerodistance.ui.MyDialog;
import com.ixrirex.zerodistance.ui.ToastUtil;

import java.io.File;

// 我的声波列表界面
public class MySoundShareListActivity extends BaseActivity {

	/**
	 * The share dialog is kept in a field so the click listeners built in shareClick can cancel
	 * it; each call to shareClick replaces it with a new dialog.
	 */
	private MyDialog builderShare;
	/**
	 * The wave's identifier as text; deleteSound parses it with Integer.parseInt, so it must hold
	 * a decimal integer before deletion is confirmed.
	 */
	private String ID;
	private String create_time;
	private String effect_time;
	private String expired_time;
	private String count;
	private String audio_url;
	private String content;
	/**
	 * Holds the raw type code from the extras until onCreate replaces it with a display label, and
	 * the share button's visibility is then decided from that label.
	 */
	private String type;
	private String rest_count;
	private String status;
	/**
	 * The apartment id that comes with the extras and is passed to the server delete command; the
	 * local file deleted on confirm is named from the APARTMENTID preference instead.
	 */
	private String appartmentId ;
	private String remark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_sound_share);
		
		// With no extras every field stays null, the text views get null text and the button
		// visibility falls to the visitor branch.
		Bundle bundle= this.getIntent().getExtras(); 
		if (bundle != null) {
			ID = bundle.getString("ID");
			create_time = bundle.getString("create_time");
			effect_time = bundle.getString("effect_time");
			expired_time = bundle.getString("expired_time");
			count = bundle.getString("count");
			audio_url = bundle.getString("audio_url");
			content = bundle.getString("content");
			type = bundle.getString("type");
			rest_count = bundle.getString("rest_count");
			status = bundle.getString("status");
			appartmentId = bundle.getString("appartmentId");
			remark = bundle.getString("remark");
			
			// Any type other than exactly "0", including null, is labelled as a visitor wave.
			if ("0".equals(type)) {
				type = "业主声波";
			} else {
				type = "访客声波";
			}
			
			// A status code other than "0", "1" or "2" matches no case and is shown unchanged.
			switch (status) {
			case "0":
				status = "有效";
				break;
			case "1":
				status = "未生效";
				break;
			case "2":
				status = "无效";
				break;
			}
		}
		TextView ID_text = (TextView) findViewById(R.id.ID_text);
		ID_text.setText(ID);
		
		TextView create_time_text = (TextView) findViewById(R.id.create_time_text);
		create_time_text.setText(create_time);
		
		TextView effect_time_text = (TextView) findViewById(R.id.effect_time_text);
		effect_time_text.setText(effect_time);
		
		TextView expired_time_text = (TextView) findViewById(R.id.expired_time_text);
		expired_time_text.setText(expired_time);
		
		TextView count_text = (TextView) findViewById(R.id.count_text);
		count_text.setText(count);
		
		TextView audio_url_text = (TextView) findViewById(R.id.audio_url_text);
		audio_url_text.setText(audio_url);
		
		TextView content_text = (TextView) findViewById(R.id.content_text);
		content_text.setText(content);
		
		TextView type_text = (TextView) findViewById(R.id.type_text);
		type_text.setText(type);
		
		TextView rest_count_text = (TextView) findViewById(R.id.rest_count_text);
		rest_count_text.setText(rest_count);
		
		TextView status_text = (TextView) findViewById(R.id.status_text);
		status_text.setText(status);
		
		TextView remark_text = (TextView) findViewById(R.id.remark_text);
		remark_text.setText(remark);
		
		regToQQ();
		regToWx();
		
		BaseNavigationViewTwoButton baseNavigationView = (BaseNavigationViewTwoButton) findViewById(R.id.uinavigationView_two);
		baseNavigationView.findViewById(R.id.lay_nav_two).setBackgroundColor(Color.TRANSPARENT);//透明
		baseNavigationView.setStrTitle("声波邀请");
		final Button btnLeft = baseNavigationView.getBtnLeft();
		Button btnRight1 = baseNavigationView.getBtnRight1();
		btnRight1.setText("");
		btnRight1.setBackgroundResource(R.drawable.share);
		// This compares against the label set above, so it must run after the type mapping; for
		// owner waves the share button is hidden, but the delete button stays visible for all
		// waves.
		if ("业主声波".equals(type)){
			btnRight1.setVisibility(View.INVISIBLE);
		} else {
			btnRight1.setVisibility(View.VISIBLE);
		}
		
		Button btnRight2 = baseNavigationView.getBtnRight2();
		btnRight2.setText("");
		btnRight2.setBackgroundResource(R.drawable.delete);
		btnRight2.setVisibility(View.VISIBLE);
		
		// Both right buttons copy the back button's width and height; the layout params are
		// changed in place and then reapplied so the new size takes effect.
		ViewGroup.LayoutParams layoutParams1 = btnRight1.getLayoutParams();
		layoutParams1.width = btnLeft.getLayoutParams().width;
		layoutParams1.height = btnLeft.getLayoutParams().height;
		btnRight1.setLayoutParams(layoutParams1);
		
		ViewGroup.LayoutParams layoutParams2 = btnRight2.getLayoutParams();
		layoutParams2.width = btnLeft.getLayoutParams().width;
		layoutParams2.height = btnLeft.getLayoutParams().height;
		btnRight2.setLayoutParams(layoutParams2);
		
		// Self-reference used by the navigation callbacks and by the dialogs as their context; it
		// is set before the click callback is registered, so no click can see it as null.
		mySoundShareListActivity = this;
		
		baseNavigationView.setClickCallback(new BaseNavigationViewTwoButton.ClickCallback() {

			@Override
			public void onBackClick() {
				// 关闭当前Activity
				mySoundShareListActivity.finish();
			}

			@Override
			public void onRight1Click() {
				shareClick();
			}

			@Override
			public void onRight2Click() {
				deleteSoundClick();
			}
			
		});
	}

	/** 向QQ注册 */
	private void regToQQ() {
		// The QQ instance is created from the application-wide context in Constants, not from this
		// activity.
		mTencent = Tencent.createInstance(Q_APPID, Constants.mContext);
	}

	/** 向微信注册 */
	private void regToWx() {
		// The final argument asks the WeChat SDK to check the app signature; registerApp must run
		// before sendReq is used in weiChat.
		api = WXAPIFactory.createWXAPI(this, W_APPID, true);
		api.registerApp(W_APPID);
	}
	
	/**
	 * Each share click inflates a new dialog. The QQ option calls qq(false) and the WeChat option
	 * calls weiChat(0), which picks the chat-session scene. Each option closes the dialog right
	 * after starting its share, and the back button only closes it.
	 */
	private void shareClick() {
		View view = View.inflate(mySoundShareListActivity, R.layout.dialog_share_sound, null);
		builderShare = new MyDialog(mySoundShareListActivity, view, R.style.dialog);
		builderShare.show();
		View view_qq = view.findViewById(R.id.view_qq);
		view_qq.setOnClickListener(new View.OnClickListener() {
				@Override
			public void onClick(View v) {
					qq(false);
					builderShare.cancel();
				}
			});
				
		View view_weixin = view.findViewById(R.id.view_weixin);
		view_weixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				weiChat(0);
				builderShare.cancel();
			}
				});
		View btn_back1 = view.findViewById(R.id.btn_back);
		btn_back1.setOnClickListener(new View.OnClickListener() {
				@Override
			public void onClick(View v) {
					builderShare.cancel();
				}
			});
		
	}
	private Tencent mTencent;
	private ShareListener myListener;
	/**
	 * These app ids are passed to the QQ and WeChat SDKs in regToQQ and regToWx; the WeChat id is
	 * also passed to registerApp.
	 */
	private final String Q_APPID = "YOUR_QQ_APP_ID";//---------------------------  请重点检查申请的应用id和下面的id是否一致
	private final String W_APPID = "YOUR_WX_APP_ID";//---------------------------  请重点检查申请的应用id和下面的id是否一致

	/**
	 * Builds the QQ share bundle: both the target link and the audio link are this wave's
	 * audio_url, and the summary names the user from the USERNAME preference.
	 */
	private void qq(boolean isShareToQzone) {
		Bundle params = new Bundle();
		params.putInt("req_type", 2);
		params.putString("title", "获得一条零距离解锁声纹。");
		params.putString("summary",
				"来自" + PreferenceController.getPreference(0, "USERNAME") + "的解锁声纹。");
		params.putString("targetUrl", audio_url);
		params.putString("audio_url",
				audio_url);
		params.putString("appName", getString(R.string.app_name));
		params.putInt("cflag", 2);
		
		// myListener is passed as the share listener here; results that come back through
		// onActivityResult go to a new ShareListener made there.
		mTencent.shareToQQ(this, params, myListener);
}
	/**
	 * @param type
	 *            分享到微信 type = 0为分享到微信好友 其他为分享到微信朋友圈
	 */
	private IWXAPI api;
	/**
	 * If WeChat is not installed, this shows a toast and sends nothing. Otherwise it wraps
	 * audio_url in a music object with the same title and summary text as the QQ share.
	 */
	private void weiChat(int type) {
		if (!api.isWXAppInstalled()) {
			ToastUtil.showToast("您还未安装微信");
			return;
		}
		WXMusicObject music = new WXMusicObject();
		music.musicUrl = audio_url;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = music;
		msg.title = "获得一条零距离解锁声纹。";
		msg.description = "来自" + PreferenceController.getPreference(0, "USERNAME") + "的解锁声纹。";
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds gives each request a distinct transaction tag.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = type == 0 ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}
	
	/**
	 * Confirming first deletes the locally cached first-wave mp3 and then starts the server
	 * deletion, so the local file is gone even if the server call later fails; cancel only closes
	 * the dialog.
	 */
	private void deleteSoundClick() {
		View view = View.inflate(mySoundShareListActivity, R.layout.dialog_delete_sound, null);
		final MyDialog builder = new MyDialog(mySoundShareListActivity, view, R.style.dialog);
		builder.show();
		Button btn_comfirm = (Button) view.findViewById(R.id.btn_comfirm);
		btn_comfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				

				String apartmentId = PreferenceController.getPreference(0, "APARTMENTID");
				// The file sits under the external storage root, in the ZERO folder, named after
				// the APARTMENTID preference.
				String fileName = Environment.getExternalStorageDirectory() +  "/ZERO/" +apartmentId+ "_firstwave.mp3";
				
		    	File file = new File(fileName);
		    	if(file.exists())
		    	{
		    		file.delete();
		    	}
		    	
				
				deleteSound();
				builder.cancel();
			}
		});
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				builder.cancel();
			}
		});
	}
	
	/**
	 * The callback is attached before the command is handed to the ThreadManager pool, so it is in
	 * place when the command completes. On success the activity finishes; on failure it only logs,
	 * and the page stays open.
	 */
	private void deleteSound() {
		final DeleteUnlockWaveCommand deleteUnlockWaveCommand = new DeleteUnlockWaveCommand(getApplicationContext(), appartmentId,
				Integer.parseInt(ID));
		deleteUnlockWaveCommand.setCallback(new InfoCallback<Info>() {

			@Override
			public void onSuccess(Info result) {
				// The success callback reaches the UI thread through the newest activity in
				// Constants.mainChain, so that list must not be empty when deletion succeeds.
				Constants.mainChain.get(Constants.mainChain.size()-1).runOnUiThread(new Runnable() {	
					@Override
					public void run() {
						mySoundShareListActivity.finish();
						Log.i("WX", "删除声波成功"); //----------------------------- 看到这个说明删除成功
					}
				});
				
			}

			@Override
			public void onFailure(CommandError error) {
				Log.i("WX", "删除声波失败 错误码 " + error.getStatus() + " message:" +error.getMessage());
			}

		});
		ThreadManager.getManage().execute(new Runnable() {
			@Override
			public void run() {
				WeijuManage.execute(deleteUnlockWaveCommand);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every QQ activity result is passed to the Tencent SDK with a fresh listener, and that
		// listener ignores cancel, completion and error alike.
		ShareListener myListener = new ShareListener();
		Tencent.onActivityResultData(requestCode, resultCode, data, myListener);
	}

	private MySoundShareListActivity mySoundShareListActivity;
	/**
	 * A QQ UI listener whose three callbacks are all empty, so share outcomes produce no feedback
	 * here.
	 */
	private class ShareListener implements IUiListener {

		@Override
		public void onCancel() {
			
		}

		@Override
		public void onComplete(Object arg0) {
			
		}

		@Override
		public void onError(UiError arg0) {
			
		}

	}

}
