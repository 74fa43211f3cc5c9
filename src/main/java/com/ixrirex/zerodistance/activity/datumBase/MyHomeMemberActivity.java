/*
 * Shows the current user's family members for the saved room as a list, and opens a member detail
 * screen when a row is tapped. Each time the screen comes to the front, initData requests the
 * member list. It flattens each returned member into a row map in mDatas and saves that list as
 * JSON in preferences. If the request fails, the saved list is loaded instead. Each path then
 * posts message 1 to the handler, which binds a new Mybaseadapter to the ListView. The adapter
 * reads mDatas at draw time.
 */
package com.ixrirex.zerodistance.activity.datumBase;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixrirex.zerodistance.R;
import com.ixrirex.zerodistance.activity.BaseActivity;
import com.ixrirex.zerodistance.api.OZNet;
import com.ixrirex.zerodistance.commontools.PreferenceController;
import com.ixrirex.zerodistance.commontools.Util;
import com.ixrirex.zerodistance.model.JsonResult;
import com.ixrirex.zerodistance.ui.BaseNavigationView;
import com.ixrirex.zerodistance.utility.ABSHttpCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyHomeMemberActivity extends BaseActivity {

    /**
     * Holds this activity so that anonymous callbacks can reach it without writing
     * MyHomeMemberActivity.this.
     */
    private MyHomeMemberActivity hmActivity;
    private ListView mListView;
    /**
     * Raw member entries from the last successful response, kept only while the rows are built.
     */
    private List<Map<String, Object>> list;
    /**
     * Row maps with the keys image, user_no, title, titleTwo and text. Each load replaces the list
     * reference rather than changing it in place.
     */
    private List<Map<String, Object>> mDatas = new ArrayList<Map<String, Object>>();

    /**
     * Caches one row's child views in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    static final class ViewHolder {
        RoundedImageView img;
        TextView user_no;
        TextView title;
        TextView titleTwo;
        TextView text;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity. Adapter
     * binding therefore runs on that thread as a queued message, not inside the network callback.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // 创建一个Mybaseadapter对象
                Mybaseadapter list_item = new Mybaseadapter();
                // 为ListView设置Adapter
                mListView.setAdapter(list_item);
                // 通知ListView Adapter的Bean里面的内容发生改变
                list_item.notifyDataSetChanged();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_home_member);

        BaseNavigationView baseNavigationView = (BaseNavigationView) findViewById(R.id.uinavigationView);
        baseNavigationView.findViewById(R.id.lay_nav).setBackgroundColor(Color.TRANSPARENT);
        baseNavigationView.setStrTitle("家人管理");
        hmActivity = this;
        baseNavigationView.setClickCallback(new BaseNavigationView.ClickCallback() {
            @Override
            public void onBackClick() {
                hmActivity.finish();
            }

            @Override
            public void onRightClick() {

            }
        });

        initData();
    }

    /**
     * The room comes from preferences, so the list follows whichever room was last stored there.
     */
    public void initData() {
        Map<String, String> params = new HashMap<>();
        params.put("user_no", Util.getApiCommonParams().get("userno"));
        params.put("room_pk", PreferenceController.getPreferenceRoomPK());
        OZNet.getMemberList(params, null, new ABSHttpCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                JsonResult jsonResult = (JsonResult) data;
                Map map = (Map) jsonResult.getResult();
                // An empty result map means there are no members. The blank view is shown and an
                // empty list is bound, so rows from an earlier load are cleared.
                if (map.size() == 0) {
                    TextView tv = (TextView) hmActivity.findViewById(R.id.blankView);
                    tv.setVisibility(View.VISIBLE);
                    mDatas = new ArrayList<Map<String, Object>>();
                    initList();

                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                } else {
                    // INVISIBLE hides the empty-list text but keeps its layout space.
                    hmActivity.findViewById(R.id.blankView).setVisibility(View.INVISIBLE);
                    list = (List) map.get("FamilyModel");
                    mDatas = new ArrayList<Map<String, Object>>();

                    // Maps server keys to row keys: user_avatar to image, user_name to title,
                    // alias_name to titleTwo and create_time to text. user_no keeps its name. The
                    // detail screen and getView read only these row keys.
                    for (Map model : list) {
                        Map<String, Object> paramMap = new HashMap();
                        paramMap.put("image", (String) model.get("user_avatar"));
                        paramMap.put("user_no", model.get("user_no"));
                        paramMap.put("title", model.get("user_name"));
                        paramMap.put("titleTwo", model.get("alias_name"));
                        paramMap.put("text", model.get("create_time"));
                        mDatas.add(paramMap);
                    }

                    // local storage
                    setPreferenceHomeMemberList(mDatas);

                    // 初始化列表
                    initList();

                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(long code, String msg) {
                super.onFailure(code, msg);

                // get local storage
                mDatas = getPreferenceHomeMemberList();

                // 初始化列表
                initList();

                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Writes only a non-empty list, so an empty or failed load never overwrites the last good
     * cache.
     */
    private void setPreferenceHomeMemberList(List<Map<String, Object>> dataListLocal) {

        if (dataListLocal != null && dataListLocal.size() > 0) {
            Gson gson = new Gson();//要使用转换工具Gson.jar
            String strJson = gson.toJson(dataListLocal);
            PreferenceController.setPreferenceHomeMemberList(0, strJson);
        } else {
            return;
        }

    }

    /**
     * Returns an empty list when the HOMEMEMBERLIST entry is missing or empty. Otherwise Gson
     * rebuilds the list of maps through the TypeToken, since a plain List.class would lose the
     * element type.
     */
    public List<Map<String, Object>> getPreferenceHomeMemberList() {
        List<Map<String, Object>> datalist = new ArrayList();

        String strJson = PreferenceController.getPreference(0, "HOMEMEMBERLIST");
        if (strJson == null || strJson.isEmpty()) {

        } else {
            Gson gson = new Gson();//要使用转换工具Gson.jar
            datalist = gson.fromJson(strJson, new TypeToken<List<Map<String, Object>>>() {
            }.getType());
        }

        return datalist;
    }

    /**
     * An inner class, so it reads the activity's current mDatas on every call. A list swapped in
     * later shows up on the next redraw.
     */
    public class Mybaseadapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 获得自定义布局
            ViewHolder viewHolder;

            // A null convertView means no recycled row is available, so the layout is inflated and
            // its views are cached. Otherwise the cached holder is reused.
            if (convertView == null) {
                viewHolder = new ViewHolder();

                convertView = getLayoutInflater().inflate(R.layout.item_home_member, null);
                viewHolder.img = (RoundedImageView) convertView.findViewById(R.id.id_img);
                viewHolder.user_no = (TextView) convertView.findViewById(R.id.user_no);
                viewHolder.title = (TextView) convertView.findViewById(R.id.title_view_text);
                viewHolder.titleTwo = (TextView) convertView.findViewById(R.id.title_view_up);
                viewHolder.text = (TextView) convertView.findViewById(R.id.text_view_down);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // 为TextView设置内容
            viewHolder.text.setText(mDatas.get(position).get("text").toString());
            // toString needs text, user_no and title to be non-null. titleTwo and image are cast
            // instead, so null just gives an empty label or the placeholder path.
            viewHolder.user_no.setText(mDatas.get(position).get("user_no").toString());
            viewHolder.title.setText(mDatas.get(position).get("title").toString());
            viewHolder.titleTwo.setText((String) mDatas.get(position).get("titleTwo"));

            // A recycled row may still have a pending image load from the position it showed
            // before. That task is cancelled so it cannot overwrite the placeholder.
            if (TextUtils.isEmpty((String) mDatas.get(position).get("image"))) {
                ImageLoader.getInstance().cancelDisplayTask(viewHolder.img);
                viewHolder.img.setImageDrawable(MyHomeMemberActivity.this.getResources().getDrawable(R.drawable.no_photo));
            } else {
                DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
                ImageLoader.getInstance().displayImage(mDatas.get(position).get("image").toString(), viewHolder.img, options);
            }
            return convertView;
        }

    }

    /**
     * Runs after each load and sets the click listener again. getItemAtPosition returns the row
     * map through the adapter's getItem.
     */
    private void initList() {
        mListView = (ListView) findViewById(R.id.home_member_list);


        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListView listView = (ListView) parent;
                Map<String, Object> map = (Map<String, Object>) listView.getItemAtPosition(position);
                // Passes the tapped row to the detail screen under the keys userName, alias_name,
                // image and user_no.
                Intent intent = new Intent(hmActivity, HomeMemberActivaty.class);
                Bundle bundle = new Bundle();
                bundle.putString("userName", map.get("title").toString());
                bundle.putString("alias_name", (String) map.get("titleTwo"));
                bundle.putString("image", (String) map.get("image"));
                bundle.putString("user_no", map.get("user_no").toString());
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });

    }

    @Override
    protected void onResume() {
        // onResume also follows onCreate and each return from the detail screen, so the list is
        // reloaded every time the screen becomes visible.
        super.onResume();

        initData();
    }
}
