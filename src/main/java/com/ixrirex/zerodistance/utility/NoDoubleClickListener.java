package com.ixrirex.zerodistance.utility;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes a click on only when at least MIN_CLICK_DELAY_TIME ms have passed since the last one it
 * passed on. One instance shared by several views debounces them together.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

	public static final int MIN_CLICK_DELAY_TIME = 1000;

	private long lastClickTime = -MIN_CLICK_DELAY_TIME;

	@Override
	public void onClick(View v) {
		long currentTime = SystemClock.elapsedRealtime();
		if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
			lastClickTime = currentTime;
			onNoDoubleClick(v);
		}
	}

	protected abstract void onNoDoubleClick(View v);
}
