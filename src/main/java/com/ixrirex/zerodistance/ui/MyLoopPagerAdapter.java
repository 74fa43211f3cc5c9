/*
 * An adapter for a looping RollPagerView that shows one ad image per page. Each page is an
 * ImageView loaded through ImageLoader from the stored URL with "cover.png" appended. A tap adds
 * one to the click count of the entry at the same index in CurrentFragment.uploadAdvSDListLocal
 * and opens AdvertisementDetailActivity with that URL. Each instantiation adds one to that entry's
 * preview count, so the static list must line up with imagesUrl index by index.
 */
package com.ixrirex.zerodistance.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixrirex.zerodistance.activity.firstpage.AdvertisementDetailActivity;
import com.ixrirex.zerodistance.activity.firstpage.CurrentFragment;
import com.ixrirex.zerodistance.commontools.Constants;

/**
 * 自定义 头部广告位
 */
public class MyLoopPagerAdapter extends LoopPagerAdapter {
    private String[] imagesUrl;
    private int count;


    /**
     * With this constructor imagesUrl stays null and count stays 0.
     */
    public MyLoopPagerAdapter(RollPagerView viewPager) {
        super(viewPager);
    }

    public MyLoopPagerAdapter(RollPagerView viewPager, String[] imagesUrl) {
        super(viewPager);
        this.imagesUrl = imagesUrl;
        count = imagesUrl.length;
    }

    @Override
    public View getView(ViewGroup container, int position) {
        // Captured as final so the click listener below can use the page index. It indexes
        // imagesUrl directly, so it must lie from 0 to count minus 1.
        final int picNo = position;
        ImageView view = new ImageView(container.getContext());

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();

        // Each URL is treated as a prefix: an entry "a/" loads "a/cover.png". Images are cached in
        // memory and on disc.
        ImageLoader.getInstance().displayImage(imagesUrl[position] + "cover.png", view, options);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //统计点击次数
                CurrentFragment.uploadAdvSDListLocal.get(picNo).setClick_time(CurrentFragment.uploadAdvSDListLocal.get(picNo).getClick_time() + 1);

                //跳转至广告详情页面
                Intent intent = new Intent();
                intent.putExtra("advUrl", imagesUrl[picNo]);
                intent.setClass(Constants.mContext, AdvertisementDetailActivity.class);
                // NEW_TASK lets startActivity run from a context that may not be an Activity;
                // EXCLUDE_FROM_RECENTS keeps the detail screen out of the recent-tasks list.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                Constants.mContext.startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public int getRealCount() {
        return count;
    }

    //获取该页面的实例进行处理
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        //用realPosition作循环数组下标
        int realPosition = position % getRealCount();
        //统计浏览次数
        CurrentFragment.uploadAdvSDListLocal.get(realPosition).setPreview_time(CurrentFragment.uploadAdvSDListLocal.get(realPosition).getPreview_time() + 1);

        // The preview count rises each time the pager creates a page, including pages rebuilt
        // after being dropped.
        return super.instantiateItem(container, position);
    }
}
