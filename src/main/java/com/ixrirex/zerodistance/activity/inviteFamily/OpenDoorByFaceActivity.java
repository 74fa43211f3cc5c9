/*
 * Plays a face-unlock sound wave from a local mp3 and fetches it from the server when it is not
 * cached. A click does nothing beyond a toast unless the stored room PK is other than "-1". Then
 * it plays the cached file in the app's files directory or, if that file is missing, starts
 * getWaveFileRequest. That request first asks for the existing face wave and creates a new one if
 * the request fails. The audio is downloaded on a new thread and playback is posted to the main
 * looper. The button is disabled while a wave plays and is enabled again on completion, on a
 * playback error or when preparing fails.
 */
package com.ixrirex.zerodistance.activity.inviteFamily;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.evideo.weiju.WeijuManage;
import com.evideo.weiju.callback.InfoCallback;
import com.evideo.weiju.command.wave.CreateUnlockFaceWaveCommand;
import com.evideo.weiju.command.wave.ObtainUnlockFaceWaveDetailCommand;
import com.evideo.weiju.info.CommandError;
import com.evideo.weiju.info.unlock.CreateUnlockFaceWaveInfo;
import com.evideo.weiju.info.unlock.UnlockFaceWaveInfo;
import com.evideo.weiju.info.unlock.UnlockWaveInfo;
import com.ixrirex.zerodistance.R;
import com.ixrirex.zerodistance.activity.BaseActivity;
import com.ixrirex.zerodistance.commontools.Constants;
import com.ixrirex.zerodistance.commontools.PreferenceController;
import com.ixrirex.zerodistance.system.ThreadManager;
import com.ixrirex.zerodistance.ui.BaseNavigationView;
import com.ixrirex.zerodistance.ui.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

/**
 * 刷脸开门界面（本地播放）
 */
public class OpenDoorByFaceActivity extends BaseActivity {
	
