/*
 * Shows the current room's arrival-home list as a timeline built one week at a time. onCreate
 * first loads the cached week from preferences and builds rows, then requests the seven days
 * ending today. Each pull-up load-more moves the window back seven days and requests again.
 * setListViewData, the adapter and setTitleData share the row list, the header indices and the
 * running arrival total, and each successful response adds to them. Only the response for the
 * window ending today is cached, and it replaces the rows built from the cache, while older weeks
 * are appended below. The request map is built once in onCreate, and setParams changes it in
 * place.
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
import com.ixrirex.zerodistance.model.UnlockHistorySecondDetailModel;
import com.ixrirex.zerodistance.model.UnlockHistorySecondModel;
import com.ixrirex.zerodistance.ui.HomeRemindListViewAdapter;
import com.ixrirex.zerodistance.ui.ToastUtil;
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

/**
 * 到家提醒
 */
public class HomeRemindDetailsFragment extends Fragment {

    /**
     * startDate and endDate bound the week last requested. endDate is today only for the first
     * window, which is how onSuccess tells that response apart from older weeks.
     */
    private Date startDate;
    private Date endDate;
    private HomeRemindListViewAdapter adapter;
    /**
     * Sum of unlock_times over every day loaded so far, shown in textHomeTimes. It is reset only
     * when the window ending today is reloaded.
     */
    private int unlockCount;
    /**
     * Flat adapter rows: a date header map, then one map per arrival. The adapter holds this same
     * list, so appending here and calling notifyDataSetChanged updates the screen.
     */
    private List<Map<String, Object>> myList = new ArrayList<Map<String, Object>>();
    /**
     * Positions in myList of the date header rows, handed to the adapter. The TreeSet keeps them
     * sorted and without duplicates.
     */
    private TreeSet splitList = new TreeSet();
    /**
     * Day list from the cache or from the latest response; setListViewData turns it into rows.
     */
    private List<UnlockHistorySecondModel> listHistory;
    /**
     * Request parameters reused by every request; setParams overwrites date_st and date_ed for
     * each older week.
     */
    private Map<String, String> unlockHistorySecondMap;
    private View contentView;
    private ListView listView;
    private TextView textPeriod;
    private PtrFrameLayout ptrFrame;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //1、从本地缓存中读取数据
        listHistory = getHomeRemindDetailsData();
        // Builds rows from the cached list once, as the rows outlive the view; server data
        // arriving later is handled in onSuccess.
        setListViewData();
        //2、从服务端获取数据，并给参数
        String room_pk = PreferenceController.getPreferenceRoomPK();
        unlockHistorySecondMap = new HashMap<>();
        unlockHistorySecondMap.put("room_pk", room_pk);

        //当前时间
        endDate = new Date();
        // Dates go to the server as yyyy-MM-dd strings, so the time of day in endDate is not sent.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        unlockHistorySecondMap.put("date_ed", formatter.format(endDate));

        Calendar ca = Calendar.getInstance();
        ca.setTime(endDate);
        //当前时间-7天
        ca.add(Calendar.DATE, -7);
        // startDate is kept in a field because load-more (through setParams) and the title both
        // continue from it.
        startDate = ca.getTime();
        unlockHistorySecondMap.put("date_st", formatter.format(startDate));

