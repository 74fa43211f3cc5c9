/*
 * Shows a visitor call history grouped by day, one week per request, and loads older weeks when
 * the user drags up at the bottom of the list. onCreate first fills the rows from the JSON list
 * cached in preferences, then requests the week ending today using room_pk, date_st and date_ed.
 * setListViewData turns each response into header and detail row maps in myList, keeps header
 * positions in splitList and adds to a running call total in callCount. A response for a week
 * ending today replaces the rows and the cache. An older week is appended after setParams has
 * moved the date window back seven days.
 */
package com.ixrirex.zerodistance.activity.firstpage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrirex.zerodistance.R;
import com.ixrirex.zerodistance.api.OZNet;
import com.ixrirex.zerodistance.commontools.PreferenceController;
import com.ixrirex.zerodistance.model.CallHistorySecondDetailModel;
import com.ixrirex.zerodistance.model.CallHistorySecondModel;
import com.ixrirex.zerodistance.ui.ToastUtil;
import com.ixrirex.zerodistance.ui.VisitorRecordListViewAdapter;
import com.ixrirex.zerodistance.utility.ABSHttpCallback;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class VisitorRecordDetailsFragment extends Fragment {

    /**
     * The adapter is given this same list and splitList, so rows added or cleared here appear
     * after notifyDataSetChanged without handing the adapter new data.
     */
    private List<Map<String, Object>> myList = new ArrayList<>();
    private View contentView;
    private VisitorRecordListViewAdapter adapter;

    private TextView textPeriod;  // 标题时段内容
    private Map<String, String> callHistorySecondMap;  // 用于请求上一级列表数据的参数
    private List<CallHistorySecondModel> listHistory;
    private int callCount;   // 统计访问总次数
    private PtrFrameLayout ptrFrame;
    private Date endDate;   // 展示/请求数据的最后一天
    private Date startDate;  // 展示/请求数据的第一天---其实是前一天，展示第一天是前一天+1天
    private TreeSet splitList = new TreeSet();   // 存放分组标题在myList中的位置，用于分割ListView
    private ListView listView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 从本地获取最近一次的数据
        listHistory = getVisitorRecordDetailsData();
        // The rows outlive the view, so they are built from the cached records once, here.
        setListViewData();  // 设置ListView数据

        // 读取房间号
        String room_pk = PreferenceController.getPreferenceRoomPK();

        // 请求上一级数据的参数：room_pk和时间段
        callHistorySecondMap = new HashMap<>();
        callHistorySecondMap.put("room_pk", room_pk);

        // 初始化时间段
        endDate = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        callHistorySecondMap.put("date_ed", formatter.format(endDate));
        Calendar ca = Calendar.getInstance();
        ca.setTime(endDate);
        // date_st is seven days before date_ed. For example, if today is the 15th the request
        // covers the 8th to the 15th, while the title starts at the 9th.
        ca.add(Calendar.DATE, -7);
        startDate = ca.getTime();
        callHistorySecondMap.put("date_st", formatter.format(startDate));

        // 请求访客记录数据
        getCallHistorySecondRequest();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // 加载fragment_visitor_record_details布局
        contentView = inflater.inflate(R.layout.fragment_visitor_record_details, null);

        // 设置ListView的属性
        listView = (ListView) contentView.findViewById(R.id.listView);
        // The adapter starts with the rows built from the cache in onCreate, so cached rows show
        // as soon as the view exists.
        adapter = new VisitorRecordListViewAdapter(getActivity(), myList, splitList);  // 自定义适配器
        listView.setAdapter(adapter);  // 与ListView绑定
        setTitleData();   // 设置标题数据
        ptrFrame = (PtrFrameLayout) contentView.findViewById(R.id.ptrClassicFrameLayout);
        // 设置上拉加载更早的数据
        ptrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {

                // After an 1800 ms delay the window moves one week earlier from the current
                // startDate and a request is sent. refreshComplete is called right after sending,
                // not when the response arrives.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        setParams(startDate);
                        getCallHistorySecondRequest();
                        ptrFrame.refreshComplete();
                    }
                },1800);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, content, footer);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

                return false;//不允许向下刷新
            }
        });
        return contentView;
    }

    private void getCallHistorySecondRequest() {
        OZNet.getCallHistorySecond(callHistorySecondMap, null, new ABSHttpCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);

                // listHistory now holds only this response, which setListViewData turns into rows.
                listHistory = (List<CallHistorySecondModel>) data;

                // 请求的时间段截止到当天时，保存到本地并清空旧数据重新展示；否则追加到已有列表后面
                if (isSameDate(endDate, new Date())) {
                    // 保存数据序列化到本地
                    setVisitorRecordDetailsData(listHistory);

                    myList.clear();   // 清除数据
                    splitList.clear();
                    callCount = 0;
                }

                setListViewData();  // 设置ListView数据
                // setTitleData and notifyDataSetChanged use contentView and adapter, which are
                // created in onCreateView.
                setTitleData();   // 设置标题数据
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(long code, String msg) {
                super.onFailure(code, msg);

                // endDate still holds the failed window's end, so the next setParams(startDate)
                // rebuilds the same window. After a failed week ending the 8th, startDate becomes
                // the 8th and the retry again asks for the 1st to the 8th.
                startDate = endDate;   // 失败时回退起始日期，下次加载重新请求该时间段
                ToastUtil.showToast("访客记录加载失败：" + code + "-" + msg);
            }
        });
    }

    /**
     * Moves the window back one week: the old start becomes the new end, and the new start is
     * seven days before that. A start of the 8th gives date_ed the 8th and date_st the 1st. The
     * parameter shadows the field, so this.startDate is the value being moved.
     */
    private void setParams(Date startDate) {
        Calendar ca = Calendar.getInstance();
        ca.setTime(startDate);
        endDate = ca.getTime();
        ca.add(Calendar.DATE, -7);
        this.startDate = ca.getTime();

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        callHistorySecondMap.put("date_ed", formatter.format(endDate));
        callHistorySecondMap.put("date_st", formatter.format(this.startDate));
    }

    private void setTitleData() {
        textPeriod = (TextView) contentView.findViewById(R.id.textPeriod);
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日");
        Calendar ca = Calendar.getInstance();
        // The title begins one day after startDate and always ends at today, so each loaded week
        // widens the range. The number shown is callCount summed over every loaded day.
        ca.setTime(startDate);
        ca.add(Calendar.DATE, 1);
        textPeriod.setText(formatter.format(ca.getTime()) + "-" + formatter.format(new Date()));

        TextView textHomeTimes = (TextView) contentView.findViewById(R.id.textHomeTimes);
        textHomeTimes.setText(String.valueOf(callCount));
    }

    /**
     * 通过集合来设置ListView的数据
     */
    private void setListViewData() {

        for (int i = 0; i < listHistory.size(); i++) {
            // 统计不同一天的总次数
            callCount = callCount + listHistory.get(i).getCall_times();

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("itemTitle", listHistory.get(i).getCall_date());
            // 获得日历插件中某一天展示的细节数据
            List<CallHistorySecondDetailModel> callHistorySecondDetailModelList = listHistory.get(i).getCallHistorySecondDetailModel();
            if (callHistorySecondDetailModelList.size() > 0) {
                // 某一天的细节数据为空的话，这一天不展示
                myList.add(map);   // 先放元素，再注册位置，分割位置要对应被分割的标题数据
                splitList.add(myList.size() - 1);  // Adapter中getView的position和myList对应，刚加入的标题位置是myList.size() - 1
            } else {
                continue;
            }
            for (int j = 0; j < callHistorySecondDetailModelList.size(); j++) {
                Map<String, Object> map1 = new HashMap<String, Object>();
                map1.put("itemImage", callHistorySecondDetailModelList.get(j).getThumb_url());
                map1.put("itemDeviceName", callHistorySecondDetailModelList.get(j).getArea());
                // Only state "1" shows as answered; any other value, including null, shows as
                // missed.
                map1.put("itemStatus", "1".equals(callHistorySecondDetailModelList.get(j).getState()) ? "已接" : "未接");
                map1.put("itemCallTime", callHistorySecondDetailModelList.get(j).getCall_time());
                // time holds whole seconds as a string and is split into hours, minutes and
                // seconds; for example 3725 gives 1时2分5秒. A non-numeric value throws
                // NumberFormatException.
                int itemPeriod = Integer.parseInt(callHistorySecondDetailModelList.get(j).getTime());
                int second = itemPeriod % 60;
                int minute = (itemPeriod / 60) % 60;
                int hour = (itemPeriod / 60) / 60;
                String period = hour + "时" + minute + "分" + second + "秒";
                map1.put("itemPeriod", period);
                myList.add(map1);
            }
        }
    }

    /**
     * Compares calendar year, month and day in the default time zone and ignores the time of day,
     * so any two moments on the same local date match.
     */
    private boolean isSameDate(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);

        boolean isSameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
        boolean isSameMonth = isSameYear && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
        boolean isSameDate = isSameMonth && cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);

        return isSameDate;
    }

    private void setVisitorRecordDetailsData(List<CallHistorySecondModel> dataListLocal) {
        // A null or empty response is not saved, so the previously cached list stays in place.
        if (dataListLocal != null && dataListLocal.size() > 0) {
            // 采用Gson可将所有的属性保存
            Gson gson = new Gson();
            String strJson = gson.toJson(dataListLocal);
            PreferenceController.setPreferenceVisitorRecordDetails2(0, strJson);
        }
    }

    public List<CallHistorySecondModel> getVisitorRecordDetailsData() {
        List<CallHistorySecondModel> datalist = new ArrayList<CallHistorySecondModel>();
        // With nothing stored, an empty list is returned and setListViewData builds no rows from
        // it.
        String strJson = PreferenceController.getPreference(0, "VISITORRECORDDETAILS2");
        if ((strJson != null) && (!strJson.isEmpty())) {
            Gson gson = new Gson();
            datalist = gson.fromJson(strJson, new TypeToken<List<CallHistorySecondModel>>() {
            }.getType());
        }
        return datalist;
    }
}
