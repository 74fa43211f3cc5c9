/*
 * Shows a room's visitor call statistics: a per-month summary (visit, answered and other counts)
 * paged with left and right arrows, and a line chart of daily call counts. onCreate loads both
 * lists from JSON cached in preferences, so onCreateView can draw them at once. onCreateView first
 * draws a placeholder chart of zeros, then the cached data, and then starts two network requests
 * keyed by the room_pk preference. On success, each request stores its list in a field, caches it
 * again as JSON and redraws its part of the screen; on failure it only shows a toast. Both chart
 * builders share the maxY field, which setLineChart rescales to the data.
 */
package com.ixrirex.zerodistance.activity.firstpage;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrirex.zerodistance.R;
import com.ixrirex.zerodistance.api.OZNet;
import com.ixrirex.zerodistance.commontools.PreferenceController;
import com.ixrirex.zerodistance.model.CallHistorySecondModel;
import com.ixrirex.zerodistance.model.CallStatisticalModel;
import com.ixrirex.zerodistance.ui.ToastUtil;
import com.ixrirex.zerodistance.utility.ABSHttpCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

public class VisitorRecordCountFragment extends Fragment {
    private View contentView;
    private LineChartView lineChart;
    /**
     * Position in list of the month summary on screen; the arrow listeners move it and
     * setVisitorRecordCountAction resets it to 0.
     */
    int index=0;
    /**
     * Month summaries, first from the preference cache and then replaced by the call_statistical
     * response; the click listeners read this field when clicked, so they see whichever list was
     * assigned last.
     */
    List<CallStatisticalModel> list;
    /**
     * Daily call counts plotted by setLineChart; an empty list rather than null when nothing is
     * cached, which the size check in onCreateView depends on.
     */
    List<CallHistorySecondModel> listHistory;
    /**
     * Request parameters for the two calls, filled in onCreateView just before each request is
     * sent.
     */
    Map<String,String> callStatisticalMap;
    Map<String,String> callHistorySecondMap;
    /**
     * Number of day slots in the placeholder chart and the divisor for the Y step in setLineChart.
     */
    private int totalDays = 6;
    private float minY = 0f;
    /**
     * Top of the Y axis. initLineChart uses it as it stands, while setLineChart overwrites it with
     * a value scaled to the data, so a view created again after a redraw starts its placeholder
     * axis from that value.
     */
    private float maxY = 100f;

