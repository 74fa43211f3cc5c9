/*
 * Lists the apartment's unlock sound waves and lets the user create new ones. initDate runs a
 * paged list command on a ThreadManager thread through WeijuManage. Its callback moves to the UI
 * thread through the last activity in Constants.mainChain, stores the result in list and count,
 * caches it as JSON in preferences and calls paint to fill the grid. The right navigation button
 * runs addSoundList, which creates a wave that expires a day later and reloads the list on
 * success. Tapping a grid cell opens MySoundShareListActivity with that wave's details.
 */
package com.ixrirex.zerodistance.activity.inviteFamily;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.evideo.weiju.WeijuManage;
import com.evideo.weiju.callback.InfoCallback;
import com.evideo.weiju.command.wave.CreateUnlockWaveCommand;
import com.evideo.weiju.command.wave.ObtainUnlockWaveListByPageCommand;
import com.evideo.weiju.info.CommandError;
import com.evideo.weiju.info.unlock.CreateUnlockWaveInfo;
import com.evideo.weiju.info.unlock.UnlockWaveInfo;
import com.evideo.weiju.info.unlock.UnlockWaveInfoList;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrirex.zerodistance.R;
import com.ixrirex.zerodistance.activity.BaseActivity;
import com.ixrirex.zerodistance.activity.login.LoginActivity;
import com.ixrirex.zerodistance.commontools.Constants;
import com.ixrirex.zerodistance.commontools.PreferenceController;
import com.ixrirex.zerodistance.model.LoginModel;
import com.ixrirex.zerodistance.system.ThreadManager;
import com.ixrirex.zerodistance.ui.BaseNavigationView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class MySoundListActivity extends BaseActivity {

	/**
	 * Waves from the most recent load. paint and itemsJump index into this list by grid position,
	 * so it must be set before either of them runs.
	 */
	private List<UnlockWaveInfo> list;
	/**
	 * Size of list, set at the same moment as list. paint sizes its arrays from this value.
	 */
	private int count;
	private MySoundListActivity soundListActivity;
	/**
	 * Read once when the activity is constructed, so later preference changes are not seen by this
	 * instance.
	 */
	private String appartmentId = PreferenceController.getPreference(
			0, "APARTMENTID");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_sound);
		BaseNavigationView baseNavigationView = (BaseNavigationView) findViewById(R.id.uinavigationView);
		baseNavigationView.findViewById(R.id.lay_nav).setBackgroundColor(Color.TRANSPARENT);
		baseNavigationView.setStrTitle("声波邀请");
		Button btnLeft = baseNavigationView.getBtnLeft();
		Button btnRight = baseNavigationView.getBtnRight();
		btnRight.setText("");
		btnRight.setBackgroundResource(R.drawable.add);
		btnRight.setVisibility(View.VISIBLE);
		// Copies the left button's width and height onto the right button, so the add icon is the
		// same size as the back button.
		ViewGroup.LayoutParams lp= btnRight.getLayoutParams();
		lp.width=btnLeft.getLayoutParams().width;
		lp.height=btnLeft.getLayoutParams().height;
		btnRight.setLayoutParams(lp);
		soundListActivity=this;
		baseNavigationView.setClickCallback(new BaseNavigationView.ClickCallback() {
			
			@Override
			public void onRightClick() {
				addSoundList();
				
			}
			
			@Override
			public void onBackClick() {
				soundListActivity.finish();
			}
		});
		initDate();
	}
	
	/**
	 * Requests up to 100 waves (setSize) for appartmentId in one page. The command runs on a
	 * ThreadManager thread, and all UI work in the callbacks goes through runOnUiThread.
	 */
	private void initDate() {
		ObtainUnlockWaveListByPageCommand  obtainUnlockWaveListByPageCommand
		= new ObtainUnlockWaveListByPageCommand (getApplicationContext(),appartmentId,2);
		
		obtainUnlockWaveListByPageCommand.setSize(100);
		
		obtainUnlockWaveListByPageCommand.setCallback(new InfoCallback<UnlockWaveInfoList>() {
			@Override
			public void onSuccess(final UnlockWaveInfoList result) {
				// The work is posted to the UI thread of the activity at the end of
				// Constants.mainChain, not this one. list, count and the cache are all updated
				// inside that runnable, before paint runs.
				final BaseActivity baseActivity =Constants.mainChain.get(Constants.mainChain.size() - 1);
				
				baseActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						list =result.getList();;
						count = list.size();
						setPreferenceSoundList(list);
						paint();
					}
				});
			}

			@Override
			public void onFailure(CommandError error) {
				// On failure the app returns to LoginActivity and stores an empty LoginModel. It
				// then still paints the cached list below.
				final BaseActivity baseActivity =Constants.mainChain.get(Constants.mainChain.size() - 1);
				baseActivity.pop2SpecialActivity(LoginActivity.class);
				PreferenceController.setPreference4LoginInfo(0,new LoginModel());
				Log.i("WX","获取开锁声波列表失败 错误码 "+ error.getStatus()+" message:"+error.getMessage());
				// Falls back to the list last saved by setPreferenceSoundList, or an empty list if
				// none was saved, painted on the UI thread as on success.
				baseActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						list = getPreferenceSoundList();
						count =list.size();
						paint();
					}
				});
			}
		});
		
		Runnable r = new Runnable() {
			@Override
			public void run() {
				WeijuManage.execute(obtainUnlockWaveListByPageCommand);
			}
		};
		ThreadManager.getManage().execute(r);
	}

	// 让Json字符串存到SharePerference中
	private void setPreferenceSoundList(List<UnlockWaveInfo> dataListLocal) {
		// Null or empty lists are not written, so a load with no waves keeps the previous cache
		// for the failure fallback.
		if (dataListLocal != null && dataListLocal.size() > 0) {
			Gson gson = new Gson();
			// 转换成json,并存入SharePerference中
			String strJson = gson.toJson(dataListLocal);
			PreferenceController.setPreferenceSoundList(0,strJson);
		}
	}

	/**
	 * Reads the JSON stored under SOUNDLIST and deserializes it with a TypeToken for
	 * List<UnlockWaveInfo>. A missing or empty string yields an empty ArrayList.
	 */
	public List<UnlockWaveInfo> getPreferenceSoundList() {
		List<UnlockWaveInfo> datalist = new ArrayList<UnlockWaveInfo>();
		// 取出json字符串
		String strJson = PreferenceController.getPreference(0,"SOUNDLIST");
		// 从json字符串装换为java对象,组成一个list
		if (null != strJson && !strJson.isEmpty()) {
			Gson gson = new Gson();
			datalist = gson.fromJson(strJson,
					new TypeToken<List<UnlockWaveInfo>>() {
					}.getType());
		}
		return datalist;
	}

	/**
	 * Builds one grid cell per wave: the not-read sound icon, the formatted creation time, the
	 * wave id and the owner tag. When there are no waves, it clears the adapter and shows
	 * blankView instead.
	 */
	private void paint() {
		// 添加数据信息
		if (list.size() > 0) {
			findViewById(R.id.blankView).setVisibility(View.INVISIBLE);
			String[] data = new String[count];
			int[] icon = new int[count], idData = new int[count];
			String[] isYezhu = new String[count];
			for (int i = 0; i < count; i++) {
				UnlockWaveInfo unlockWaveInfo = list.get(i);
				icon[i] = R.drawable.sound_not_read;
				long timeInt = unlockWaveInfo.getCreate_time();
				// create_time is in seconds; multiplying by 1000 gives the milliseconds Calendar
				// expects, e.g. 1500000000 becomes 1500000000000.
				long timelong=timeInt*1000;
				String time = getYearMonthDayHourMinuteSecond(timelong);
				data[i] = time;
				idData[i] = unlockWaveInfo.getId();
				// Only type 0 gets the owner label 业主; any other type shows an empty label.
				if(unlockWaveInfo.getType()==0){
					isYezhu[i]="业主";
				}else{
					isYezhu[i]="";
				}
			}
			ArrayList<HashMap<String, Object>> grid = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < icon.length; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("grid_image", icon[i]);
				map.put("grid_text", data[i]);
				map.put("grid_id", idData[i]);
				map.put("grid_yezhu", isYezhu[i]);
				grid.add(map);
			}
			GridView gridView = (GridView) findViewById(R.id.gridView);
			SimpleAdapter adapter = new SimpleAdapter(this, grid,
					R.layout.item_sound, new String[] { "grid_image",
							"grid_text", "grid_id", "grid_yezhu" }, new int[] {
							R.id.grid_image, R.id.grid_text, R.id.grid_id,
							R.id.grid_yezhu });
			gridView.setAdapter(adapter);

			// Grid positions match list order because grid was filled in list order, so itemsJump
			// can look the wave up in list by position.
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@SuppressWarnings("unchecked")
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					HashMap<String, Object> h = (HashMap<String, Object>) parent
							.getItemAtPosition(position);
					int gridId=(Integer) h.get("grid_id");
					itemsJump(position,gridId+"");
				}
			});
		} else {
			((GridView) findViewById(R.id.gridView)).setAdapter(null);
			TextView blankView = (TextView) findViewById(R.id.blankView);
			blankView.setVisibility(View.VISIBLE);
		}
	}

	// 图片的单击事件
	protected void itemsJump(int i, String id) {
		// Passes each wave field as a String extra. The three time fields are converted from
		// seconds to milliseconds and formatted the same way as the grid text, while audio_url and
		// remark are passed through as they are.
		UnlockWaveInfo result = list.get(i);
		Intent intent = new Intent();
		Bundle b = new Bundle();

		b.putString("ID", result.getId() + "");
		
		long create_timelong=result.getCreate_time()*1000L;
		b.putString("create_time", getYearMonthDayHourMinuteSecond(create_timelong));
		
		long effect_timeInt= result.getEffect_time();
		long effect_timelong=effect_timeInt*1000;
		b.putString("effect_time", getYearMonthDayHourMinuteSecond(effect_timelong));
		
		long expired_timeInt=result.getExpired_time();
		long expired_timelong=expired_timeInt*1000;
		b.putString("expired_time", getYearMonthDayHourMinuteSecond(expired_timelong));
		
		
		
		
		b.putString("count", result.getCount() + "");
		b.putString("audio_url", result.getAudio_url());
		b.putString("content", result.getContent() + "");
		b.putString("type", result.getType() + "");

		b.putString("rest_count", result.getRest_count() + "");
		b.putString("status", result.getStatus() + "");
		b.putString("appartmentId", appartmentId);
		b.putString("remark", result.getRemark());
		intent.putExtras(b);
		intent.setClass(soundListActivity, MySoundShareListActivity.class);
		startActivity(intent);
	}
	// 添加声波（一天后过期）
	private void addSoundList() {
		// Sets the expiry to the same time tomorrow. DAY_OF_MONTH + 1 rolls over in a lenient
		// Calendar, so the last day of a month becomes the 1st of the next. The expiry is sent in
		// seconds (milliseconds / 1000). On success the list is reloaded on the UI thread; on
		// failure only a log line is written.
		CreateUnlockWaveCommand  createUnlockWaveCommand= new 
				CreateUnlockWaveCommand (getApplicationContext(),appartmentId,1);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		calendar.set(Calendar.DAY_OF_MONTH,calendar.get(Calendar.DAY_OF_MONTH) + 1);
		long time = calendar.getTimeInMillis();
		createUnlockWaveCommand.setExpired_time(time / 1000);
		createUnlockWaveCommand.setCallback(new InfoCallback<CreateUnlockWaveInfo>() {
			@Override
			public void onSuccess(CreateUnlockWaveInfo result) {
				BaseActivity baseActivity = Constants.mainChain.get(
						Constants.mainChain.size() - 1);
				baseActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Log.i("WX","添加声波成功");
						initDate();
					}
				});
			}

			@Override
			public void onFailure(CommandError error) {
				Log.i("WX","创建开锁声波失败 错误码 "+ error.getStatus()+" message:" + error.getMessage());
			}
		});
		Runnable r = new Runnable() {
			@Override
			public void run() {
				WeijuManage.execute(createUnlockWaveCommand);
			}
		};
		ThreadManager.getManage().execute(r);
	}
	
	/**
	 * Formats epoch milliseconds as year-month-day hour:minute in GMT+8 and zero-pads each
	 * single-digit field. For example, month 3, day 7, hour 9 and minute 5 give "-03-07 09:05"
	 * after the year.
	 */
	private String getYearMonthDayHourMinuteSecond(long time) {
		Calendar mCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		mCalendar.setTimeInMillis(time);
		int mYear = mCalendar.get(Calendar.YEAR);
		int mMonth = mCalendar.get(Calendar.MONTH) + 1;
		String mToMonth = null;
		if (String.valueOf(mMonth).length() == 1) {
			mToMonth = "0" + mMonth;
		} else {
			mToMonth = String.valueOf(mMonth);
		}
		int mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
		String dToDay = null;
		if (String.valueOf(mDay).length() == 1) {
			dToDay = "0" + mDay;
		} else {
			dToDay = String.valueOf(mDay);
		}
		
		// 小时
		int mHour= mCalendar.get(Calendar.HOUR_OF_DAY);
		String hToHour=null;
		if(String.valueOf(mHour).length()==1){
			hToHour="0"+mHour;
		}else{
			hToHour=String.valueOf(mHour);
		}
		// 分钟
		int mMinute= mCalendar.get(Calendar.MINUTE);
		String mToMinute=null;
		if(String.valueOf(mMinute).length()==1){
			mToMinute="0"+mMinute;
		}else{
			mToMinute=String.valueOf(mMinute);
		}
		// 秒  
		int mSecond= mCalendar.get(Calendar.SECOND);
		String mToSecond = null;
		if(String.valueOf(mSecond).length()==1){
			mToSecond="0"+mSecond;
		}else{
			mToSecond=String.valueOf(mSecond);
		}      
		return mYear + "-" + mToMonth + "-" + dToDay +" "+hToHour+":"+mToMinute;
	}
	/**
	 * Reloads each time the activity returns to the foreground, such as coming back from
	 * MySoundShareListActivity. On first start, this runs right after the initDate call in
	 * onCreate.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		initDate();
	}
}
