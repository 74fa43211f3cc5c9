/*
 * Shows door-unlock statistics: a per-month unlock count that arrow buttons step through, and a
 * line chart of daily unlock counts. onCreate loads JSON lists from preferences so onCreateView
 * can draw them at once. onCreateView then builds a blank six-day chart, redraws it from the
 * loaded history if there is any, and sends two requests keyed by the stored room_pk. Each
 * successful response replaces the matching list field, is written back through
 * PreferenceController and redrawn, so loaded data shows first and server data after. A failure
 * only shows a toast and leaves the earlier display in place.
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
import com.ixrirex.zerodistance.model.UnlockHistorySecondModel;
import com.ixrirex.zerodistance.model.UnlockStatisticalModel;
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

public class HomeRemindCountFragment extends Fragment {
    private LineChartView lineChart;
    private View contentView;
    /**
     * Width of the chart in days. It sizes the placeholder labels and points, divides the largest
     * count in setLineChart, and sets the viewport to x from totalDays-7 to totalDays-1, which
     * with 6 is -1 to 5.
     */
    private int totalDays = 6; //需要显示的总天数
    private float minY = 0;
    /**
     * Starts at 100 for the placeholder chart, but setLineChart overwrites it with a value derived
     * from the history, and later calls keep that value.
     */
    private float maxY=100;
    /**
     * Monthly totals shown one at a time. The arrow listeners read this field when clicked, so a
     * later response changes what they page through.
     */
    List<UnlockStatisticalModel> list;
    List<UnlockHistorySecondModel> listHistory;

    /**
     * Position in list of the month on screen. 0 is the first entry, and clicking the left arrow
     * raises it.
     */
    int index;
    Map<String,String> unlockStatisticalMap;
    Map<String,String> unlockHistorySecondMap;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both lists come back empty when nothing is stored, so the size checks in onCreateView
        // and setHomeRemindCountAction can run before any request returns.
        list=getHomeRemindCountData();
        listHistory=getHomeRemindDetailsData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView=inflater.inflate(R.layout.fragment_home_remind_count,null);
                lineChart = (LineChartView)contentView.findViewById(R.id.chart);
        // The placeholder chart is built first, so the chart view has data and a viewport even
        // when no history is stored or the request fails.
        initLineChart();
        setHomeRemindCountAction();
        // Loaded history is drawn right away. A one-entry list passes this check, but setLineChart
        // then draws no points because it skips the last entry.
        if(listHistory.size()>0)
        {
            setLineChart();
        }


        String room_pk= PreferenceController.getPreferenceRoomPK();
        unlockStatisticalMap=new HashMap<String,String>();
        unlockStatisticalMap.put("room_pk", room_pk);
        getUnlockStatisticalDataRequest();


        unlockHistorySecondMap=new HashMap<String,String>();
        unlockHistorySecondMap.put("room_pk",room_pk);
        // The history request covers seven days before today up to today, both formatted as
        // yyyy-MM-dd in the device's default time zone.
        Date currentTime =new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        unlockHistorySecondMap.put("date_ed",formatter.format(currentTime));

        Calendar ca=Calendar.getInstance();
        ca.setTime(currentTime);// currentTime是需要设置的日期
        ca.add(Calendar.DATE, -7);
        unlockHistorySecondMap.put("date_st",formatter.format(ca.getTime()));
        getUnlockHistorySecondRequest();

        return contentView;
    }

    private void initLineChart() {

        //横坐标的值
        String[] labelsX =new String[totalDays]; //用于显示横坐标的数组
        Calendar cal = Calendar.getInstance();
        cal.setTime( new Date());
        SimpleDateFormat format = new SimpleDateFormat("dd/MM");
        // Today goes in the last slot, and each pass steps one day back into the slot before it.
        // With 6 days the labels run oldest to newest from left to right, ending with today as
        // dd/MM.
        labelsX[totalDays-1]=format.format(cal.getTime());
        for(int i=1;i<totalDays;i++) {
            cal.add(Calendar.DAY_OF_MONTH, -1);
            String label=format.format(cal.getTime());
            labelsX[totalDays-i-1]=label;
        }


        List<AxisValue> mAxisXValues = new ArrayList<>();
        for (int i = 0; i < labelsX.length; i++) {
            mAxisXValues.add(new AxisValue(i).setLabel(labelsX[i]));
        }

        //纵坐标的值
        List<AxisValue> mAxisYValues = new ArrayList<>();
        // 0 to 100 in steps of 10 gives eleven grid values with empty labels.
        for(float i=minY;i<=maxY;i=i+10)
        {
            //也可以不动态显示，这个地方完全可以不必次数，改为你需要的数据值即可
            mAxisYValues.add(new AxisValue(i).setLabel(""));
        }

        //折线，这个地方往后赋的时候可以用挨个add的方法来赋
        List<PointValue> mPointValues = new ArrayList<>();
        for (int i=0;i<totalDays;i++)
        {
            // All placeholder points sit at 0 until the history replaces the chart data.
            mPointValues.add(new PointValue(i, 0)); //这个地方最好完全拟合时间来解决
        }


        Line line = new Line(mPointValues).setColor(0xFFFFFFFF)
                .setCubic(true)//设置曲线平滑
                .setStrokeWidth(1)
                .setPointRadius(2)
                .setHasLabels(true)//设置点值可以显示
                .setHasLines(true)//设置是否又线
                .setHasPoints(true)
                .setShape(ValueShape.CIRCLE)//设置几个显示点的样式
                .setFilled(true);//设置折线下面是否有阴影，这个可以炫一点,颜色不能有半透明

        List<Line> lines = new ArrayList<>();//将上面设置好的线添加到折线集合(一张可以绘制几个图形，这个地方可以只设置一个完成我们的，也可以通过不同的数组设置多条线，表层可以来显示其他的折线)
        lines.add(line);

        LineChartData data = new LineChartData();
        data.setLines(lines);

        //坐标轴
        Axis axisX = new Axis(); //X轴
        axisX.setHasTiltedLabels(false);
        axisX.setTextColor(Color.WHITE); //设置字
        axisX.setName("开锁次数统计");  //坐标轴名字
        axisX.setMaxLabelChars(0);  //最多多少个字，多了放不下，暂时也不知道还有什么用，
        axisX.setValues(mAxisXValues);  //填充坐标轴数值

        //设置坐标轴显示在最下面
        data.setAxisXBottom(axisX); //x轴在底部

        //处理y轴
        Axis axisY = new Axis();  //Y轴
        axisY.setHasLines(false);
        axisY.setValues(mAxisYValues);
        //设置Y轴显示在左边
        data.setAxisYLeft(axisY);

        //设置行为属性，支持缩放、滑动以及平移，不使用滑动监听显示数据
        data.setValueLabelsTextColor(Color.BLUE);//设置数值颜色
        data.setValueLabelTextSize(18);//设置数值大小

        lineChart.setInteractive(true);
        lineChart.setZoomType(ZoomType.HORIZONTAL);  //缩放类型，水平
        lineChart.setMaxZoom((float) 4);  //缩放比例
        lineChart.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
        lineChart.setLineChartData(data);
        lineChart.setVisibility(View.VISIBLE);
        // The maximum viewport is copied and clamped vertically to minY..maxY. The same object is
        // then narrowed horizontally and reused as the current viewport.
        Viewport v = new Viewport(lineChart.getMaximumViewport());
        v.bottom=minY;
        v.top= maxY;
        lineChart.setMaximumViewport(v);
        v.left = totalDays-7;
        v.right =  totalDays-1;
        lineChart.setCurrentViewport(v);
    }

    private void getUnlockStatisticalDataRequest(){

        OZNet.getUnlockStatisticalData(unlockStatisticalMap, null, new ABSHttpCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                // The unchecked cast relies on OZNet passing a list of this model type for this
                // request.
                list=(List<UnlockStatisticalModel>) data;
                // The response is stored first, then the texts and arrows are reset to its first
                // entry.
                setHomeRemindCountData(list);
                setHomeRemindCountAction();
            }

            @Override
            public void onFailure(long code, String msg) {
                super.onFailure(code, msg);
                // On failure the fields keep whatever was loaded from preferences, so the screen
                // keeps showing those numbers.
                ToastUtil.showToast("到家提醒加载失败：" + code + "-" + msg);
            }
        });
    }

    private void getUnlockHistorySecondRequest(){

        OZNet.getUnlockHistorySecond(unlockHistorySecondMap, null, new ABSHttpCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                listHistory=(List<UnlockHistorySecondModel>) data;
                // Stored first, then the chart is rebuilt from scratch from the new list.
                setHomeRemindDetailsData(listHistory);
                setLineChart();
            }

            @Override
            public void onFailure(long code, String msg) {
                super.onFailure(code, msg);
                ToastUtil.showToast("到家提醒加载失败：" + code + "-" + msg);
            }
        });
    }

    private void setLineChart(){


        //横坐标的值
        List<AxisValue> mAxisXValues = new ArrayList<>();


        //折线，这个地方往后赋的时候可以用挨个add的方法来赋
        List<PointValue> mPointValues = new ArrayList<>();

        maxY=0;
        // Walks size-1 entries from index size-2 down to 0, so the last entry is left out and the
        // order is reversed onto x = 0, 1, and so on. For 8 entries, x=0 reads entry 6 and x=6
        // reads entry 0.
        for(int i=0;i<listHistory.size()-1;i++)
        {
            String unlockDate=listHistory.get(listHistory.size()-2-i).getUnlock_date();
            // Takes characters 8-9 and 5-6, so a yyyy-MM-dd value becomes dd/MM, matching the
            // placeholder labels. A string shorter than 10 characters throws here.
            unlockDate=unlockDate.substring(8,10)+"/"+unlockDate.substring(5,7);
            mAxisXValues.add(new AxisValue(i).setLabel(unlockDate));
            mPointValues.add(new PointValue(i,listHistory.get(listHistory.size()-2-i).getUnlock_times())); //这个地方最好完全拟合时间来解决

            if(maxY<listHistory.get(listHistory.size()-2-i).getUnlock_times())
            {
                maxY=listHistory.get(listHistory.size()-2-i).getUnlock_times();
            }
        }
        // The step is the largest count divided by totalDays, or 1 when that is zero, and the top
        // is set to totalDays+1 steps. With a largest count of 12 the step is 2 and maxY becomes
        // 14; with all counts 0 the step stays 1 and maxY is 7.
        float step=1;
        if((maxY/totalDays)>0)
        step=maxY/totalDays;
        maxY=(totalDays+1)*step;

        //纵坐标的值
        List<AxisValue> mAxisYValues = new ArrayList<>();
        // Runs from minY to the new maxY in the derived step, so the example with step 2 yields
        // the eight values 0, 2, ... 14.
        for(float i=minY;i<=maxY;i=i+step)
        {
            //也可以不动态显示，这个地方完全可以不必次数，改为你需要的数据值即可
            mAxisYValues.add(new AxisValue(i).setLabel(""));
        }


        Line line = new Line(mPointValues).setColor(0xFFFFFFFF)
                .setCubic(true)//设置曲线平滑
                .setStrokeWidth(1)
                .setPointRadius(2)
                .setHasLabels(true)//设置点值可以显示
                .setHasLines(true)//设置是否又线
                .setHasPoints(true)
                .setShape(ValueShape.CIRCLE)//设置几个显示点的样式
                .setFilled(true);//设置折线下面是否有阴影，这个可以炫一点,颜色不能有半透明

        List<Line> lines = new ArrayList<>();//将上面设置好的线添加到折线集合(一张可以绘制几个图形，这个地方可以只设置一个完成我们的，也可以通过不同的数组设置多条线，表层可以来显示其他的折线)
        lines.add(line);

        LineChartData data = new LineChartData();
        data.setLines(lines);

        //坐标轴
        Axis axisX = new Axis(); //X轴
        axisX.setHasTiltedLabels(false);
        axisX.setTextColor(Color.WHITE); //设置字
        axisX.setName("开锁次数统计");  //坐标轴名字
        axisX.setMaxLabelChars(0);  //最多多少个字，多了放不下，暂时也不知道还有什么用，
        axisX.setValues(mAxisXValues);  //填充坐标轴数值

        //设置坐标轴显示在最下面
        data.setAxisXBottom(axisX); //x轴在底部

        //处理y轴
        Axis axisY = new Axis();  //Y轴
        axisY.setValues(mAxisYValues);
        //设置Y轴显示在左边
        data.setAxisYLeft(axisY);

        //设置行为属性，支持缩放、滑动以及平移，不使用滑动监听显示数据
        data.setValueLabelsTextColor(Color.BLUE);//设置数值颜色
        data.setValueLabelTextSize(18);//设置数值大小

        lineChart.setInteractive(true);
        lineChart.setZoomType(ZoomType.HORIZONTAL);  //缩放类型，水平
        lineChart.setMaxZoom((float) 4);  //缩放比例
        lineChart.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
        lineChart.setLineChartData(data);
        lineChart.setVisibility(View.VISIBLE);

        // Same viewport handling as initLineChart, now with the derived maxY, so the top sits one
        // step above the largest count.
        Viewport v = new Viewport(lineChart.getMaximumViewport());
        v.bottom=minY;
        v.top= maxY;
        lineChart.setMaximumViewport(v);
        v.left = totalDays-7;
        v.right =  totalDays-1;
        lineChart.setCurrentViewport(v);
    }


    private void setHomeRemindCountAction(){

        // Always starts from the first entry. This runs again after every successful statistics
        // request, so new data jumps back to index 0 and the click listeners are registered again.
        // With no entries both arrows are disabled, since the listeners read the list.
        index=0;

        if(list!=null&&list.size()>0)
        {
            TextView textMonth=(TextView)contentView.findViewById(R.id.textMonth);
            textMonth.setText(list.get(0).getMonth());
            TextView textUnlockTimes=(TextView)contentView.findViewById(R.id.textUnlockTimes);
            textUnlockTimes.setText(String.valueOf(list.get(0).getTimes()));

            ImageView imageRight=(ImageView)contentView.findViewById(R.id.imageRight);
            ImageView imageLeft=(ImageView)contentView.findViewById(R.id.imageLeft);

            // The first entry is shown, so the right arrow, which moves back toward index 0,
            // starts disabled. The left arrow is enabled only if a second entry exists.
            imageRight.setEnabled(false);
            if(list.size()==1)
            {
                imageLeft.setEnabled(false);
            }
            else
            {
                imageLeft.setEnabled(true);
            }

            imageLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Moves to the next entry, disabling left on reaching the last one and
                    // enabling right once past 0. This handler never re-enables left; the right
                    // handler does. For 3 entries: 0 to 1 enables right, and 1 to 2 disables left.
                    index++;

                    TextView textMonth=(TextView)contentView.findViewById(R.id.textMonth);
                    textMonth.setText(list.get(index).getMonth());
                    TextView textUnlockTimes=(TextView)contentView.findViewById(R.id.textUnlockTimes);
                    textUnlockTimes.setText(String.valueOf(list.get(index).getTimes()));


                    final ImageView imageLeft=(ImageView)contentView.findViewById(R.id.imageLeft);
                    final ImageView imageRight=(ImageView)contentView.findViewById(R.id.imageRight);

                    if(index==list.size()-1)
                    {
                        imageLeft.setEnabled(false);
                    }

                    if(index==0)
                    {
                        imageRight.setEnabled(false);
                    }
                    else{
                        imageRight.setEnabled(true);
                    }

                }
            });

            imageRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Moves back one entry, disabling right on reaching index 0 and re-enabling
                    // left whenever the index is below the last entry. With 3 entries, going from
                    // 2 to 1 re-enables left.
                    index--;


                    TextView textMonth=(TextView)contentView.findViewById(R.id.textMonth);
                    textMonth.setText(list.get(index).getMonth());
                    TextView textUnlockTimes=(TextView)contentView.findViewById(R.id.textUnlockTimes);
                    textUnlockTimes.setText(String.valueOf(list.get(index).getTimes()));

                    final ImageView imageLeft=(ImageView)contentView.findViewById(R.id.imageLeft);
                    final ImageView imageRight=(ImageView)contentView.findViewById(R.id.imageRight);

                    if(index==0)
                    {
                        imageRight.setEnabled(false);
                    }
                    if( index==list.size()-1)
                    {
                        imageLeft.setEnabled(false);
                    }
                    else{
                        imageLeft.setEnabled(true);
                    }

                }
            });
        }
        else
        {
            // With no entries the text views keep their layout values and neither arrow can be
            // clicked.
            contentView.findViewById(R.id.imageLeft).setEnabled(false);
            contentView.findViewById(R.id.imageRight).setEnabled(false);
        }
    }

    /**
     * Null or empty responses are not written, so the previously stored list stays and is loaded
     * again on the next onCreate.
     */
    private void setHomeRemindCountData(List<UnlockStatisticalModel> dataListLocal){


        //Save
        if(dataListLocal!=null&&dataListLocal.size()>0)
        {
            Gson gson = new Gson();
            String strJson = gson.toJson(dataListLocal);
            // Saved as a JSON array string produced by Gson.
            PreferenceController.setPreferenceHomeRemindCount(0, strJson);
        }
    }

    public List<UnlockStatisticalModel> getHomeRemindCountData()
    {
        //Get
        List<UnlockStatisticalModel> datalist=new ArrayList<UnlockStatisticalModel>();
        // Reads the preference under this key and parses it with Gson into a list. A missing or
        // empty string leaves the empty list in place.
        String strJson = PreferenceController.getPreference(0, "HOMEREMINDCOUNT");
        if(strJson!=null&&!strJson.isEmpty())
        {
            Gson gson = new Gson();
            datalist= gson.fromJson(strJson, new TypeToken<List<UnlockStatisticalModel>>() {}.getType());
        }
        return datalist;

    }

    /**
     * Same rule as the statistics save: only a non-empty history replaces the stored one.
     */
    private void setHomeRemindDetailsData(List<UnlockHistorySecondModel> dataListLocal){


        //Save
        if(dataListLocal!=null&&dataListLocal.size()>0)
        {
            Gson gson = new Gson();
            String strJson = gson.toJson(dataListLocal);
            PreferenceController.setPreferenceHomeRemindDetails(0, strJson);
        }
    }

    public List<UnlockHistorySecondModel> getHomeRemindDetailsData()
    {
        //Get
        List<UnlockHistorySecondModel> datalist=new ArrayList<UnlockHistorySecondModel>();
        // Same as the statistics read, but for the history key. An empty result makes onCreateView
        // skip the first chart redraw.
        String strJson = PreferenceController.getPreference(0, "HOMEREMINDDETAILS");
        if(strJson!=null&&!strJson.isEmpty())
        {
            Gson gson = new Gson();
            datalist= gson.fromJson(strJson, new TypeToken<List<UnlockHistorySecondModel>>() {}.getType());
        }
        return datalist;

    }


}
