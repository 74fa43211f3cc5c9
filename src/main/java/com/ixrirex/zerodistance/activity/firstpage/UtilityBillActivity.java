/*
 * Shows the current room's property bills as a paged list, first from a locally cached JSON copy
 * and then from the server in pages of 10. The request map is built once in onCreate, and only its
 * "page" entry changes afterwards: pull-to-refresh resets it to 1 and load-more increments it.
 * getWuyeFeeHistoryRequest turns each server page into adapter rows through setListViewData. A
 * successful page 1 replaces the shown rows and overwrites the cache. Tapping an unpaid row opens
 * OnlinePaymentActivity with that bill's number and amount.
 */
package com.ixrirex.zerodistance.activity.firstpage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrirex.zerodistance.R;
import com.ixrirex.zerodistance.activity.BaseActivity;
import com.ixrirex.zerodistance.api.OZNet;
import com.ixrirex.zerodistance.commontools.PreferenceController;
import com.ixrirex.zerodistance.model.WuyeFeeHistoryModel;
import com.ixrirex.zerodistance.ui.BaseNavigationView;
import com.ixrirex.zerodistance.ui.ToastUtil;
import com.ixrirex.zerodistance.utility.ABSHttpCallback;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UtilityBillActivity extends BaseActivity {

    private SimpleAdapter adapter;
    private ListView listView;
    /**
     * Backing list shared with the adapter. Rows are only appended by setListViewData and are
     * cleared only when page 1 loads successfully, so later pages accumulate below earlier ones.
     */
    private List<Map<String, Object>> mDatas = new ArrayList<>();
    private List<WuyeFeeHistoryModel> listHistory;
    private Map<String, String> wuyeFeeHistoryMap;
    /**
     * One-based page number sent to the server. It must stay in step with the "page" entry of
     * wuyeFeeHistoryMap, so every change is followed by a put into the map.
     */
    private int page = 1;
    private PtrFrameLayout ptrFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_utility_bill);
        BaseNavigationView baseNavigationView = (BaseNavigationView) findViewById(R.id.uinavigationView);
        baseNavigationView.setStrTitle("物业账单");
        Button btnLeft = baseNavigationView.getBtnLeft();
        baseNavigationView.setClickCallback(new BaseNavigationView.ClickCallback() {
            public void onRightClick() {
            }

            public void onBackClick() {
                finish();
            }
        });

        // The right button gets the back button's size and is made INVISIBLE rather than GONE, so
        // it still takes up its space in the layout.
        Button btnRight = baseNavigationView.getBtnRight();
        ViewGroup.LayoutParams btnRightParams = btnRight.getLayoutParams();
        btnRightParams.width = btnLeft.getLayoutParams().width;
        btnRightParams.height = btnLeft.getLayoutParams().height;
        btnRight.setLayoutParams(btnRightParams);
        btnRight.setVisibility(View.INVISIBLE);

        listView = (ListView) findViewById(R.id.listViewUtilityBill);
        // Each key in the from array is looked up in every row map and bound to the view id at the
        // same index, so setListViewData must fill these exact keys.
        adapter = new SimpleAdapter(this, mDatas, R.layout.item_utility_bill, new String[]{"textPayStatus", "textFeePeriod", "textFeeNo", "imageWu", "textPayable", "textRoom", "imagePayStatus"},
                new int[]{R.id.textPayStatus, R.id.textFeePeriod, R.id.textFeeNo, R.id.imageWu, R.id.textPayable, R.id.textRoom, R.id.imagePayStatus});
        listView.setAdapter(adapter);
        // Cached bills from preferences are shown immediately; the page-1 response below replaces
        // them once it arrives.
        listHistory = getUtilityBillList();
        setListViewData();
        adapter.notifyDataSetChanged();
        wuyeFeeHistoryMap = new HashMap<>();
        String room_pk = PreferenceController.getPreferenceRoomPK();
        wuyeFeeHistoryMap.put("room_pk", room_pk);
        // Page size; every request asks for 10 bills.
        wuyeFeeHistoryMap.put("num", String.valueOf(10));
        wuyeFeeHistoryMap.put("page", String.valueOf(page));
        getWuyeFeeHistoryRequest();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Map<String, Object> map = (Map<String, Object>)parent.getAdapter().getItem(position);
                // Only rows whose status is "0" open the payment screen. Rows with any other
                // status ignore the tap.
                if("0".equals(map.get("textPayStatus"))){
                    Intent intent = new Intent();
                    intent.putExtra("payNo", String.valueOf(map.get("textFeeNo")));
                    intent.putExtra("payFee", String.valueOf(map.get("textPayable")));

                    intent.setClass(UtilityBillActivity.this, OnlinePaymentActivity.class);
                    startActivity(intent);
                }
            }
        });

        ptrFrame = (PtrFrameLayout) findViewById(R.id.ptrClassicFrameLayout);
        ptrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // The reload runs 1800 ms after the gesture starts.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page is advanced before the request, so the server is asked for the
                        // next page.
                        setParams();
                        getWuyeFeeHistoryRequest();
                        // The indicator is closed as soon as the request is sent, not when its
                        // callback runs.
                        ptrFrame.refreshComplete();
                    }
                }, 1800);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A refresh always starts again from page 1. The success callback then
                        // clears the accumulated rows.
                        page = 1;
                        wuyeFeeHistoryMap.put("page", String.valueOf(page));
                        getWuyeFeeHistoryRequest();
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
    }

    private void getWuyeFeeHistoryRequest() {
        OZNet.getWuyeFeeHistory(wuyeFeeHistoryMap, null, new ABSHttpCallback() {
            public void onSuccess(Object data) {
                super.onSuccess(data);
                listHistory = (List<WuyeFeeHistoryModel>)data;
                // Only page 1 is cached, so the stored copy holds the first page. Rows are cleared
                // after caching, which drops the cached rows shown at startup.
                if(page == 1){
                    setUtilityBillList(listHistory);
                    mDatas.clear();
                }
                setListViewData();
                adapter.notifyDataSetChanged();
            }

            public void onFailure(long code, String msg) {
                super.onFailure(code, msg);
                // Undoes the increment from a failed load-more. For example, if page 3 fails, page
                // returns to 2, so the next pull asks for 3 again.
                if(page > 1){
                    page = page - 1;
                }
                ToastUtil.showToast("物业账单加载失败：" + code + "-" + msg);
            }
        });
    }

    private void setListViewData(){
        // Converts only listHistory, which holds the latest fetched page or the cached list, and
        // appends the result to mDatas.
        for (int i=0; i<listHistory.size(); i++){
            Map<String, Object> map = new HashMap<>();
            WuyeFeeHistoryModel model = listHistory.get(i);
            String startYear = "";
            // A date of at least 7 characters is read as year in characters 0–3 and month in 5–6,
            // skipping the separator at index 4. Shorter values leave both parts empty.
            if(model.getWuye_fee_stdate().length() >= 7){
                startYear = model.getWuye_fee_stdate().substring(0, 4);
            }
            String startMonth = "";
            if(model.getWuye_fee_stdate().length() >= 7){
                startMonth = model.getWuye_fee_stdate().substring(5, 7);
            }
            String endYear = "";
            if(model.getWuye_fee_eddate().length() >= 7){
                endYear = model.getWuye_fee_eddate().substring(0, 4);
            }
            String endMonth = "";
            if(model.getWuye_fee_eddate().length() >= 7){
                endMonth = model.getWuye_fee_eddate().substring(5, 7);
            }
            map.put("textPayStatus", model.getStatus());
            // Builds the period label from the two year/month pairs. Any empty part simply leaves
            // a blank before its unit character.
            map.put("textFeePeriod", startYear + "年" + startMonth + "月-" + endYear + "年" + endMonth + "月");
            map.put("textFeeNo", model.getWuye_fee_no());
            map.put("imageWu", R.drawable.utility_bill);
            map.put("textPayable", model.getPay_fee());
            map.put("textRoom", model.getArea());
            int payStatusResourceId;
            // Status "0" gets the unpaid icon. Every other status, including null, gets the paid
            // icon.
            if("0".equals(model.getStatus())) {
                payStatusResourceId = R.drawable.unpaid;
            }else {
                payStatusResourceId = R.drawable.payed;
            }
            map.put("imagePayStatus", payStatusResourceId);
            mDatas.add(map);
        }
    }
    //上拉更新...
    private void setParams() {
        // Advances to the next page for load-more; the rollback in onFailure keeps the count
        // correct on errors.
        page++;
        wuyeFeeHistoryMap.put("page", String.valueOf(page));
    }

    /**
     * 持久化
     */
    private void setUtilityBillList(List<WuyeFeeHistoryModel> dataListLocal){
        // A null or empty result leaves the existing cache untouched.
        if(dataListLocal == null || dataListLocal.size() <= 0){
            return;
        }
        Gson gson = new Gson();
        String strJson = gson.toJson(dataListLocal);
        // Stores the list as a JSON array of WuyeFeeHistoryModel.
        PreferenceController.setPreferenceUtilityBill(0, strJson);
    }

    /**
     * 获得历史物业账单信息
     */
    public List<WuyeFeeHistoryModel> getUtilityBillList() {
        // An empty list is returned when nothing is stored, so callers can iterate it without a
        // null check.
        List<WuyeFeeHistoryModel> datalist = new ArrayList<>();
        String strJson = PreferenceController.getPreference(0, "UTILITYBILL");
        if(strJson != null && !strJson.isEmpty()){
            Gson gson = new Gson();
            // The TypeToken tells Gson the element type, so the list holds WuyeFeeHistoryModel
            // objects.
            datalist = gson.fromJson(strJson,new TypeToken<List<WuyeFeeHistoryModel>>() {}.getType());
        }
        return datalist;
    }
}
