/*
 * Hosts three pages for adding a home in a ViewPager: by property, by QR code and by invitation
 * code. A row of circles below the pager both tracks and switches the page. A circle tap sets the
 * pager's page, and ViewPagerHelper.bind moves the selected circle whenever the page changes by
 * swiping.
 */
package com.ixrirex.zerodistance.activity.inviteFamily;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.ixrirex.zerodistance.R;
import com.ixrirex.zerodistance.activity.BaseActivity;
import com.ixrirex.zerodistance.ui.BaseNavigationView;
import com.ixrirex.zerodistance.ui.ScaleCircleNavigator;
import com.ixrirex.zerodistance.ui.ViewPagerAdapter;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

public class AddHouseActivity extends BaseActivity {

    private ViewPager viewPager;   // 切换各种添加住宅方式的页面
    private AddHouseActivity addHouseActivity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_house);
        BaseNavigationView baseNavigationView = (BaseNavigationView) findViewById(R.id.uinavigationView);
        baseNavigationView.findViewById(R.id.lay_nav).setBackgroundColor(Color.TRANSPARENT); //设置背景透明色
        baseNavigationView.setStrTitle("添加住宅");
        addHouseActivity = this;
        baseNavigationView.setClickCallback(new BaseNavigationView.ClickCallback() {
            @Override
            public void onBackClick() {
                // Back only finishes this activity and returns to the screen that started it.
                addHouseActivity.finish();
            }

            @Override
            public void onRightClick() {
            }
        });

        viewPager = (ViewPager) findViewById(R.id.view_pager); //设置当前页面和页面adapter
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // The order in which fragments are added is the page order, and circle index i selects
        // page i.
        adapter.addFragment(new MyHouseWYFragment());      // 物业添加
        adapter.addFragment(new MyHouseEWMFragment());     // 二维码添加
        adapter.addFragment(new MyHouseYQMFragment());     // 邀请码添加
        viewPager.setAdapter(adapter);

        initMagicIndicator();
    }

    private void initMagicIndicator() {
        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        ScaleCircleNavigator scaleCircleNavigator = new ScaleCircleNavigator(this);
        // This count has to match the three fragments added in onCreate, because a circle's index
        // is passed straight to setCurrentItem.
        scaleCircleNavigator.setCircleCount(3);   // 设置点的数量
        scaleCircleNavigator.setNormalCircleColor(Color.LTGRAY);  // 默认普通圆的颜色
        scaleCircleNavigator.setSelectedCircleColor(Color.DKGRAY);  // 默认选中圆的颜色
        scaleCircleNavigator.setCircleClickListener(new ScaleCircleNavigator.OnCircleClickListener() {
            @Override
            public void onClick(int index) {
                viewPager.setCurrentItem(index);  // 相当于联动了ViewPagerAdapter
            }
        });
        magicIndicator.setNavigator(scaleCircleNavigator);


        ViewPagerHelper.bind(magicIndicator, viewPager);  // 相当于联动了小圆点
    }
}
