/*
 * Base HttpCallback whose start, success and error handlers are empty, so subclasses override only
 * what they need. Its failure handler treats code 1001 as an expired login, and for other codes it
 * toasts any non-empty error message.
 */
package com.ixrirex.zerodistance.utility;

import android.content.Context;

import com.ixrirex.zerodistance.activity.login.LoginActivity;
import com.ixrirex.zerodistance.commontools.Constants;
import com.ixrirex.zerodistance.commontools.PreferenceController;
import com.ixrirex.zerodistance.model.LoginModel;
import com.ixrirex.zerodistance.ui.ToastUtil;

public abstract class ABSHttpCallback<T> implements HttpCallback<T> {

	@Override
	public void onStart() {}

	@Override
	public void onSuccess(T object) {
	}
	
	@Override
	public void onFailure(long errorCode, String errorMessage) {
		// 错误码1001：登录状态失效，清除登录信息并跳转到登录页面
		if (errorCode == 1001) {
			// This navigates from the last entry of Constants.mainChain, so the chain must not be
			// empty when 1001 arrives. The saved login info is then overwritten with an empty
			// LoginModel.
			Constants.mainChain.get(Constants.mainChain.size()-1).pop2SpecialActivity(LoginActivity.class);
			PreferenceController.setPreference4LoginInfo(Context.MODE_PRIVATE, new LoginModel());
			ToastUtil.showToast("当前登录状态已失效，请重新登录");
			
		} else if (errorMessage != null && errorMessage.length() > 0)
			ToastUtil.showToast(errorMessage);
	}

	@Override
	public void onError(String exception) {
	}

}
