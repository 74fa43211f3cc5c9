package com.ixrirex.zerodistance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.ixrirex.zerodistance.commontools.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens. Each screen is kept in Constants.mainChain from onCreate to onDestroy.
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constants.mainChain.add(this);
    }

    @Override
    protected void onDestroy() {
        Constants.mainChain.remove(this);
        super.onDestroy();
    }

    /**
     * Back finishes this screen. The event is never read, so callers may pass null.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Closes the screens above the newest open screen of class cls. When none is open, cls is
     * started and every open screen is closed. Safe to call from any thread.
     */
    public void pop2SpecialActivity(final Class<?> cls) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<BaseActivity> chain = new ArrayList<BaseActivity>(Constants.mainChain);
                int target = chain.size() - 1;
                while (target >= 0 && chain.get(target).getClass() != cls) {
                    target--;
                }
                if (target < 0) {
                    startActivity(new Intent(BaseActivity.this, cls));
                }
                for (int i = chain.size() - 1; i > target; i--) {
                    chain.get(i).finish();
                }
            }
        });
    }
}