        // Sent from onCreate, so it runs once per fragment instance rather than on every view
        // recreation.
        getUnlockHistorySecondRequest();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_home_remind_details, null);

        listView = (ListView) contentView.findViewById(R.id.listView);
        // The adapter gets the same myList and splitList objects, so rows already built from the
        // cache in onCreate appear at once.
        adapter = new HomeRemindListViewAdapter(getActivity(), myList, splitList);
        listView.setAdapter(adapter);

        setTitleData();

        ptrFrame = (PtrFrameLayout) contentView.findViewById(R.id.ptrClassicFrameLayout);
        ptrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(final PtrFrameLayout frame) {
                // After 1800 ms the window steps back one week and is requested. refreshComplete
                // is called right after sending, without waiting for the asynchronous response.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //1、给参数赋值
                        setParams(startDate);
                        //2、获取数据
                        getUnlockHistorySecondRequest();
                        ptrFrame.refreshComplete();
                    }
                }, 1800);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Pull-up load-more keeps the library's default check of whether the content can
                // scroll further.
                return super.checkCanDoLoadMore(frame, content, footer);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down refresh is disabled, so onRefreshBegin is never reached and only older
                // weeks can be loaded.
                return false;
            }

        });

        return contentView;
    }

    /**
     * 到家提醒数据请求
     */
    private void getUnlockHistorySecondRequest() {
        OZNet.getUnlockHistorySecond(unlockHistorySecondMap, null, new ABSHttpCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                //1、服务端获取数据
                listHistory = (List<UnlockHistorySecondModel>) data;
                //2、当天情况，保存数据到本地，并初始化数据
                if (isSameDate(endDate, new Date())) {
                    //2.1保存数据
                    setHomeRemindDetailsData(listHistory);
                    //2.2初始化数据
                    myList.clear();
                    // Clearing before setListViewData replaces the cached rows built in onCreate
                    // with the fresh week instead of showing them twice. For older weeks nothing
                    // is cleared, so their rows are appended after the existing ones.
                    splitList.clear();
                    unlockCount = 0;
                }
                //3、设置数据
                setListViewData();
                //4、设置标题
                setTitleData();
                //刷新界面
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(long errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                //请求失败不再刷新
                startDate = endDate;
                ToastUtil.showToast("到家提醒加载失败：" + errorNo + "-" + strMsg);
            }
        });
    }

    /**
     * 给参数赋值
     */
    private void setParams(Date startDate) {
        // Steps the window back one week: the old start becomes the new end, and the new start is
        // seven days earlier. For example, day 8 to day 15 becomes day 1 to day 8. The parameter
        // shadows the field, hence this.startDate.
        Calendar ca = Calendar.getInstance();
        ca.setTime(startDate);
        endDate = ca.getTime();
        ca.add(Calendar.DATE, -7);
        this.startDate = ca.getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        unlockHistorySecondMap.put("date_ed", formatter.format(endDate));
        unlockHistorySecondMap.put("date_st", formatter.format(this.startDate));
    }

    /**
     * 设置标题
     */
    private void setTitleData() {
        // Needs contentView, so it works only after onCreateView has run. The label runs from the
        // day after startDate to today, so it widens by seven days for each loaded week. For
        // example, startDate on the 8th and today the 15th gives the 9th to the 15th in MM月dd日
        // form.
        textPeriod = (TextView) contentView.findViewById(R.id.textPeriod);
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日");
        Calendar ca = Calendar.getInstance();
        ca.setTime(startDate);
        ca.add(Calendar.DATE, 1);
        textPeriod.setText(formatter.format(ca.getTime()) + "-" + formatter.format(new Date()));

        TextView textHomeTimes = (TextView) contentView.findViewById(R.id.textHomeTimes);
        textHomeTimes.setText(String.valueOf(unlockCount));
    }

    /**
     * listView数据
     */
    private void setListViewData() {
        // Appends rather than rebuilds. Each day adds its unlock_times to unlockCount. A day with
        // at least one arrival adds a header row with its date, records that row's index in
        // splitList, and then adds one row per arrival. Days without arrivals still count toward
        // the total but add no rows. Example: a day with 2 arrivals on an empty list gives rows 0
        // to 2 and splitList {0}.
        int count = listHistory.size();
        for (int i = 0; i < count; i++) {
            unlockCount += listHistory.get(i).getUnlock_times();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("itemTitle", listHistory.get(i).getUnlock_date());
            List<UnlockHistorySecondDetailModel> unlockHistorySecondDetailModelList = listHistory.get(i).getUnlockHistorySecondDetailModel();
            if (unlockHistorySecondDetailModelList.size() > 0) {
                myList.add(map);
                // myList.size() - 1 is the index of the header row just added.
                splitList.add(myList.size() - 1);
                for (int j = 0; j < unlockHistorySecondDetailModelList.size(); j++) {
                    Map<String, Object> map1 = new HashMap<String, Object>();
                    map1.put("itemImage", unlockHistorySecondDetailModelList.get(j).getUser_avatar());
                    map1.put("itemTitle", unlockHistorySecondDetailModelList.get(j).getUser_alias() + "已经到家！");
                    map1.put("itemSubTitle", unlockHistorySecondDetailModelList.get(j).getArea());
                    map1.put("itemHomeTime", unlockHistorySecondDetailModelList.get(j).getUnlock_time());
                    myList.add(map1);
                }
            }
        }
    }

    /**
     * @param date1：第一个时间
     * @param date2：第二个时间
     * @return true：两个时间在同一天
     */
    private boolean isSameDate(Date date1, Date date2) {
        // Compares year, month and day of month in the default Calendar time zone, ignoring the
        // time of day. onSuccess uses it to recognise the window ending today.
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        boolean isSameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
        boolean isSameMonth = isSameYear && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
        boolean isSameDate = isSameMonth && cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);

        return isSameDate;
    }

    /**
     * 存到家提醒详细列表数据
     */
    private void setHomeRemindDetailsData(List<UnlockHistorySecondModel> dataListLocal) {
        // A null or empty response is not written, so the previous cache stays in place.
        if (dataListLocal == null || dataListLocal.size() <= 0) {
            return;
        }
        Gson gson = new Gson();
        String strJson = gson.toJson(dataListLocal);
        int sid = 0;
        PreferenceController.setPreferenceHomeRemindDetails2(sid, strJson);
    }

    /**
     * 取到家提醒详细列表数据
     */
    public List<UnlockHistorySecondModel> getHomeRemindDetailsData() {
        // Returns an empty list when nothing is stored, so setListViewData in onCreate loops zero
        // times instead of failing.
        List<UnlockHistorySecondModel> datalist = new ArrayList<>();
        int sid = 0;
        String strJson = PreferenceController.getPreference(sid, "HOMEREMINDDETAILS2");
        if (strJson == null || strJson.isEmpty()) {
            return datalist;
        }
        Gson gson = new Gson();
        // The TypeToken carries the generic element type, so Gson builds UnlockHistorySecondModel
        // objects rather than plain maps.
        datalist = gson.fromJson(strJson, new TypeToken<List<UnlockHistorySecondModel>>() {
        }.getType());
        return datalist;
    }

}
