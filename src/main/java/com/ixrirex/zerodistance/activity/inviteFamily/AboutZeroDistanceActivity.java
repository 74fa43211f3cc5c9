/*
 * Shows the about screen under a transparent navigation bar, with a button that opens
 * PrivacypolicyActivity.
 */
package com.ixrirex.zerodistance.activity.inviteFamily;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.ixrirex.zerodistance.R;
import com.ixrirex.zerodistance.activity.BaseActivity;
import com.ixrirex.zerodistance.ui.BaseNavigationView;

public class AboutZeroDistanceActivity extends BaseActivity {
    private Button button;
    private AboutZeroDistanceActivity aboutZeroDistanceActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutzerodistance);
        BaseNavigationView baseNavigationView = (BaseNavigationView) findViewById(R.id.uinavigationView);
        baseNavigationView.findViewById(R.id.lay_nav).setBackgroundColor(Color.TRANSPARENT);
        baseNavigationView.setStrTitle("关于小巢");
        aboutZeroDistanceActivity = this;
        baseNavigationView.setClickCallback(new BaseNavigationView.ClickCallback() {
            @Override
            public void onBackClick() {

                // The back arrow goes through onKeyDown with KEYCODE_BACK and a null event, so it
                // is handled the same way as the hardware back key in this activity or
                // BaseActivity.
                aboutZeroDistanceActivity.onKeyDown(KeyEvent.KEYCODE_BACK,null);

            }

            @Override
            public void onRightClick() {

            }
        });

        button = (Button) findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new privacy policy screen on top of this one, and this
                // activity stays in the back stack.
                Intent intent = new Intent(AboutZeroDistanceActivity.this,PrivacypolicyActivity.class);
                startActivity(intent);
            }
        });
    }
}
