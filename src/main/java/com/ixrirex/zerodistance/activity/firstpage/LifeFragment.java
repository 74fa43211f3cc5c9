/*
 * Shows a fixed menu of four message entries and opens the matching activity when one is tapped.
 * getData fills mDatas, and the SimpleAdapter binds each row through the lifeIcon and lifeTitle
 * keys. The click handler dispatches on list position, so the order of entries in getData must
 * match the case numbers in the switch.
 */
package com.ixrirex.zerodistance.activity.firstpage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.ixrirex.zerodistance.R;
import com.ixrirex.zerodistance.ui.BaseNavigationView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 四个界面
 *  1、到家提醒
 *  2、访客记录
 *  3、小区通知
 *  4、物业账单
 */
public class LifeFragment extends Fragment {

    private ListView mListView;
    private static AlertDialog dialog;//提示框
    private View contentView;
    private List<Map<String, Object>> mDatas;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_life, null);
        //标题栏
        BaseNavigationView baseNavigationView = (BaseNavigationView) contentView.findViewById(R.id.uinavigationView);
        baseNavigationView.setBackgroundColor(Color.WHITE);
        baseNavigationView.setStrTitle("消息");
        baseNavigationView.getBtnLeft().setVisibility(View.GONE);

        // Must run before the adapter is built because it assigns mDatas; its return value is not
        // used here.
        getData();

        mListView = (ListView) contentView.findViewById(R.id.lifeListView);

        // Each row's lifeIcon drawable id and lifeTitle text go into the item_life views at the
        // same index in the two arrays.
        final SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), mDatas, R.layout.item_life,
                new String[]{"lifeIcon", "lifeTitle"}, new int[]{R.id.lifeIcon, R.id.lifeTitle});
        mListView.setAdapter(simpleAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 3 follow the insertion order in getData: home reminder, visitor
                // record, community notice, property bill. Any other position is ignored.
                switch (position) {
                    case 0:
                        startActivity(new Intent(getActivity(), HomeRemindActivity.class));
                        break;
                    case 1:
                        startActivity(new Intent(getActivity(), VisitorRecordActivity.class));
                        break;
                    case 2:
                        startActivity(new Intent(getActivity(), CommunityNotificationActivity.class));
                        break;
                    case 3:
                        startActivity(new Intent(getActivity(), UtilityBillActivity.class));
                        break;
                    default:
                        break;
                }
            }
        });
        return contentView;
    }

    /**
     * 标题:图片、标题
     */
    private List<Map<String, Object>> getData() {
        // Creates a new list on each call, so the adapter keeps whichever list existed when it was
        // built.
        mDatas = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();    //第一项
        map.put("lifeIcon", R.drawable.lifehome_reminder);
        map.put("lifeTitle", "到家提醒");
        mDatas.add(map);
        map = new HashMap<String, Object>();
        map.put("lifeIcon", R.drawable.lifevisitor_record);
        map.put("lifeTitle", "访客记录");
        mDatas.add(map);

        map = new HashMap<String, Object>();
        map.put("lifeIcon", R.drawable.lifecommunity_notification);
        map.put("lifeTitle", "小区通知");
        mDatas.add(map);

        map = new HashMap<String, Object>();
        map.put("lifeIcon", R.drawable.lifeproperty_bill);
        map.put("lifeTitle", "物业账单");
        mDatas.add(map);
        return mDatas;
    }

}
