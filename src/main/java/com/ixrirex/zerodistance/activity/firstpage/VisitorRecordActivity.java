/*
 * Shows the visitor records screen: a navigation bar whose back button closes the activity, above
 * a vertical pager with two fragment pages. The count page comes first and the details page
 * second.
 */
package com.ixrirex.zerodistance.activity.firstpage;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixrirex.zerodistance.R;
import com.ixrirex.zerodistance.activity.BaseActivity;
import com.ixrirex.zerodistance.ui.BaseNavigationView;
import com.ixrirex.zerodistance.ui.VerticalViewPager;
import com.ixrirex.zerodistance.ui.ViewPagerAdapter;

public class VisitorRecordActivity extends BaseActivity {
    private ViewPager viewPager;
    private MenuItem menuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor_record);
        BaseNavigationView baseNavigationView = (BaseNavigationView) findViewById(R.id.uinavigationView);
        baseNavigationView.setStrTitle("访客记录");
        Button btnLeft = baseNavigationView.getBtnLeft();
        baseNavigationView.setClickCallback(new BaseNavigationView.ClickCallback() {
            public void onRightClick() {
            }

            public void onBackClick() {
                finish();
            }
        });

        // The hidden right button keeps the back button's size and, being INVISIBLE rather than
        // GONE, still occupies layout space.
        Button btnRight = baseNavigationView.getBtnRight();
        ViewGroup.LayoutParams btnRightParams = btnRight.getLayoutParams();
        btnRightParams.width = btnLeft.getLayoutParams().width;
        btnRightParams.height = btnLeft.getLayoutParams().height;
        btnRight.setLayoutParams(btnRightParams);
        btnRight.setVisibility(View.INVISIBLE);

        // The layout's VerticalViewPager is held through the ViewPager type, so setupViewPager
        // works with the base class.
        viewPager = (VerticalViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Pages appear in the order they are added: counts first, then details.
        adapter.addFragment(new VisitorRecordCountFragment());
        adapter.addFragment(new VisitorRecordDetailsFragment());
        viewPager.setAdapter(adapter);
    }
}
