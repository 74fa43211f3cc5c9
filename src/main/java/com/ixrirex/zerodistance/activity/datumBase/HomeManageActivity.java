/*
 * Lists the user's apartments and lets the user choose the one that is online. When a room key is
 * stored, the list first comes from a JSON copy cached in preferences. It is then reloaded from
 * the server, cached again, and redrawn through message 1 on managehandler. Tapping a row uploads
 * that row's room_pk with the two notification flags. On success, the row's fields go into the
 * "ZeroDistanceSettings" shared preferences and apartmentID is updated, so the adapter moves the
 * online marker. The adapter, the click listener and both network callbacks all share mDatas. Each
 * load replaces it rather than editing it in place.
 */
package com.ixrirex.zerodistance.activity.datumBase;

import android.Manifest;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;
import com.ixrirex.zerodistance.R;
import com.ixrirex.zerodistance.activity.BaseActivity;
import com.ixrirex.zerodistance.api.OZNet;
import com.ixrirex.zerodistance.commontools.Constants;
import com.ixrirex.zerodistance.commontools.PreferenceController;
import com.ixrirex.zerodistance.commontools.Util;
import com.ixrirex.zerodistance.model.JsonResult;
import com.ixrirex.zerodistance.ui.BaseNavigationView;
import com.ixrirex.zerodistance.ui.ToastUtil;
import com.ixrirex.zerodistance.utility.ABSHttpCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeManageActivity extends BaseActivity {

    private ListView mListView;
    private String user_no;
    private HomeManageActivity hmActivity;
    /**
     * The adapter reads mDatas directly, so a newly assigned list only appears after
     * notifyDataSetChanged, which goes through managehandler.
     */
    private Mybaseadapter list_item;
    /**
     * Each row map holds the keys image, title, text, room_pk and apartmentid. It starts empty, so
     * the adapter reports zero rows until a list is loaded.
     */
    private List<Map<String, Object>> mDatas = new ArrayList<Map<String, Object>>();
    /**
     * Together with need_call_notify, read once in onCreate and sent unchanged with every
     * online-room upload.
     */
    private String need_unlock_notify;
    private String need_call_notify;
    /**
     * Apartment id of the current online room; getView compares each row against it to show the
     * marker, and a successful switch replaces it.
     */
    private String apartmentID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_manage);

        user_no = PreferenceController.getPreference(0, "USERNO");
        need_unlock_notify = PreferenceController.getPreference(0, "NEEDUNLOCKNOTIFY");
        need_call_notify = PreferenceController.getPreference(0, "NEEDCALLNOTIFY");
        apartmentID = PreferenceController.getPreference(0, "APARTMENTID");
        BaseNavigationView baseNavigationView = (BaseNavigationView)this.findViewById(R.id.uinavigationView);
        baseNavigationView.findViewById(R.id.lay_nav).setBackgroundColor(Color.TRANSPARENT);
        baseNavigationView.setStrTitle("住宅管理");
        hmActivity = this;
        baseNavigationView.setClickCallback(new BaseNavigationView.ClickCallback() {
            //点击返回
            @Override
            public void onBackClick() {
                hmActivity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
            }

            @Override
            public void onRightClick() {

            }
        });

        String room_pk = PreferenceController.getPreferenceRoomPK();

        // A room key of "-1" is treated as no current room, so the cached list is skipped and the
        // list stays empty until the server answers.
        if (!"-1".equals(room_pk)){
            mDatas = getPreferenceApartmentList();
        }

        // initData must run before setAdapter, because it is what assigns mListView.
        initData();
        list_item = new Mybaseadapter();
        mListView.setAdapter(list_item);

        Map<String, String> param = new HashMap<String, String>();
        // The request uses the user number from the common API parameters, not the USERNO
        // preference held in user_no.
        param.put("user_no", Util.getApiCommonParams().get("userno"));
        OZNet.getHouseList(param, null, new ABSHttpCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                JsonResult jsonResult = (JsonResult) data;
                // The result is cast to a map; an empty map means the user has no houses.
                Map<String, Object> re_map =(Map<String, Object>)jsonResult.getResult();
                // The list is replaced before branching, so if the server returns no houses the
                // old rows vanish when the handler redraws.
                mDatas = new ArrayList<Map<String, Object>>();
                TextView blankView = (TextView)hmActivity.findViewById(R.id.blankView);

                if (re_map.size() == 0){
                    mListView.setVisibility(View.INVISIBLE);
                    blankView.setVisibility(View.VISIBLE);

                }else{
                    mListView.setVisibility(View.VISIBLE);
                    blankView.setVisibility(View.INVISIBLE);
                    // Each server model maps xiaoqu to title and area to text. Every row gets the
                    // user's own avatar as its image.
                    List<Map<String, Object>> list = (List<Map<String, Object>>)re_map.get("ApartmentDisplayModel");
                    for (Map<String, Object> model : list){
                        Map<String, Object> map =new HashMap<String, Object>();
                        map.put("image", PreferenceController.getPreference(0, "USERAVATOR"));
                        map.put("title", model.get("xiaoqu"));
                        map.put("text", model.get("area"));
                        map.put("room_pk", model.get("room_pk"));
                        map.put("apartmentid", model.get("apartmentid"));
                        mDatas.add(map);
                    }
                }
                // setPreferenceApartmentList skips empty lists, so when the server returns no
                // houses the previously cached list stays stored.
                setPreferenceApartmentList(mDatas);
                Message  msg =  new Message();
                msg.what = 1;
                // Redrawing through the handler keeps notifyDataSetChanged on the thread that owns
                // managehandler.
                managehandler.sendMessage(msg);
            }

            @Override
            public void onFailure(long code, String error) {
                super.onFailure(code, error);
            }
        });
    }

    /**
     * Serialises the rows with Gson and stores them as the apartment list. A null or empty list
     * writes nothing and leaves the earlier value in place.
     */
    private void setPreferenceApartmentList(List<Map<String, Object>> dataListLocal){
        if (dataListLocal == null || dataListLocal.size() <= 0) {
            // 要保存的列表为空的话直接退出
            return;
        }else{
            Gson gson = new Gson();
            String strJson = gson.toJson(dataListLocal); // 把list转成了String类型，换句话说就是Json对象
            PreferenceController.setPreferenceApartmentList(0,strJson);
        }
    }

    /**
     * Returns an empty list when nothing is stored under "APARTMENTLIST" or the stored string is
     * empty; otherwise it returns the parsed rows.
     */
    public List<Map<String, Object>> getPreferenceApartmentList(){
        List<Map<String, Object>> datalist = new ArrayList<Map<String, Object>>();

        String strJson = PreferenceController.getPreference(0, "APARTMENTLIST");

        if (strJson == null || strJson.isEmpty()){
            return  datalist;
        }else{
            Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
            // Whole numbers inside Object maps are read as Long, so a numeric room_pk that was saved
            // as 12 comes back as 12, not 12.0.
            datalist = gson.fromJson(strJson,
                    new TypeToken<List<Map<String, Object>>>() {
                    }.getType());
            return datalist;
        }
    }

    /**
     * Assigns mListView and its row-click listener; the listener reads mDatas at tap time, so it
     * always sees the list most recently assigned.
     */
    protected void initData() {

        mListView = (ListView) findViewById(R.id.home_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The tapped row's room_pk is captured as a string so the response callback can
                // find the row again.
                final String online_room_pk = mDatas.get(position).get("room_pk").toString();
                Map<String, String> param = new HashMap<String, String>();
                param.put("user_no",user_no);
                param.put("online_room_pk",online_room_pk);
                param.put("need_unlock_notify",need_unlock_notify);
                param.put("need_call_notify",need_call_notify);
                OZNet.UploadUserSetting(param, null, new ABSHttpCallback()
                {
                @Override
                public void onSuccess(Object data) {
                    super.onSuccess(data);

                    // The callback matches by room_pk instead of reusing position, so the right
                    // row is found even if a server reload replaced mDatas while the upload was in
                    // flight.
                    for (Map<String, Object> model : mDatas){
                        if (online_room_pk.equals(model.get("room_pk").toString())){

                            Util.getPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

                            SharedPreferences sharedPref = Constants.mContext.getSharedPreferences("ZeroDistanceSettings", MODE_PRIVATE);
                            SharedPreferences.Editor e = sharedPref.edit();

                            // room_pk must be a whole-number string: "12" is stored as 12L, while
                            // a value such as "12.0" would make Long.parseLong throw.
                            e.putLong("ROOMPK", Long.parseLong(model.get("room_pk").toString()));
                            e.putString("XIAOQU", model.get("title").toString());
                            e.putString("APARTMENTID", model.get("apartmentid").toString());
                            e.putString("AREA", model.get("text").toString());
                            // apply() saves in the background; the in-memory apartmentID set next
                            // is what the redraw uses.
                            e.apply();
                            // Updating apartmentID before sending message 1 makes the marker move
                            // to the chosen row on the redraw.
                            apartmentID = model.get("apartmentid").toString();
                            ToastUtil.showToast("已修改当前在线住宅");
                            Message  msg =  new Message();
                            msg.what = 1;
                            managehandler.sendMessage(msg);
                            // Stops at the first row with a matching room_pk; later rows with the
                            // same key are ignored.
                            break;
                        }
                    }

                }

                @Override
                public void onFailure(long code, String error) {
                    super.onFailure(code, error);
                }

            });
            }

        });
    }

    /**
     * Created with the no-argument constructor while the activity is being built, so it runs on
     * that thread's looper. Only message 1 is acted on, and it redraws the list.
     */
    public Handler managehandler = new Handler() {
        @Override
        public void handleMessage(Message msg){
            if(msg.what == 1){
                list_item.notifyDataSetChanged();
            }
        }
    };

    /**
     * Holds a row's views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    static final class ViewHolder {
        RoundedImageView img;
        TextView title;
        TextView text;
        TextView textlogin;
    }

    private class Mybaseadapter extends BaseAdapter {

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
            // Row ids are plain positions and do not identify an apartment.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;

            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_home, null);
                viewHolder.img = (RoundedImageView) convertView.findViewById(R.id.id_img);
                viewHolder.title = (TextView) convertView.findViewById(R.id.title_view_item);
                viewHolder.text = (TextView) convertView.findViewById(R.id.text_view_item);
                viewHolder.textlogin = (TextView) convertView.findViewById(R.id.textlogin);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Every row map must carry non-null title, text, apartmentid and image values, because
            // each is read with toString.
            viewHolder.title.setText(mDatas.get(position).get("title").toString());
            viewHolder.text.setText(mDatas.get(position).get("text").toString());
            if (apartmentID.equals(mDatas.get(position).get("apartmentid").toString())){
                viewHolder.textlogin.setVisibility(View.VISIBLE);
            }else {
                viewHolder.textlogin.setVisibility(View.INVISIBLE);
            }

            // An empty image URL cancels any pending Picasso request for the view and shows the
            // no_photo drawable. Otherwise the image loader fetches the URL with memory and disk
            // caching.
            if (TextUtils.isEmpty(mDatas.get(position).get("image").toString())) {
                Picasso.with(hmActivity).cancelRequest(viewHolder.img);
                viewHolder.img.setImageDrawable(getResources().getDrawable(R.drawable.no_photo));
            } else {
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisc(true)
                        .build();
                ImageLoader imageLoader = ImageLoader.getInstance();
                imageLoader.displayImage(mDatas.get(position).get("image").toString(), viewHolder.img, options);
            }
            return convertView;
        }
    }

}
