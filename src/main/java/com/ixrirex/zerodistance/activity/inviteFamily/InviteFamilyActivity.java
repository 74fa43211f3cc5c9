/*
 * Hosts three invitation pages in a pager driven by a bottom navigation bar. Choosing a menu item
 * moves the pager, and the pager's page-change listener then sets which menu item is checked.
 * setupViewPager adds the pages in the order QR code, phone invitation, invitation code. That
 * order must match menu positions 0, 1 and 2, which both listeners use.
 */
package com.ixrirex.zerodistance.activity.inviteFamily;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.ixrirex.zerodistance.R;
import com.ixrirex.zerodistance.ui.BaseNavigationView;
import com.ixrirex.zerodistance.ui.BottomNavigationViewHelper;
import com.ixrirex.zerodistance.ui.NoScrollViewPager;
import com.ixrirex.zerodistance.ui.ViewPagerAdapter;

public class InviteFamilyActivity extends FragmentActivity {
    private NoScrollViewPager viewPager;
    private BottomNavigationView bottomNavigationView;
    /**
     * Last menu item checked by the page listener; null until the first page change.
     */
    private MenuItem menuItem;
    /**
     * Lets the anonymous back callback finish this activity.
     */
    private InviteFamilyActivity ifActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_family);
        BaseNavigationView bnv = (BaseNavigationView) findViewById(R.id.uinavigationView);
        bnv.findViewById(R.id.lay_nav).setBackgroundColor(Color.TRANSPARENT);
        bnv.setStrTitle("邀请家人");
        ifActivity = this;
        bnv.setClickCallback(new BaseNavigationView.ClickCallback() {
            @Override
            public void onBackClick() {
                ifActivity.finish();
            }
            @Override
            public void onRightClick() {
            }
        });
        viewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
        viewPager.setNoScroll(true);
        bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        BottomNavigationViewHelper.disableShiftMode(bottomNavigationView);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Each menu id maps to a fixed pager index; an id not listed here leaves the page
                // unchanged.
                switch (item.getItemId()) {
                    case R.id.my_qrcode_blue:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.my_phone_invitation:
                        viewPager.setCurrentItem(1);
                        break;
                    case R.id.my_invitation_code:
                        viewPager.setCurrentItem(2);
                        break;
                }
                // Returning false keeps the navigation view from marking the item itself;
                // onPageSelected sets the check mark instead.
                return false;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // Before any page change menuItem is null, so the first item, which is checked by
                // default, is the one cleared. Example: tapping the third item selects page 2,
                // clears item 0 and checks item 2. A later tap on the first item clears item 2
                // through menuItem.
                if (menuItem != null) {
                    menuItem.setChecked(false);
                } else {
                    bottomNavigationView.getMenu().getItem(0).setChecked(false);
                }
                // Relies on the page position equalling the menu position.
                menuItem = bottomNavigationView.getMenu().getItem(position);
                menuItem.setChecked(true);
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The listeners are attached before the adapter is set.
        setupViewPager(viewPager);
    }
    private void setupViewPager(final ViewPager viewPager) {
        // The order of the fragments here fixes pager indices 0 to 2.
        final ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPagerAdapter.addFragment(new MyQrcodeFragment());
        viewPagerAdapter.addFragment(new MyPhoneInvitationFragment());
        viewPagerAdapter.addFragment(new MyInvitationCodeFragment());
        viewPager.setAdapter(viewPagerAdapter);
    }
}
