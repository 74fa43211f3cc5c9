/*
 * Shows the details of one community notification, chosen by the "announcement_no" extra. onCreate
 * loads the cached detail list from preferences and, if an entry with that number exists, fills
 * the views at once. It then always asks the server for the same announcement. A successful reply
 * replaces or appends its entry in the cache, rewrites the stored list and redraws the views.
 * cacheList must be loaded before the reply arrives, because the cache update works on that list.
 */
package com.ixrirex.zerodistance.activity.firstpage;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixrirex.zerodistance.R;
import com.ixrirex.zerodistance.activity.BaseActivity;
import com.ixrirex.zerodistance.api.OZNet;
import com.ixrirex.zerodistance.commontools.PreferenceController;
import com.ixrirex.zerodistance.model.AnnouncementDetailModel;
import com.ixrirex.zerodistance.ui.BaseNavigationView;
import com.ixrirex.zerodistance.utility.ABSHttpCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 小区通知详情
 */
public class CommunityNotificationDetailsActivity extends BaseActivity {

    /**
     * Request parameters: the room key from preferences and the announcement number from the
     * intent extra.
     */
    Map<String, String> announcementDetailMap;
    /**
     * The detail being displayed, taken from the cache or from a reply; setData reads it, so it
     * must be set before setData runs.
     */
    AnnouncementDetailModel announcementDetailModel;
    /**
     * Every cached detail, loaded once in onCreate and updated in place by each successful reply.
     */
    List<AnnouncementDetailModel> cacheList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_notification_details);

        BaseNavigationView baseNavigationView = (BaseNavigationView) findViewById(R.id.uinavigationView);
        baseNavigationView.setStrTitle("小区通知");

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
        ViewGroup.LayoutParams btnRightParams = btnRight.getLayoutParams();
        btnRightParams.width = btnLeft.getLayoutParams().width;
        btnRightParams.height = btnLeft.getLayoutParams().height;
        btnRight.setLayoutParams(btnRightParams);
        btnRight.setVisibility(View.INVISIBLE);

        cacheList = getCommunityNotificationDetails();
        for (int i = 0; i < cacheList.size(); i++){
            // The extra is parsed as an integer and compared with each cached number; for example
            // an extra of "12" matches the entry numbered 12. With no match the views stay empty
            // until the reply arrives.
            if (cacheList.get(i).getAnnouncement_no() == Integer.parseInt(getIntent().getStringExtra("announcement_no"))){
                announcementDetailModel = cacheList.get(i);
                setData();
                break;
            }
        }

        String room_pk = PreferenceController.getPreferenceRoomPK();

        announcementDetailMap = new HashMap<>();
        announcementDetailMap.put("room_pk", room_pk);
        announcementDetailMap.put("announcement_no", getIntent().getStringExtra("announcement_no"));
        // The request is sent even after a cache hit, so the cached content shown first is
        // replaced by the server's version.
        getAnnouncementDetailRequest();
    }

    private void getAnnouncementDetailRequest(){
        OZNet.getAnnouncementDetail(announcementDetailMap, null, new ABSHttpCallback() {

            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                // The reply is cached before it is drawn, so the stored list already holds it when
                // setData runs.
                announcementDetailModel = (AnnouncementDetailModel) data;
                setCommunityNotificationDetails(announcementDetailModel);
                setData();
            }

            @Override
            public void onFailure(long code, String msg) {
                // On failure nothing is redrawn, so any cached detail already on screen stays
                // visible.
                super.onFailure(code, msg);
            }
        });
    }

    /**
     * Copies title, date and content into their text views and loads the thumbnail through
     * Universal Image Loader with memory and disk caching. It can run twice in one visit, once for
     * a cache hit and once for the reply.
     */
    private void setData(){
        String title = announcementDetailModel.getAnnouncement_title();
        String date = announcementDetailModel.getPublish_date();
        String thumbnail = announcementDetailModel.getAnnouncement_thumbnail();
        String content = announcementDetailModel.getAnnouncement_content();

        TextView textNotificationTitle = (TextView) findViewById(R.id.textNotificationTitle);
        textNotificationTitle.setText(title);

        TextView textPublishTime = (TextView) findViewById(R.id.textPublishTime);
        textPublishTime.setText(date);

        ImageView imageNotification = (ImageView) findViewById(R.id.imageNotification);
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
        ImageLoader.getInstance().displayImage(thumbnail, imageNotification, options);

        TextView textContent = (TextView) findViewById(R.id.textContent);
        textContent.setText(content);
    }

    /**
     * 缓存社区信息详情
     */
    private void setCommunityNotificationDetails(AnnouncementDetailModel dataLocal) {

        // Matching is by announcement number only. An entry already cached is replaced by the
        // reply, and new numbers are appended. The whole list is then rewritten to preferences each time, so
        // it grows with every distinct announcement opened.
        boolean isExist = false;
        for (int i = 0; i < cacheList.size(); i++){
            if (dataLocal.getAnnouncement_no() == cacheList.get(i).getAnnouncement_no()){
                cacheList.set(i, dataLocal);
                isExist = true;
                break;
            }
        }
        if (!isExist){
            cacheList.add(dataLocal);
        }

        // The whole list is written as one JSON string, replacing the previously stored value.
        Gson gson = new Gson();
        String strJson = gson.toJson(cacheList);
        PreferenceController.setPreference4CommunityNotificationDetails(0, strJson);
    }

    /**
     * 获取缓存的小区详情
     */
    public List<AnnouncementDetailModel> getCommunityNotificationDetails() {
        // Returns an empty list when nothing is stored, so the lookup loop in onCreate finds no
        // match.
        List<AnnouncementDetailModel> data = new ArrayList<>();
        String strJson = PreferenceController.getPreference(0, "COMMUNITYNOTIFICATIONDETAILS");
        if (strJson != null && !strJson.isEmpty()) {
            Gson gson = new Gson();
            data = gson.fromJson(strJson, new TypeToken<List<AnnouncementDetailModel>>() {}.getType());
            return data;
        }
        return data;
    }

}