    public VisitorRecordCountFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached lists are read here so the first layout can show data before any request returns.
        list=getVisitorRecordCountData();
        listHistory=getVisitorRecordDetailsData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_visitor_record_count,null);
        lineChart = (LineChartView) contentView.findViewById(R.id.chart);
        // The placeholder runs first so the chart has axes and zero points even with no cache;
        // cached history replaces it only when it has entries.
        initLineChart();
        setVisitorRecordCountAction();
        if(listHistory.size()>0){
            setLineChart();
        }
        String room_pk= PreferenceController.getPreferenceRoomPK();
        callStatisticalMap=new HashMap<String,String>();
        callStatisticalMap.put("room_pk",room_pk);
        getCallStatisticalDataRequest();

        callHistorySecondMap=new HashMap<String,String>();
        callHistorySecondMap.put("room_pk",room_pk);
        // The history request covers the range from seven days before today up to today, both ends
        // formatted yyyy-MM-dd.
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        callHistorySecondMap.put("date_ed",formatter.format(currentTime));
        Calendar ca = Calendar.getInstance();//得到一个Calendar的实例
        ca.setTime(currentTime); //设置时间为当前时间
        ca.add(Calendar.DATE, -7);
        callHistorySecondMap.put("date_st",formatter.format(ca.getTime()));
        getCallHistorySecondRequest();
        return contentView;
    }

    /**
     * Builds the placeholder chart: six day labels ending with today in dd/MM, a Y axis from minY
     * to maxY in steps of 10 with blank labels, and one filled cubic line whose points are all
     * zero.
     */
    private void initLineChart(){
        String[] labelsX = new String[totalDays];
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        SimpleDateFormat   format=new   SimpleDateFormat("dd/MM");
        // Labels fill from the right: today goes in the last slot, and each step back one day
        // fills the slot to its left, so index 0 is five days ago.
        labelsX[totalDays-1] = format.format(cal.getTime());
        for (int i=1; i<totalDays; i++) {
            cal.add(Calendar.DATE, -1);
            labelsX[totalDays-i-1] = format.format(cal.getTime());
        }
        List<AxisValue> mAxisXValues = new ArrayList<AxisValue>();
        for (int i = 0; i < labelsX.length; i++) {
            mAxisXValues.add(new AxisValue(i).setLabel(labelsX[i]));
        }

        List<AxisValue> mAxisYValues = new ArrayList<AxisValue>();
        // With the defaults this yields 11 axis values, 0, 10, … 100, that only place grid
        // positions since their labels are empty.
        for(float i=minY; i<=maxY; i=i+10){
            mAxisYValues.add(new AxisValue(i).setLabel(""));
        }

        List<PointValue> mPointValues = new ArrayList<PointValue>();
        for(int i=0; i<totalDays; i++){
            mPointValues.add(new PointValue(i,0));
        }

        Line line = new Line(mPointValues).setColor(Color.WHITE)
                .setCubic(true)
                .setStrokeWidth(1)
                .setPointRadius(2)
                .setHasLabels(true)
                .setHasLines(true)
                .setHasPoints(true)
                .setShape(ValueShape.CIRCLE)
                .setFilled(true);
        List<Line> lines = new ArrayList<Line>();
        lines.add(line);

        LineChartData data = new LineChartData();
        data.setLines(lines);


        Axis axisX = new Axis();
        axisX.setHasTiltedLabels(false);
        axisX.setTextColor(Color.WHITE);
        axisX.setName("呼叫次数统计");
        axisX.setMaxLabelChars(0);
        axisX.setValues(mAxisXValues);
        data.setAxisXBottom(axisX);

        Axis axisY = new Axis();
        axisY.setHasLines(false);
        axisY.setValues(mAxisYValues);
        data.setAxisYLeft(axisY);

        data.setValueLabelsTextColor(Color.BLUE);
        data.setValueLabelTextSize(18);

        lineChart.setInteractive(true);
        lineChart.setZoomType(ZoomType.HORIZONTAL);
        lineChart.setMaxZoom(4);//最大放大比例
        lineChart.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
        lineChart.setLineChartData(data);
        lineChart.setVisibility(View.VISIBLE);
        // The maximum viewport keeps the library's X range but pins Y to minY..maxY. The same
        // object is then narrowed to x from -1 to 5 (totalDays-7 to totalDays-1) for the visible
        // window, and horizontal zoom up to 4x plus scrolling move inside the maximum range.
        Viewport v = new Viewport(lineChart.getMaximumViewport());
        v.bottom = minY;
        v.top = maxY;
        lineChart.setMaximumViewport(v);
        v.left = totalDays-7;
        v.right = totalDays-1;
        lineChart.setCurrentViewport(v);
    }
    /*
    加载：call_statistical
     */
    private void getCallStatisticalDataRequest() {
        // On success the response replaces list, is cached, and the texts and arrows are rebound
        // starting from entry 0; the cast requires the callback to deliver a List of
        // CallStatisticalModel.
        OZNet.getCallStatisticalData(callStatisticalMap, null, new ABSHttpCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                list = (List<CallStatisticalModel>) data;
                setVisitorRecordCountData(list);
                setVisitorRecordCountAction();
            }

            @Override
            public void onFailure(long code, String msg) {
                // Only a toast with the error code and message appears; list and the views keep
                // their cached values.
                ToastUtil.showToast("访客记录加载失败：" + code + "-" + msg);
            }
        });
    }
    private void getCallHistorySecondRequest() {
        OZNet.getCallHistorySecond(callHistorySecondMap, null, new ABSHttpCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                // The response replaces listHistory, is cached, and the chart is rebuilt from it;
                // the cast requires a List of CallHistorySecondModel.
                listHistory = (List<CallHistorySecondModel>) data;
                setVisitorRecordDetailsData(listHistory);
                setLineChart();
            }

            @Override
            public void onFailure(long code, String msg) {
                ToastUtil.showToast("访客记录加载失败：" + code + "-" + msg);
            }
        });
    }

    /**
     * Rebuilds the chart from listHistory, with one point per plotted day, day labels taken from
     * call_date, and a Y axis scaled to the largest call count.
     */
    private void setLineChart(){

        List<AxisValue> mAxisXValues = new ArrayList<AxisValue>();
        List<PointValue> mPointValues = new ArrayList<PointValue>();
        maxY=0f;
        // The loop runs size-1 times and reads the list backwards from the second-to-last entry,
        // so entry 0 lands at the rightmost x and the last entry is not plotted. With 8 entries,
        // x=0 holds entry 6 and x=6 holds entry 0.
        for(int i=0;i<listHistory.size()-1;i++){
            String callDate=listHistory.get(listHistory.size()-2-i).getCall_date();
            // For a yyyy-MM-dd string, characters 8-9 are the day and 5-6 the month, which gives
            // the same dd/MM form as the placeholder labels; call_date needs at least 10
            // characters.
            callDate=callDate.substring(8,10)+"/"+callDate.substring(5,7);
            mAxisXValues.add(new AxisValue(i).setLabel(callDate));
            mPointValues.add(new PointValue(i,listHistory.get(listHistory.size()-2-i).getCall_times()));
            if(maxY<listHistory.get(listHistory.size()-2-i).getCall_times()){
                maxY=listHistory.get(listHistory.size()-2-i).getCall_times();
            }
        }
        // maxY now holds the largest count. The step is that value divided by totalDays, or 1 when
        // the result is not positive, and the top sits at seven steps. A peak of 12 gives step 2,
        // top 14 and Y values 0, 2, … 14; all-zero counts give step 1 and top 7.
        float stepY=1;
        if((maxY/totalDays)>0)
        {
            stepY=maxY/totalDays;
        }
        maxY=stepY*(totalDays+1);
        List<AxisValue> mAxisYValues = new ArrayList<AxisValue>();
        for(float i=minY; i<=maxY; i=i+stepY){
            mAxisYValues.add(new AxisValue(i).setLabel(""));
        }
        Line line = new Line(mPointValues).setColor(Color.WHITE)
                .setCubic(true)
                .setStrokeWidth(1)
                .setPointRadius(2)
                .setHasLabels(true)
                .setHasLines(true)
                .setHasPoints(true)
                .setShape(ValueShape.CIRCLE)
                .setFilled(true);
        List<Line> lines = new ArrayList<Line>();
        lines.add(line);

        LineChartData data = new LineChartData();
        data.setLines(lines);


        Axis axisX = new Axis();
        axisX.setHasTiltedLabels(false);
        axisX.setTextColor(Color.WHITE);
        axisX.setName("呼叫次数统计");
        axisX.setMaxLabelChars(0);
        axisX.setValues(mAxisXValues);
        data.setAxisXBottom(axisX);

        Axis axisY = new Axis();
        axisY.setValues(mAxisYValues);
        data.setAxisYLeft(axisY);

        data.setValueLabelsTextColor(Color.BLUE);
        data.setValueLabelTextSize(18);

        lineChart.setInteractive(true);
        lineChart.setZoomType(ZoomType.HORIZONTAL);
        lineChart.setMaxZoom(4);//最大放大比例
        lineChart.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
        lineChart.setLineChartData(data);
        lineChart.setVisibility(View.VISIBLE);
        // Same viewport handling as in initLineChart, now with the rescaled maxY as the top.
        Viewport v = new Viewport(lineChart.getMaximumViewport());
        v.bottom = minY;
        v.top = maxY;
        lineChart.setMaximumViewport(v);
        v.left = totalDays-7;
        v.right = totalDays-1;
        lineChart.setCurrentViewport(v);
    }

    private void setVisitorRecordCountAction(){
        // Every call restarts at list entry 0. The right arrow moves toward index 0 and the left
        // arrow toward the end of the list, so the right arrow starts disabled. With no entries
        // both arrows are disabled, since the listeners read the list.
        index=0;
        if(list!=null&&list.size()>0){
            TextView textMonth=(TextView)contentView.findViewById(R.id.textMonth);
            textMonth.setText(list.get(0).getMonth());
            TextView textVisitorCounts=(TextView)contentView.findViewById(R.id.textVisitorCounts);
            textVisitorCounts.setText(String.valueOf(list.get(0).getVisit_times()));
            TextView textAnsweredCounts=(TextView)contentView.findViewById(R.id.textAnsweredCounts);
            textAnsweredCounts.setText(String.valueOf(list.get(0).getAccept_times()));
            TextView textUnAnsweredCounts=(TextView)contentView.findViewById(R.id.textUnAnsweredCounts);
            textUnAnsweredCounts.setText(String.valueOf(list.get(0).getOther_times()));
            ImageView imageRight=(ImageView)contentView.findViewById(R.id.imageRight);
            ImageView imageLeft=(ImageView)contentView.findViewById(R.id.imageLeft);
            imageRight.setEnabled(false);
            if(list.size()==1){
                imageLeft.setEnabled(false);
            }else{
                imageLeft.setEnabled(true);
            }
            // The listeners are set again on every call, replacing the earlier ones, and read
            // index and list from the fields when clicked. The left arrow disables itself at the
            // last entry and enables the right arrow once index leaves 0.
            imageLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    index=index+1;
                    TextView textMonth=(TextView)contentView.findViewById(R.id.textMonth);
                    textMonth.setText(list.get(index).getMonth());
                    TextView textVisitorCounts=(TextView)contentView.findViewById(R.id.textVisitorCounts);
                    textVisitorCounts.setText(String.valueOf(list.get(index).getVisit_times()));
                    TextView textAnsweredCounts=(TextView)contentView.findViewById(R.id.textAnsweredCounts);
                    textAnsweredCounts.setText(String.valueOf(list.get(index).getAccept_times()));
                    TextView textUnAnsweredCounts=(TextView)contentView.findViewById(R.id.textUnAnsweredCounts);
                    textUnAnsweredCounts.setText(String.valueOf(list.get(index).getOther_times()));
                    ImageView imageLeft=(ImageView)contentView.findViewById(R.id.imageLeft);
                    ImageView imageRight=(ImageView)contentView.findViewById(R.id.imageRight);
                    if(index==list.size()-1){
                        imageLeft.setEnabled(false);
                    }
                    if(index==0){
                        imageRight.setEnabled(false);
                    }else{
                        imageRight.setEnabled(true);
                    }
                }
            });

            imageRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mirror of the left arrow: the right arrow disables itself at index 0, and
                    // the left arrow is enabled again unless index is at the last entry.
                    index=index-1;
                    TextView textMonth=(TextView)contentView.findViewById(R.id.textMonth);
                    textMonth.setText(list.get(index).getMonth());
                    TextView textVisitorCounts=(TextView)contentView.findViewById(R.id.textVisitorCounts);
                    textVisitorCounts.setText(String.valueOf(list.get(index).getVisit_times()));
                    TextView textAnsweredCounts=(TextView)contentView.findViewById(R.id.textAnsweredCounts);
                    textAnsweredCounts.setText(String.valueOf(list.get(index).getAccept_times()));
                    TextView textUnAnsweredCounts=(TextView)contentView.findViewById(R.id.textUnAnsweredCounts);
                    textUnAnsweredCounts.setText(String.valueOf(list.get(index).getOther_times()));

                    ImageView imageLeft=(ImageView)contentView.findViewById(R.id.imageLeft);
                    ImageView imageRight=(ImageView)contentView.findViewById(R.id.imageRight);
                    if(index==0){
                        imageRight.setEnabled(false);
                    }
                    if(index==list.size()-1){
                        imageLeft.setEnabled(false);
                    }else{
                        imageLeft.setEnabled(true);
                    }
                }
            });
        }else{
            contentView.findViewById(R.id.imageLeft).setEnabled(false);
            contentView.findViewById(R.id.imageRight).setEnabled(false);
        }
    }

    /**
     * Skips null or empty input so an empty response leaves the stored cache as it was; otherwise
     * the whole list is stored as one JSON string through PreferenceController.
     */
    private void setVisitorRecordCountData(List<CallStatisticalModel> dataListLocal){
        if(dataListLocal==null||dataListLocal.size()<=0){
            return;
        }
        Gson gson= new Gson();
        String strJson = gson.toJson(dataListLocal);
        PreferenceController.setPreferenceVisitorRecordCount(0,strJson);
    }

    /**
     * Returns an empty list when the preference is missing or empty, so callers can call size()
     * without a null check. Otherwise Gson rebuilds the list, and the TypeToken makes it parse the
     * elements as CallStatisticalModel rather than generic maps.
     */
    public List<CallStatisticalModel> getVisitorRecordCountData()
    {
        List<CallStatisticalModel> datalist=new ArrayList<CallStatisticalModel>();
        String strJson=PreferenceController.getPreference(0,"VISITORRECORDCOUNT");
        if(strJson==null||strJson.isEmpty()){
            return datalist;
        }

        Gson gson= new Gson();
        datalist = gson.fromJson(strJson, new TypeToken<List<CallStatisticalModel>>() {}.getType());

        return datalist;
    }

    /**
     * Same caching rule as setVisitorRecordCountData: null or empty input is ignored, and anything
     * else is stored as one JSON string.
     */
    private void setVisitorRecordDetailsData(List<CallHistorySecondModel> dataListLocal){
        if(dataListLocal==null||dataListLocal.size()<=0){
            return;
        }
        Gson gson= new Gson();
        String strJson = gson.toJson(dataListLocal);
        PreferenceController.setPreferenceVisitorRecordDetails(0,strJson);
    }

    /**
     * Reads the cached details the same way as getVisitorRecordCountData, returning an empty list
     * when nothing is stored.
     */
    public List<CallHistorySecondModel> getVisitorRecordDetailsData()
    {
        List<CallHistorySecondModel> datalist=new ArrayList<CallHistorySecondModel>();
        String strJson=PreferenceController.getPreference(0,"VISITORRECORDDETAILS");
        if(strJson==null||strJson.isEmpty()){
            return datalist;
        }

        Gson gson= new Gson();
        datalist = gson.fromJson(strJson, new TypeToken<List<CallHistorySecondModel>>() {}.getType());

        return datalist;
    }
}