	private List<UnlockWaveInfo> list;
	/**
	 * Both values are read from preferences when the activity object is built. The initial
	 * fileName points at external storage, but takeOnBtnClick and playWaveFile reassign it to the
	 * files directory before it is used.
	 */
	private String appartmentId = PreferenceController.getPreference(0, "APARTMENTID");
	private String fileName = Environment.getExternalStorageDirectory() + "/ZERO/" + appartmentId  + "_firstwave.mp3";
	private String roomPk;
	/**
	 * Read again in onCreate and getWaveFileRequest and used for the playback path; the download
	 * and the server commands use appartmentId above, which comes from the same preference key.
	 */
	private String apartmentId;
	/**
	 * Static, so the player is shared by all instances of this activity; onDestroy releases
	 * whatever it last held.
	 */
	private static MediaPlayer mediaPlayer;
	private Handler mainHandler;
	private Button takeOnBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_door_byface);
		
		apartmentId = PreferenceController.getPreference(0, "APARTMENTID");
		
		BaseNavigationView	baseNavigationView = (BaseNavigationView) findViewById(R.id.uinavigationView);
		baseNavigationView.findViewById(R.id.lay_nav).setBackgroundColor(Color.TRANSPARENT);//透明
		baseNavigationView.setStrTitle("刷脸开门");
		openDoorByFaceActivity = this;
		
		baseNavigationView.setClickCallback(new BaseNavigationView.ClickCallback() {
			
			@Override
			public void onRightClick() {
				
			}
			
			@Override
			public void onBackClick() {
				openDoorByFaceActivity.finish();
			}
		});
		
		takeOnBtn = (Button) findViewById(R.id.takeOnBtn);
		takeOnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				takeOnBtnClick();
			}
		});
				
		// Bound to the main looper so the download threads can post playWaveFile back to the UI
		// thread.
		mainHandler = new Handler(Looper.getMainLooper());
	}
	
	private void takeOnBtnClick() {
		ToastUtil.showToast("你选中播放声波");
		roomPk = PreferenceController.getPreferenceRoomPK();
		// When the stored room PK is "-1", the click shows the toast and nothing more.
		if (!"-1".equals(roomPk)) {
			// For example, apartment id 12 gives the path <filesDir>/ZERO/12_facewave.mp3; whether
			// that file exists decides between playing it and fetching it.
			fileName = waveDir() + apartmentId  + "_facewave.mp3";
	    	File file = new File(fileName);
	    	if (file.exists()) {
	    		playWaveFile();
	    	} else {
	    		getWaveFileRequest();
	    	}
		}
	}
	
	private void playWaveFile(){
		// 按钮在没播放完毕时不能使用
		takeOnBtn.setEnabled(false);
		mediaPlayer = new MediaPlayer();
		
		// 正在播放则重置
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.reset();
		}
		try {
			fileName = waveDir() + apartmentId  + "_facewave.mp3";
			// The player takes over the file descriptor in setDataSource, so the stream can be
			// closed right after and before prepare.
			FileInputStream fis = new FileInputStream(fileName);
			try {
				mediaPlayer.setDataSource(fis.getFD());
			} finally {
				fis.close();
			}
			mediaPlayer.prepare();//准备
		} catch (IOException e) {
			e.printStackTrace();
			// Nothing to play: the player is let go and the button works again.
			mediaPlayer.release();
			takeOnBtn.setEnabled(true);
			return;
		}
		mediaPlayer.start();
		//一首歌曲结束监听
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
				takeOnBtn.setEnabled(true);
				}
		});
			
		// 播放出错时监听
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				mp.release();
				takeOnBtn.setEnabled(true);
				return false;
			}
		});
	}
	
	/**
	 * First fetches the existing face wave. If that fails, it creates one. Either path downloads
	 * the file and, once the download is complete, posts playback to the main looper.
	 */
	private void getWaveFileRequest() {
		apartmentId = PreferenceController.getPreference(0, "APARTMENTID");
		
		// Uses appartmentId, which is read once when the activity is built, not the apartmentId
		// value refreshed on the line above.
		final ObtainUnlockFaceWaveDetailCommand obtainUnlockFaceWaveDetailCommand = new ObtainUnlockFaceWaveDetailCommand(getApplicationContext(), appartmentId);
		obtainUnlockFaceWaveDetailCommand.setCallback(new InfoCallback<UnlockFaceWaveInfo>() {
			
			@Override
			public void onSuccess(final UnlockFaceWaveInfo unlockFaceWaveInfo) {
				// 下载文件
				new Thread(new Runnable() {
					@Override
					public void run() {
						// If the download fails, nothing is posted, and the button is left as it
						// was, because playback never disabled it.
						if (!download(unlockFaceWaveInfo.getAudio_url())) {
							return;
						}
						mainHandler.post(new Runnable() {							
							@Override
							public void run() {
								playWaveFile();	
							}
						});
					}
				}).start();
			}
			
			@Override
			public void onFailure(CommandError commandError) {
				
				// Any failure to fetch the existing wave leads to creating a new one for the same
				// apartment.
				final CreateUnlockFaceWaveCommand createUnlockFaceWaveCommand = new CreateUnlockFaceWaveCommand(getApplicationContext(), appartmentId);
				createUnlockFaceWaveCommand.setCallback(new InfoCallback<CreateUnlockFaceWaveInfo>() {

					@Override
					public void onSuccess(final CreateUnlockFaceWaveInfo result) {
						// The creation callback hops to the UI thread only to start the download
						// thread, which then posts playback through mainHandler just like the
						// fetch path.
						Constants.mainChain.get(Constants.mainChain.size() - 1).runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								new Thread(new Runnable() {
									@Override
									public void run() {
										if (!download(result.getAudio_url())) {
											return;
										}
										mainHandler.post(new Runnable() {							
											@Override
											public void run() {
												playWaveFile();	
											}
										});
									}
								}).start();
							}
						});
					}

					@Override
					public void onFailure(CommandError error) {
						Log.i("WX", "创建开锁声波失败 错误码 " + error.getStatus() + " message:" +error.getMessage());
					}
				});
				
				// The create command runs on the ThreadManager pool, the same way as the fetch
				// command below.
				ThreadManager.getManage().execute(new Runnable() {
					@Override
					public void run() {
						WeijuManage.execute(createUnlockFaceWaveCommand);
					}
				});
			}
		});
		
		ThreadManager.getManage().execute(new Runnable() {
			@Override
			public void run() {
				WeijuManage.execute(obtainUnlockFaceWaveDetailCommand);
			}
		});
	}
	
	private OpenDoorByFaceActivity openDoorByFaceActivity;

	private String waveDir() {
		// Cached waves live in a ZERO folder inside the app's private files directory.
		return getFilesDir() + "/ZERO/";
	}

	/**
	 * 下载文件. Returns true once the whole file is saved.
	 */
	private boolean download(String downloadUrl) {
		// Creates the ZERO folder if it is missing, using mkdir for that one level under the files
		// directory, and deletes any old cached file. The stream is written to "<name>.part" and
		// renamed onto the final name, and the result of the rename is returned. For example,
		// 12_facewave.mp3.part becomes 12_facewave.mp3 only after the last read returns -1.
		try {
			URL url = new URL(downloadUrl);
			URLConnection conn = url.openConnection();
			InputStream is = conn.getInputStream();
			conn.getContentLength();
			// 创建目录
			String dirName = waveDir();
	    	File file = new File(dirName);
	    	if(!file.exists()){  
	    		file.mkdir();
	    	}
	    	// 如果文件存在删除这个文件
	    	String fileName = dirName + appartmentId  + "_facewave.mp3";
	    	File waveFile = new File(fileName);
	    	if(waveFile.exists())
	    	{
	    		// The old file is removed before the download starts, so during a download there
	    		// is no cached file and a click then fetches again.
	    		waveFile.delete();
	    	}
	    	
	    	// 文件输出流
	    	byte[] bs = new byte[1024];
	    	// Written under a temporary name and renamed once complete, so a broken download leaves
	    	// no file that later clicks would take as cached.
	    	OutputStream os = new FileOutputStream(fileName + ".part");
	    	// 开始读取
	    	int len;
	    	while ((len = is.read(bs)) != -1) {
	    		os.write(bs, 0, len);
	    	}
	    	
	    	// 完毕，关闭所有链接
	    	os.close();
	    	is.close();
	    	return new File(fileName + ".part").renameTo(waveFile);
		} catch (Exception e) {
			// Errors are printed, and callers then play nothing.
			e.printStackTrace();
			return false;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static player may hold the last wave played; it is released when this activity is
		// destroyed.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
	}
}
