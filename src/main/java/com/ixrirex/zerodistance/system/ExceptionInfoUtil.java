/*
 * Reports an exception both on screen and in Logcat: showException posts a toast of its message to
 * the last activity in Constants.mainChain, then logs the class, message, cause and stack trace.
 */
package com.ixrirex.zerodistance.system;

import android.util.Log;

import com.ixrirex.zerodistance.commontools.Constants;
import com.ixrirex.zerodistance.ui.ToastUtil;

import java.util.Arrays;

public class ExceptionInfoUtil {

	private static ExceptionInfoUtil exceptionInfoUtil=null;

	private ExceptionInfoUtil(){

	}
	public synchronized static ExceptionInfoUtil getInstance(){
		if (exceptionInfoUtil==null) {
			exceptionInfoUtil=new ExceptionInfoUtil();
		}
		return exceptionInfoUtil;
	}

	public void showException(final Exception e){
		Constants.mainChain.get(Constants.mainChain.size()-1).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtil.showToast(e.getMessage());
			}
		});
			// Runs at once on the calling thread, so this log line may appear before the posted
			// toast.
			Log.e("EXCEPTION", e.getClass()+"=="+e.getMessage()+"=="+e.getCause()+"=="+Arrays.toString(e.getStackTrace()));
	}
}
