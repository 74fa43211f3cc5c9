/*
 * Shows the terms of use and privacy policy page. It sets the layout, makes the navigation bar
 * transparent and sets its title. The back button is sent through onKeyDown with the back key
 * code, so it acts like the hardware back key.
 */
package com.ixrirex.zerodistance.activity.inviteFamily;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;

import com.ixrirex.zerodistance.R;
import com.ixrirex.zerodistance.activity.BaseActivity;
import com.ixrirex.zerodistance.ui.BaseNavigationView;

/**
 * 使用和隐私政策界面
 *
 */
public class PrivacypolicyActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacypolicy);
		
		BaseNavigationView	baseNavigationView = (BaseNavigationView) findViewById(R.id.uinavigationView);
		baseNavigationView.findViewById(R.id.lay_nav).setBackgroundColor(Color.TRANSPARENT);//透明
		baseNavigationView.setStrTitle("使用和隐私政策");
		privacypolicyActivity = this;
		
		baseNavigationView.setClickCallback(new BaseNavigationView.ClickCallback() {
			
			@Override
			public void onRightClick() {
				
			}
			@Override
			public void onBackClick() {
				// A null KeyEvent is passed here, so any onKeyDown override above this class must
				// accept a missing event.
				privacypolicyActivity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
			}
		});
	}
	
	
	private PrivacypolicyActivity privacypolicyActivity;
	
}
