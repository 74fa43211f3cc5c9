/*
 * Shows the arrival-reminder screen: a titled navigation bar and a vertically paged pager holding
 * a count page followed by a details page. Back finishes the activity, and the right button does
 * nothing.
 */
package com.ixrirex.zerodistance.activity.firstpage;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixrirex.zerodistance.R;
import com.ixrirex.zerodistance.activity.BaseActivity;
import com.ixrirex.zerodistance.ui.BaseNavigationView;
import com.ixrirex.zerodistance.ui.VerticalViewPager;
import com.ixrirex.zerodistance.ui.ViewPagerAdapter;

public class HomeRemindActivity extends BaseActivity {
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_remind);
        BaseNavigationView baseNavigationView = (BaseNavigationView) findViewById(R.id.uinavigationView);
        baseNavigationView.setStrTitle("到家提醒");
        Button btnLeft = baseNavigationView.getBtnLeft();
        baseNavigationView.setClickCallback(new BaseNavigationView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
        Button btnRight = baseNavigationView.getBtnRight();
        // The right button is given the left button's size and made INVISIBLE rather than GONE. It
        // therefore still takes up space, matching the left side of the bar.
        ViewGroup.LayoutParams params = btnRight.getLayoutParams();
        params.width = btnLeft.getLayoutParams().width;
        params.height = btnLeft.getLayoutParams().height;
        btnRight.setLayoutParams(params);
        btnRight.setVisibility(View.INVISIBLE);
        viewPager = (VerticalViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);
    }

    /**
     * The count fragment is page 0 and the details fragment is page 1, in the order added.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new HomeRemindCountFragment());
        adapter.addFragment(new HomeRemindDetailsFragment());

        viewPager.setAdapter(adapter);
    }
}
