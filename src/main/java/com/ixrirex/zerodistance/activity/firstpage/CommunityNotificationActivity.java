/*
 * Shows the community notification list in pages of 10, drawing first from a list cached in
 * preferences and then from the server. onCreate displays the cached rows, builds the request
 * parameters and asks for page 1. Pull-down refresh resets to page 1, and pull-up load-more moves
 * to the next page. Each reply goes through getAnnouncementHistoryRequest: a page-1 reply replaces
 * both the cache and the displayed rows, and later pages are appended. Tapping a row opens the
 * detail screen with that row's announcement number.
 */
package com.ixrirex.zerodistance.activity.firstpage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrirex.zerodistance.R;
import com.ixrirex.zerodistance.activity.BaseActivity;
import com.ixrirex.zerodistance.api.OZNet;
import com.ixrirex.zerodistance.commontools.PreferenceController;
import com.ixrirex.zerodistance.model.AnnouncementHistoryModel;
import com.ixrirex.zerodistance.ui.AnnouncementHistoryListViewAdapter;
import com.ixrirex.zerodistance.ui.BaseNavigationView;
import com.ixrirex.zerodistance.ui.ToastUtil;
import com.ixrirex.zerodistance.utility.ABSHttpCallback;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 小区通知
 */
public class CommunityNotificationActivity extends BaseActivity {

    /**
     * Rows backing the adapter, each a map with itemNo, itemTitle, itemPublishDate and itemImage
     * keys built by setListViewData. The adapter holds this same instance, so it is cleared and
     * refilled in place rather than reassigned.
     */
    private List<Map<String, Object>> myList = new ArrayList<>();
    private AnnouncementHistoryListViewAdapter adapter;
    /**
     * The most recent batch of models, first the cached list and later each server reply;
     * setListViewData appends whatever it holds.
     */
    List<AnnouncementHistoryModel> list;
    private ListView listView;
    private PtrFrameLayout ptrFrame;
    /**
     * Request parameters reused for every call; after setup only "page" changes.
     */
    Map<String, String> announcementHistoryMap;
    /**
     * Page number sent to the server, starting at 1, raised by load-more and lowered again when a
     * request fails.
     */
    private int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_notification);

        BaseNavigationView baseNavigationView = (BaseNavigationView) findViewById(R.id.uinavigationView);
        baseNavigationView.setBackgroundColor(Color.WHITE);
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

        // The right button takes the left button's width and height and is then made INVISIBLE, so
        // it still occupies matching space in the bar without being shown.
        Button btnRight = baseNavigationView.getBtnRight();
        ViewGroup.LayoutParams btnRightParams = btnRight.getLayoutParams();
        btnRightParams.width = btnLeft.getLayoutParams().width;
        btnRightParams.height = btnLeft.getLayoutParams().height;
        btnRight.setLayoutParams(btnRightParams);
        btnRight.setVisibility(View.INVISIBLE);

        listView = (ListView) findViewById(R.id.notificationListView);
        adapter = new AnnouncementHistoryListViewAdapter(this, myList);
        listView.setAdapter(adapter);

        // Cached rows are put on screen before any network reply arrives, so the list is not blank
        // while the first request runs.
        list = getCommunityNotificationList();
        setListViewData();
        adapter.notifyDataSetChanged();

        String room_pk = PreferenceController.getPreferenceRoomPK();

        page = 1;

        announcementHistoryMap = new HashMap<>();
        announcementHistoryMap.put("room_pk", room_pk);
        announcementHistoryMap.put("num", String.valueOf(10));
        announcementHistoryMap.put("page", String.valueOf(page));

        // The first request runs with page 1, so a successful reply clears the cached rows and
        // replaces them.
        getAnnouncementHistoryRequest();

        //下拉刷新、上拉加载更多
        ptrFrame = (PtrFrameLayout) findViewById(R.id.ptrClassicFrameLayout);
        ptrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // After an 1800 ms delay the next page is requested; refreshComplete is called
                // right after the request is issued, without waiting for onSuccess or onFailure.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setParams();
                        getAnnouncementHistoryRequest();
                        ptrFrame.refreshComplete();
                    }
                }, 1800);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting to page 1 makes the success branch clear the rows and rewrite
                        // the cache, so a refresh starts the list over.
                        page = 1;
                        announcementHistoryMap.put("page", String.valueOf(page));
                        getAnnouncementHistoryRequest();
                        ptrFrame.refreshComplete();
                    }
                }, 1800);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, content, footer);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return super.checkCanDoRefresh(frame, content, header);
            }
        });

        //点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is one of the row maps in myList; its itemNo value becomes the
                // "announcement_no" extra that the detail screen uses to look up its cache and
                // build its request.
                Map<String, String> map = (Map<String, String>) parent.getAdapter().getItem(position);
                Intent intent = new Intent(CommunityNotificationActivity.this, CommunityNotificationDetailsActivity.class);
                intent.putExtra("announcement_no", map.get("itemNo"));
                startActivity(intent);
            }
        });
    }

    /**
     * Sends the shared parameters. On success a page-1 reply is cached and replaces the rows, and
     * any other page is appended. On failure page is moved back by one, so the next load-more asks
     * for the same page again: for example, a failed request for page 3 leaves page at 2, and the
     * next pull asks for 3 again.
     */
    private void getAnnouncementHistoryRequest() {
        OZNet.getAnnouncementHistory(announcementHistoryMap, null, new ABSHttpCallback() {

            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                list = (List<AnnouncementHistoryModel>) data;
                if (page == 1) {
                    setCommunityNotificationList(list);
                    // The clear is needed because setListViewData only appends; without it the
                    // cached rows shown at startup would stay above the fresh page.
                    myList.clear();
                }
                setListViewData();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(long code, String msg) {
                super.onFailure(code, msg);
                page = page - 1;
                ToastUtil.showToast("物业通知加载失败：" + code + "-" + msg);
            }
        });
    }

    /**
     * Converts each model in list into a row map and appends it to myList; it never clears, so
     * callers that replace the rows must clear first.
     */
    private void setListViewData(){
        for (int i = 0; i < list.size(); i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("itemNo", list.get(i).getAnnouncement_no());
            map.put("itemTitle", list.get(i).getAnnouncement_title());
            map.put("itemPublishDate", list.get(i).getPublish_date());
            map.put("itemImage", list.get(i).getAnnouncement_thumbnail());
            myList.add(map);
        }
    }

    private void setParams() {
        page++;
        announcementHistoryMap.put("page", String.valueOf(page));
    }

    /**
     * 缓存小区通知列表
     */
    private void setCommunityNotificationList(List<AnnouncementHistoryModel> dataListLocal) {
        // Only non-empty lists are stored, so an empty page-1 reply leaves the previously cached
        // list in place.
        if (dataListLocal != null && dataListLocal.size() > 0) {
            Gson gson = new Gson();
            String strJson = gson.toJson(dataListLocal);
            PreferenceController.setPreferenceCommunityNotification(0, strJson);
            return;
        }
    }

    /**
     * 获取缓存的小区通知列表
     */
    public List<AnnouncementHistoryModel> getCommunityNotificationList() {
        // Starts as an empty list, so when nothing is cached the first call to setListViewData
        // adds no rows.
        List<AnnouncementHistoryModel> datalist = new ArrayList<>();
        String strJson = PreferenceController.getPreference(0, "COMMUNITYNOTIFICATION");
        if (strJson != null && !strJson.isEmpty()) {
            Gson gson = new Gson();
            datalist = gson.fromJson(strJson, new TypeToken<List<AnnouncementHistoryModel>>() {}.getType());
        }
        return datalist;
    }

}
