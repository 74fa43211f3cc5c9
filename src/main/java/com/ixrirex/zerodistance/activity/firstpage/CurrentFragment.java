/*
 * Runs the home screen, which has four parts. A rotating ad banner is built from cached JSON and
 * then refreshed from the server. A scan button opens a QR scanner, and the scanned text either
 * unlocks a door or links the user to an apartment. An SOS button fetches a phone number and dials
 * it. A sound-wave button plays a per-apartment unlock audio file and downloads that file on first
 * use. The ad counters in the static uploadAdvSDListLocal are rebuilt in step with imagesUrl each
 * time the ad list changes, and onStop folds them into preferences. Unlock commands and downloads
 * run off the main thread, and their results return through runOnUiThread or mainHandler before
 * any view is touched. A room key of "-1" stops the ad load and the wave playback.
 */
package com.ixrirex.zerodistance.activity.firstpage;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.evideo.weiju.WeijuManage;
import com.evideo.weiju.callback.CommandCallback;
import com.evideo.weiju.callback.InfoCallback;
import com.evideo.weiju.command.unlock.CodeUnlockCommand;
import com.evideo.weiju.command.wave.CreateUnlockWaveCommand;
import com.evideo.weiju.command.wave.ObtainUnlockWaveListByPageCommand;
import com.evideo.weiju.info.CommandError;
import com.evideo.weiju.info.unlock.CreateUnlockWaveInfo;
import com.evideo.weiju.info.unlock.UnlockWaveInfo;
import com.evideo.weiju.info.unlock.UnlockWaveInfoList;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.ixrirex.zerodistance.R;
import com.ixrirex.zerodistance.api.OZNet;
import com.ixrirex.zerodistance.commontools.Constants;
import com.ixrirex.zerodistance.commontools.PreferenceController;
import com.ixrirex.zerodistance.commontools.Util;
import com.ixrirex.zerodistance.model.AdvModel;
import com.ixrirex.zerodistance.model.ApartmentModel;
import com.ixrirex.zerodistance.model.SosInfoModel;
import com.ixrirex.zerodistance.model.requestModel.UploadAdvSD;
import com.ixrirex.zerodistance.system.ThreadManager;
import com.ixrirex.zerodistance.ui.BaseNavigationView;
import com.ixrirex.zerodistance.ui.LazyFragment;
import com.ixrirex.zerodistance.ui.MyButton;
import com.ixrirex.zerodistance.ui.MyDialog;
import com.ixrirex.zerodistance.ui.MyLoopPagerAdapter;
import com.ixrirex.zerodistance.ui.ToastUtil;
import com.ixrirex.zerodistance.utility.ABSHttpCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loading is gated by two flags: isPrepared, set in onCreateView, and the inherited isVisible.
 * onCreateView sets isPrepared and then calls lazyLoad once, so the banner is filled at the first
 * point where both flags can hold.
 */
public class CurrentFragment extends LazyFragment {

    /**
     * Request code given to startActivityForResult when opening ScanActivity. onActivityResult
     * ignores every result that carries a different code.
     */
    public static final int REQUEST_CODE = 111;
    /**
     * Request codes for requestPermissions. onRequestPermissionsResult dispatches on these two and
     * passes any other code to the superclass.
     */
    private static final int CAMERA_PERMISSIONS_REQUEST = 1;
    private static final int PHONE_PERMISSIONS_REQUEST = 2;

    /**
     * Root view inflated in onCreateView. shensuo, shensuo2 and the click handlers look up their
     * views inside it, so none of them may run before onCreateView has assigned it.
     */
    private View contentView;
    /**
     * Stays false until onCreateView has built the views, and lazyLoad returns early while it is
     * false. Without it, lazyLoad could reach mRollViewPager before the pager exists.
     */
    private boolean isPrepared;
    private RollPagerView mRollViewPager;
    /**
     * Cached copies of preference values. The click handlers, permissionPhone, onActivityResult
     * and getWaveFileRequest reread them before use instead of trusting the copy taken in
     * onCreateView.
     */
    private String roomPk;
    private String apartmentId;

    /**
     * Ad list read from the "ADVINFO" preference in onCreate, and reread by the failure branch of
     * getRollingAdvRequest.
     */
    private List<AdvModel> advInfoList;
    private List<UploadAdvSD> uploadAdvSDList;
    /**
     * Static, so every instance of this fragment shares it. It holds one counter record per ad, in
     * the same order as imagesUrl, with both counters starting at zero. setDataList adds these
     * counters into the stored totals and then zeroes them.
     */
    public static List<UploadAdvSD> uploadAdvSDListLocal;
    MyLoopPagerAdapter adapter;
    Map<String, String> sosMap;
    Map<String, String> addApartmentMap;
    /**
     * Ad image paths handed to MyLoopPagerAdapter. Index i here and index i in
     * uploadAdvSDListLocal describe the same ad, because both arrays are always rebuilt together
     * in one loop.
     */
    String[] imagesUrl;
    /**
     * Static player. playWaveFile replaces it with a new instance on every play, and the
     * completion and error listeners release it through this field rather than through their
     * parameter.
     */
    private static MediaPlayer mediaPlayer;
    MyButton soundWavesButton;
    /**
     * Bound to the main looper so the download thread can post playWaveFile back onto the UI
     * thread.
     */
    private Handler mainHandler;
    /**
     * Waves returned by the latest list query. The download thread reads entry 0 after the
     * callback has stored the list here.
     */
    List<UnlockWaveInfo> list;
    /**
     * Cache path of the wave audio, built as external storage + "/ZERO/" + apartmentId +
     * "_firstwave.mp3". For example, apartmentId 42 gives .../ZERO/42_firstwave.mp3, so each
     * apartment keeps its own file.
     */
    private String fileName;

    /**
     * Filled from R.id.I1 to R.id.I23 each time shensuo or shensuo2 runs.
     */
    private ImageView waveBar1;
    private ImageView waveBar2;
    private ImageView waveBar3;
    private ImageView waveBar4;
    private ImageView waveBar5;
    private ImageView waveBar6;
    private ImageView waveBar7;
    private ImageView waveBar8;
    private ImageView waveBar9;
    private ImageView waveBar10;
    private ImageView waveBar11;
    private ImageView waveBar12;
    private ImageView waveBar13;
    private ImageView waveBar14;
    private ImageView waveBar15;
    private ImageView waveBar16;
    private ImageView waveBar17;
    private ImageView waveBar18;
    private ImageView waveBar19;
    private ImageView waveBar20;
    private ImageView waveBar21;
    private ImageView waveBar22;
    private ImageView waveBar23;

    /**
     * Builds the ad state from the cached list before any view exists, so lazyLoad can show cached
     * images while the network call is still pending. With no cache, getAdvList returns an empty
     * list, and both imagesUrl and uploadAdvSDListLocal end up empty.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        advInfoList = getAdvList();
        imagesUrl=new String[advInfoList.size()];
        uploadAdvSDListLocal = new ArrayList<UploadAdvSD>();
        for (int i = 0;i < advInfoList.size();i++){
            imagesUrl[i] = advInfoList.get(i).getAdv_path();
            UploadAdvSD uploadAdvSD = new UploadAdvSD();
            // Each record carries the push registration id, the user number from the common API
            // params and the ad number. click_time and preview_time start at 0, and they are the
            // only fields setDataList adds together.
            uploadAdvSD.setDevice_no(JPushInterface.getRegistrationID(getActivity()));
            uploadAdvSD.setUser_no(Util.getApiCommonParams().get("userno"));
            uploadAdvSD.setAdv_no(advInfoList.get(i).getAdv_no());
            uploadAdvSD.setClick_time(0);
            uploadAdvSD.setPreview_time(0);
            uploadAdvSDListLocal.add(uploadAdvSD);

        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means no layout params from a container are applied to the
        // root view.
        contentView = inflater.inflate(R.layout.fragment_current, null);
        apartmentId = PreferenceController.getPreference(0,"APARTMENTID");
        roomPk = PreferenceController.getPreferenceRoomPK();
        // This path must match the one rebuilt in the click handler, in download and in
        // playWaveFile. If they differed, the exists check would miss the file that download
        // wrote.
        fileName = Environment.getExternalStorageDirectory() + "/ZERO/"+apartmentId+"_firstwave.mp3";
        BaseNavigationView baseNavigationView = (BaseNavigationView) contentView.findViewById(R.id.uinavigationView);
        baseNavigationView.setStrTitle("首页");
        Button btnLeft = baseNavigationView.getBtnLeft();
        btnLeft.setBackgroundResource(R.drawable.home_scan);
        Button btnRight = baseNavigationView.getBtnRight();
        btnRight.setText("");
        btnRight.setBackgroundResource(R.drawable.sos);
        btnRight.setVisibility(View.VISIBLE);
        // Gives the SOS button the same width and height as the scan button, so both icons render
        // at one size.
        ViewGroup.LayoutParams params = btnRight.getLayoutParams();
        params.width = btnLeft.getLayoutParams().width;
        params.height = btnLeft.getLayoutParams().height;
        btnRight.setLayoutParams(params);

        mainHandler = new Handler(Looper.getMainLooper());

        // Scanning is done by permissionCamera. It either opens the scanner at once or asks for
        // camera permission, and onRequestPermissionsResult then completes the launch.
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionCamera(v);
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Confirmation dialog for SOS. Both buttons dismiss it first, and only the confirm
                // button goes on to the call-permission check and the SOS request.
                View dialogView = View.inflate(getActivity(), R.layout.dialog_sos, null);
                final MyDialog builder = new MyDialog(getActivity(), dialogView, R.style.dialog);
                builder.show();
                Button confirmSos = (Button) dialogView.findViewById(R.id.btn_confirm);
                confirmSos.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.cancel();
                        permissionPhone(v);
                    }
                });
                Button cancelsos = (Button) dialogView.findViewById(R.id.btn_cancel);
                cancelsos.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.cancel();
                    }
                });
            }
        });


        mRollViewPager = (RollPagerView) contentView.findViewById(R.id.roll_view_pager);

        // The page turn takes 500 ms. The hint view draws the dot of the current page in white and
        // the other dots in gray.
        mRollViewPager.setAnimationDurtion(500);

        mRollViewPager.setHintView(new ColorPointHintView(getActivity(), Color.WHITE, Color.GRAY));

        // Must be set before the lazyLoad call below. Otherwise lazyLoad's first guard returns and
        // the banner stays empty on this path.
        isPrepared = true;

        lazyLoad();

        // Starts the idle bar animation: small 10→11→10 pulses that shensuo2 replaces while audio
        // plays.
        shensuo();

        soundWavesButton= (MyButton)contentView.findViewById(R.id.soundWavesView);
        // The ripple on the wave button is started once, when the view is built.
        soundWavesButton.stratRipple();
        soundWavesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The room and apartment are reread on every tap, and a room of "-1" makes the tap
                // do nothing. If the cached file for the current apartment exists, it plays at
                // once. Otherwise getWaveFileRequest queries, downloads and then plays it.
                roomPk = PreferenceController.getPreferenceRoomPK();
                apartmentId = PreferenceController.getPreference(0,"APARTMENTID");
                if (!"-1".equals(roomPk)) {
                    fileName = Environment.getExternalStorageDirectory() + "/ZERO/"+apartmentId+"_firstwave.mp3";
                    File file = new File(fileName);
                    if (file.exists()){
                        playWaveFile();
                    }else {
                        getWaveFileRequest();
                    }
                }

            }

        });

        return contentView;
    }

    /**
     * Returns unless the view is built and the fragment is visible. With a bound room, it first
     * shows the cached imagesUrl, then asks the server. The success callback then installs a new
     * adapter over this one.
     */
    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible) {
            return;
        }

        //房间pk是-1，表示没有绑定住户，所以不需要请求接口
        if (!"-1".equals(roomPk)) {
            adapter = new MyLoopPagerAdapter(mRollViewPager, imagesUrl);

            mRollViewPager.setAdapter(adapter);
            // Notifying the inner ViewPager's adapter makes the pager redraw its pages for the new
            // image array.
            mRollViewPager.getViewPager().getAdapter().notifyDataSetChanged();

            getRollingAdvRequest();
        }
    }

    /**
     * If camera permission is already granted, this opens ScanActivity for a result right away.
     * Otherwise it requests the permission, and the same launch happens in
     * onRequestPermissionsResult when the permission is granted.
     */
    private void permissionCamera(View view){
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSIONS_REQUEST);
        }else {
            Intent intent = new Intent(getActivity(), ScanActivity.class);
            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    /**
     * sosMap must hold the current room_pk before getSOSInfoRequest reads it. The grant branch of
     * onRequestPermissionsResult repeats these same steps.
     */
    private void permissionPhone(View view){
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, PHONE_PERMISSIONS_REQUEST);
        }else {
            sosMap = new HashMap<String, String>();
            roomPk = PreferenceController.getPreferenceRoomPK();
            sosMap.put("room_pk", roomPk);
            getSOSInfoRequest();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An interrupted request delivers no results.
        if (grantResults.length == 0) {
            return;
        }
        // Only grantResults[0] is checked, because each request asks for exactly one permission.
        if (requestCode == CAMERA_PERMISSIONS_REQUEST) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(getActivity(), ScanActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
            } else {
                // After a denial, shouldShowRequestPermissionRationale returns false when the user
                // has chosen not to be asked again. In that case the toast points the user to
                // system settings. A plain denial shows nothing.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[0])) {
                    Toast.makeText(getContext(), "您已勾选了不再提醒，若要开启权限，请到手机的设置界面设置", Toast.LENGTH_LONG).show();
                }
            }
            return;
        } else if (requestCode == PHONE_PERMISSIONS_REQUEST) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                sosMap = new HashMap<String, String>();
                roomPk = PreferenceController.getPreferenceRoomPK();
                sosMap.put("room_pk", roomPk);
                getSOSInfoRequest();
            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[0])) {
                    Toast.makeText(getContext(), "您已勾选了不再提醒，若要开启权限，请到手机的设置界面设置", Toast.LENGTH_LONG).show();
                }
            }
            return;
        }


        // Reached only for codes other than the two handled above.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only handles results from ScanActivity. A missing intent or missing extras ends quietly.
        if (requestCode == REQUEST_CODE) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            // result_type: 1 解析成功, 2 解析失败
            if (bundle.getInt("result_type") == 1) {
                // The scanned text is first parsed as a URL. If its query has type=2, the str
                // parameter becomes an unlock code for the current apartment. Any other text,
                // including text that is not a URL (where getQueryMap returns null), is treated as
                // the "$"-separated triple described below.
                String result = bundle.getString("result_string");
                if (result != null && !TextUtils.isEmpty(result)) {
                    String type = null;
                    Map<String, String> map = getQueryMap(result);
                    if (map != null){
                        type = map.get("type");
                    }
                    if (type != null && type.equals("2")){
                        String str = map.get("str");
                        apartmentId = PreferenceController.getPreference(0,"APARTMENTID");
                        // The command is built here but executed on a ThreadManager worker. Its
                        // success toast is posted through runOnUiThread of the last activity in
                        // Constants.mainChain, which requires that list to be non-empty. A failure
                        // is only logged.
                        final CodeUnlockCommand command = new CodeUnlockCommand(getContext(), str, apartmentId);
                        command.setCallback(new CommandCallback() {
                            @Override
                            public void onSuccess() {

                                Constants.mainChain.get(Constants.mainChain.size()-1).runOnUiThread(new Runnable() {

                                    @Override

                                    public void run() {
                                        Toast.makeText(getContext(), "开锁成功", Toast.LENGTH_SHORT).show();
                                        Log.i("WX","扫码开锁成功");
                                    }

                                });
                            }

                            @Override
                            public void onFailure(final CommandError error) {
                                Log.i("WX","扫码开锁失败 错误码 " + error.getStatus() + " message:" + error.getMessage());
                            }
                        });
                        ThreadManager.getManage().execute(new Runnable() {
                            @Override
                            public void run() {
                                WeijuManage.execute(command);
                            }
                        });
                    }else {
                        addApartmentMap = new HashMap<String, String>();
                        // "$" is escaped because it is an end-of-input anchor in a regex. For
                        // example, "A1$77$1500" gives owner_no A1, room_pk 77 and timestamp 1500,
                        // and visitor_no comes from the USERNO preference. Any other number of
                        // pieces shows the wrong-code toast.
                        String[] strings = result.split("\\$");
                        if (strings.length == 3){
                            addApartmentMap.put("owner_no", strings[0]);
                            addApartmentMap.put("visitor_no", PreferenceController.getPreference(0,"USERNO"));
                            addApartmentMap.put("room_pk", strings[1]);
                            addApartmentMap.put("timestamp", strings[2]);
                            addApartmentRequest();
                        }else {
                            Toast.makeText(getActivity(), "错误的二维码", Toast.LENGTH_LONG).show();
                        }
                    }

                }
            } else if (bundle.getInt("result_type") == 2) {
                Toast.makeText(getActivity(), "解析二维码失败", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * On success, the fresh list is cached, imagesUrl and the counters are rebuilt from it, and a
     * new adapter is installed. On failure, both are rebuilt from the cache and a toast shows the
     * error, but the pager keeps its current adapter. Replacing uploadAdvSDListLocal resets every
     * counter to zero, so only counts already folded in by onStop are kept.
     */
    private void getRollingAdvRequest(){
        Log.i("xxxtoken","getRollingAdvRequest");
        OZNet.getRollingAdv(null, null, new ABSHttpCallback() {
            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);

                final List<AdvModel> list = (List<AdvModel>) obj;
                // setAdvList ignores an empty list, so an empty response leaves the previous cache
                // in place while the banner is cleared below.
                setAdvList(list);

                imagesUrl=new String[list.size()];
                uploadAdvSDListLocal = new ArrayList<UploadAdvSD>();
                for (int i = 0;i < list.size();i++){
                    imagesUrl[i] = list.get(i).getAdv_path();
                    UploadAdvSD uploadAdvSD = new UploadAdvSD();
                    uploadAdvSD.setDevice_no(JPushInterface.getRegistrationID(getActivity()));
                    uploadAdvSD.setUser_no(Util.getApiCommonParams().get("userno"));
                    uploadAdvSD.setAdv_no(list.get(i).getAdv_no());
                    uploadAdvSD.setClick_time(0);
                    uploadAdvSD.setPreview_time(0);
                    uploadAdvSDListLocal.add(uploadAdvSD);

                }
                // Assigning the field inline keeps adapter pointing at the adapter the pager
                // actually uses.
                mRollViewPager.setAdapter(adapter = new MyLoopPagerAdapter(mRollViewPager, imagesUrl));
            }

            @Override
            public void onFailure(long errorNo, String errorMsg) {
                super.onFailure(errorNo, errorMsg);
                // The banner is left as it was, but the counter records are rebuilt to match the
                // cached ads.
                advInfoList = getAdvList();
                imagesUrl=new String[advInfoList.size()];
                uploadAdvSDListLocal = new ArrayList<UploadAdvSD>();
                for (int i = 0;i < advInfoList.size();i++){
                    imagesUrl[i] = advInfoList.get(i).getAdv_path();
                    UploadAdvSD uploadAdvSD = new UploadAdvSD();
                    uploadAdvSD.setDevice_no(JPushInterface.getRegistrationID(getActivity()));
                    uploadAdvSD.setUser_no(Util.getApiCommonParams().get("userno"));
                    uploadAdvSD.setAdv_no(advInfoList.get(i).getAdv_no());
                    uploadAdvSD.setClick_time(0);
                    uploadAdvSD.setPreview_time(0);
                    uploadAdvSDListLocal.add(uploadAdvSD);

                }
                ToastUtil.showToast("广告加载失败：" + errorNo + "-" + errorMsg);
            }

        });
    }

    /**
     * Sends sosMap, which the caller fills, and dials the returned sos_setting with ACTION_CALL.
     * For example, "12345" becomes the URI tel:12345. A failure only shows a toast with the error
     * number and message.
     */
    private void getSOSInfoRequest(){
        OZNet.getSOSInfo(sosMap, null, new ABSHttpCallback() {
            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                final SosInfoModel sosInfoModel = (SosInfoModel) obj;

                // 将String的电话号码转换为URI
                String sosPhoneNumber = sosInfoModel.getSos_setting();
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + sosPhoneNumber));

                // ACTION_CALL throws SecurityException without CALL_PHONE, so the permission is
                // checked again just before starting the call. If it is missing here, the callback
                // returns without dialing.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                startActivity(intent);
            }

            @Override
            public void onFailure(long errorNo, String errorMsg) {
                ToastUtil.showToast("SOS信息取得失败：" + errorNo + "-" + errorMsg);

            }

        });
    }

    /**
     * Asks for page 0 of this apartment's unlock waves. If there are none, one is created first.
     * Either way the audio is downloaded to the cached path and played once it is all written.
     */
    private void getWaveFileRequest(){
        // Reads the apartment fresh so that download and playWaveFile build the same path. Only
        // page 0 is requested, with room for 100 entries, and only the first entry is ever used.
        apartmentId = PreferenceController.getPreference(0,"APARTMENTID");
        // 查询开锁声波列表
        final ObtainUnlockWaveListByPageCommand command = new ObtainUnlockWaveListByPageCommand(getContext(),
                apartmentId, 0);
        // 传入页码和size
        command.setPage(0);
        command.setSize(100);

        command.setCallback(new InfoCallback<UnlockWaveInfoList>() {
            @Override
            public void onSuccess(final UnlockWaveInfoList result) {
                // 开锁声波列表
                list = result.getList();

                // 如果没有任何声波，创建一个声波
                if (list.size() == 0) {

                    // Runs when the apartment has no wave yet. The callback posts to the UI thread
                    // and then starts a new thread for the download, because network I/O on the
                    // main thread throws on Android. Playback returns to the main thread through
                    // mainHandler, because playWaveFile touches views.
                    final CreateUnlockWaveCommand command = new CreateUnlockWaveCommand(getContext(),
                            apartmentId, 0);
                    command.setCallback(new InfoCallback<CreateUnlockWaveInfo>() {
                        @Override
                        public void onSuccess(final CreateUnlockWaveInfo result) {
                            Constants.mainChain.get(Constants.mainChain.size()-1).runOnUiThread(new Runnable() {

                                @Override

                                public void run() {

                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            //必须是主线程才能更新
                                            if (download(result.getAudio_url())) {
                                                // Posted only when download returned true, so a
                                                // failed or partial download never reaches
                                                // playWaveFile.
                                                mainHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        playWaveFile();
                                                    }
                                                });
                                            }
                                        }
                                    }).start();


                                }

                            });

                        }

                        @Override
                        public void onFailure(final CommandError error) {
                            Log.i("WX","创建开锁声波失败 错误码 " + error.getStatus() + " message:" + error.getMessage());
                        }
                    });
                    // The creation command runs on a ThreadManager worker, like the list query
                    // below.
                    ThreadManager.getManage().execute(new Runnable() {
                        @Override
                        public void run() {
                            WeijuManage.execute(command);
                        }
                    });
                } else {
                    // An existing list downloads the audio of its first wave. Any later entries
                    // are ignored.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            //必须是主线程才能更新
                            if (download(list.get(0).getAudio_url())) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        playWaveFile();
                                    }
                                });
                            }
                        }
                    }).start();


                }
            }

            @Override
            public void onFailure(CommandError error) {
                Log.i("WX","查询声波列表失败 错误码 " + error.getStatus() + " message:" + error.getMessage());
                // 如果有任何错误可以进这个回调
            }
        });
        ThreadManager.getManage().execute(new Runnable() {
            @Override
            public void run() {
                WeijuManage.execute(command);
            }
        });
    }
    /**
     * 下载文件; true once the whole file is written
     */

    private boolean download(String url) {

        // Opens the URL and makes sure the ZERO folder exists. mkdir creates only that last
        // folder, so the storage root must already exist. The method then removes any old file and
        // streams the body to disk. It returns false on any exception, after the catch has removed
        // the file.
        try {

            URL u = new URL(url);

            // 创建连接

            URLConnection conn = u.openConnection();

            InputStream is = conn.getInputStream();

            conn.getContentLength();

            // This local fileName hides the field, so the field is not changed while downloading.
            String fileName = Environment.getExternalStorageDirectory() + "/ZERO/";

            File file = new File(fileName);

            if (!file.exists()) {

                // 创建文件夹

                file.mkdir();

            }

            // Built from the field apartmentId so that it matches the path playWaveFile opens.
            fileName =  Environment.getExternalStorageDirectory() + "/ZERO/"+apartmentId+"_firstwave.mp3";

            File f = new File(fileName);

            if (f.exists()) {

                f.delete();

            }

            // 写入到文件中

            OutputStream os = new FileOutputStream(fileName);

            byte[] bs = new byte[1024];

            int hasRead = 0;

            // read returns the number of bytes actually filled, and only that many are written.
            // For instance, a 2500-byte body may arrive as 1024, 1024 and 452 bytes, and a return
            // of -1 ends the loop.
            while ((hasRead = is.read(bs)) != -1) {

                os.write(bs, 0, hasRead);

            }

            os.close();

            is.close();

            // true is returned only after both streams are closed and the output has been flushed
            // to disk. Callers read true as a complete file.
            return true;

        } catch (Exception e) {

            e.printStackTrace();

            // A partly written file would be played as the cached wave on later clicks.
            new File(Environment.getExternalStorageDirectory() + "/ZERO/"+apartmentId+"_firstwave.mp3").delete();

            return false;

        }

    }

    private void playWaveFile(){
        // Switches the bars to the taller, faster playing animation. The button stays disabled
        // until a failed prepare or the completion or error listener re-enables it, so a second
        // tap cannot start overlapping playback.
        shensuo2();
        soundWavesButton.setEnabled(false);
        mediaPlayer = new MediaPlayer();
        if (mediaPlayer.isPlaying()){
            mediaPlayer.reset();
        }
        try {
            // Rebuilt from the current apartmentId so that it names the file download wrote for
            // this apartment.
            fileName = Environment.getExternalStorageDirectory() + "/ZERO/"+apartmentId+"_firstwave.mp3";
            mediaPlayer.setDataSource(fileName);
            // prepare loads the file synchronously. A missing or unreadable file throws
            // IOException here, and the catch releases the player, restores the idle animation and
            // re-enables the button.
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.release();
            shensuo();
            soundWavesButton.setEnabled(true);
            return;
        }
        mediaPlayer.start();

        // Completion releases the player and returns the bars to the shensuo idle state.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mediaPlayer.release();
                shensuo();
                soundWavesButton.setEnabled(true);
            }
        });

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                mediaPlayer.release();
                shensuo();
                soundWavesButton.setEnabled(true);
                // Returning false tells MediaPlayer the error was not handled, and MediaPlayer
                // then also calls the completion listener.
                return false;
            }
        });
    }

    /**
     * Sends the owner, visitor, room and timestamp that onActivityResult placed in
     * addApartmentMap. On success it saves the returned apartment, resets the banner the same way
     * lazyLoad does, and refreshes the ads from the server. A failure only shows a toast.
     */
    private void addApartmentRequest(){
        OZNet.addApartment(addApartmentMap, null, new ABSHttpCallback() {
            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                final ApartmentModel model = (ApartmentModel) obj;
                // 保存住宅信息
                PreferenceController.setPreferenceApartmentInfo(0, model);
                adapter = new MyLoopPagerAdapter(mRollViewPager, imagesUrl);

                mRollViewPager.setAdapter(adapter);
                mRollViewPager.getViewPager().getAdapter().notifyDataSetChanged();

                getRollingAdvRequest();

                ToastUtil.showToast("添加住宅成功");
            }

            @Override
            public void onFailure(long errorNo, String errorMsg) {
                ToastUtil.showToast("添加住宅失败：" + errorNo + "-" + errorMsg);

            }

        });
    }


    /**
     * 解析链接中的参数
     */
    private Map<String, String> getQueryMap(String url) {

        try {
            URL u = new URL(url);
            String query = u.getQuery();
            if (query != null) {
                String[] params = query.split("&");
                Map<String, String> map = new HashMap<>(params.length);
                for (String param : params) {
                    if (!TextUtils.isEmpty(param)) {
                        String[] keyAndValue = param.split("=");
                        map.put(keyAndValue[0], keyAndValue.length > 1 ? keyAndValue[1] : "");
                    }
                }
                return map;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 保存广告点击数
     * @param dataList
     */
    private void setDataList(List<UploadAdvSD> dataListLocal,List<UploadAdvSD> dataList) {
        // Does nothing for a null or empty local list. Otherwise, for each local record it finds
        // the stored record with the same adv_no and adds its counters to it, or appends a copy
        // when no match exists. It then zeroes the local counters and persists the whole list as
        // JSON. For example, stored clicks 3 plus local clicks 2 gives stored 5 and local 0.
        if (null == dataListLocal || dataListLocal.size() <= 0){
            return;
        }

        for (int i = 0;i < dataListLocal.size();i++){
            boolean isExist = false;
            for (int j = 0;j < dataList.size();j++){
                if (dataListLocal.get(i).getAdv_no() == dataList.get(j).getAdv_no()){
                    isExist = true;
                    dataList.get(j).setPreview_time(dataList.get(j).getPreview_time()+dataListLocal.get(i).getPreview_time());
                    dataList.get(j).setClick_time(dataList.get(j).getClick_time()+dataListLocal.get(i).getClick_time());
                    break;
                }
            }
            if (!isExist){
                // The Gson round trip appends an independent copy. Appending the local object
                // itself would let the zeroing below also zero the entry about to be saved.
                dataList.add(new Gson().fromJson(new Gson().toJson(dataListLocal.get(i)), UploadAdvSD.class));
            }
            // Zeroing after the merge means a later onStop adds only clicks and previews made
            // since this one, never the same counts twice.
            dataListLocal.get(i).setPreview_time(0);
            dataListLocal.get(i).setClick_time(0);
        }
        Gson gson = new Gson();
        String strJson = gson.toJson(dataList);
        PreferenceController.setPreferenceAdvCountInfo(0, strJson);
    }

    /**
     * 保存广告信息
     * @param dataListLocal
     */
    private void setAdvList(List<AdvModel> dataListLocal) {
        // A null or empty list is not written, so the last non-empty ad list stays cached.
        if (null == dataListLocal || dataListLocal.size() <= 0){
            return;
        }

        Gson gson = new Gson();
        String strJson = gson.toJson(dataListLocal);
        PreferenceController.setPreferenceAdvInfo(0, strJson);
    }

    /**
     * 获取广告点击数
     */
    public List<UploadAdvSD> getDataList(){
        // Returns an empty list when the "UPLOADADVSD" preference is missing or empty. The
        // TypeToken gives Gson the element type, which erasure would otherwise lose, so the
        // entries come back as UploadAdvSD.
        List<UploadAdvSD> datalist = new ArrayList<UploadAdvSD>();
        String strJson = PreferenceController.getPreference(0, "UPLOADADVSD");
        if (null == strJson || strJson.isEmpty()){
            return datalist;
        }
        Gson gson = new Gson();
        datalist = gson.fromJson(strJson, new TypeToken<List<UploadAdvSD>>(){}.getType());
        return datalist;
    }

    /**
     * 获取广告信息
     */
    public List<AdvModel> getAdvList(){
        // Same pattern for the "ADVINFO" preference, which setAdvList writes. Without a stored
        // value, the result is an empty list rather than null.
        List<AdvModel> datalist = new ArrayList<AdvModel>();
        String strJson = PreferenceController.getPreference(0, "ADVINFO");
        if (null == strJson || strJson.isEmpty()){
            return datalist;
        }
        Gson gson = new Gson();
        datalist = gson.fromJson(strJson, new TypeToken<List<AdvModel>>(){}.getType());
        return datalist;
    }

    /**
     * 退出界面时，保存广告点击信息
     */
    @Override
    public void onStop() {
        // Flushes the counters every time the fragment stops. Because setDataList zeroes the local
        // counts, stopping repeatedly does not inflate the totals.
        super.onStop();
        setDataList(uploadAdvSDListLocal,getDataList());
    }

    /**
     * Idle animation. It looks up all 23 bars and starts one endlessly repeating scaleY animator
     * per bar, from 10 to 11 and back to 10 times its layout height. Each bar uses a duration
     * between 300 and 650 ms, so the bars pulse out of step. For example, bar 4 at 300 ms
     * completes about 3.3 cycles a second, and bar 7 at 650 ms about 1.5.
     */
    public void shensuo(){

        waveBar1 = (ImageView)contentView.findViewById(R.id.I1);
        waveBar2 = (ImageView)contentView.findViewById(R.id.I2);
        waveBar3 = (ImageView)contentView.findViewById(R.id.I3);
        waveBar4 = (ImageView)contentView.findViewById(R.id.I4);
        waveBar5 = (ImageView)contentView.findViewById(R.id.I5);
        waveBar6 = (ImageView)contentView.findViewById(R.id.I6);
        waveBar7 = (ImageView)contentView.findViewById(R.id.I7);
        waveBar8 = (ImageView)contentView.findViewById(R.id.I8);
        waveBar9 = (ImageView)contentView.findViewById(R.id.I9);
        waveBar10 = (ImageView)contentView.findViewById(R.id.I10);
        waveBar11 = (ImageView)contentView.findViewById(R.id.I11);
        waveBar12 = (ImageView)contentView.findViewById(R.id.I12);
        waveBar13 = (ImageView)contentView.findViewById(R.id.I13);
        waveBar14 = (ImageView)contentView.findViewById(R.id.I14);
        waveBar15 = (ImageView)contentView.findViewById(R.id.I15);
        waveBar16 = (ImageView)contentView.findViewById(R.id.I16);
        waveBar17 = (ImageView)contentView.findViewById(R.id.I17);
        waveBar18 = (ImageView)contentView.findViewById(R.id.I18);
        waveBar19 = (ImageView)contentView.findViewById(R.id.I19);
        waveBar20 = (ImageView)contentView.findViewById(R.id.I20);
        waveBar21 = (ImageView)contentView.findViewById(R.id.I21);
        waveBar22 = (ImageView)contentView.findViewById(R.id.I22);
        waveBar23 = (ImageView)contentView.findViewById(R.id.I23);

        // 伸缩
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(waveBar1, "scaleY", 10, 11, 10);
        // Starting and ending on the same value lets RESTART loop without a visible jump at the
        // seam.
        anim1.setDuration(500);

        anim1.setRepeatCount(ValueAnimator.INFINITE);
        anim1.setRepeatMode(ValueAnimator.RESTART);
        anim1.start();

        ObjectAnimator anim2 = ObjectAnimator.ofFloat(waveBar2, "scaleY", 10, 11, 10);
        anim2.setDuration(400);

        anim2.setRepeatCount(ValueAnimator.INFINITE);
        anim2.setRepeatMode(ValueAnimator.RESTART);
        anim2.start();

        ObjectAnimator anim3 = ObjectAnimator.ofFloat(waveBar3, "scaleY", 10, 11, 10);
        anim3.setDuration(450);

        anim3.setRepeatCount(ValueAnimator.INFINITE);
        anim3.setRepeatMode(ValueAnimator.RESTART);
        anim3.start();

        ObjectAnimator anim4 = ObjectAnimator.ofFloat(waveBar4, "scaleY", 10, 11, 10);
        anim4.setDuration(300);

        anim4.setRepeatCount(ValueAnimator.INFINITE);
        anim4.setRepeatMode(ValueAnimator.RESTART);
        anim4.start();

        ObjectAnimator anim5 = ObjectAnimator.ofFloat(waveBar5, "scaleY", 10, 11, 10);
        anim5.setDuration(350);

        anim5.setRepeatCount(ValueAnimator.INFINITE);
        anim5.setRepeatMode(ValueAnimator.RESTART);
        anim5.start();

        ObjectAnimator anim6 = ObjectAnimator.ofFloat(waveBar6, "scaleY", 10, 11, 10);
        anim6.setDuration(400);

        anim6.setRepeatCount(ValueAnimator.INFINITE);
        anim6.setRepeatMode(ValueAnimator.RESTART);
        anim6.start();

        ObjectAnimator anim7 = ObjectAnimator.ofFloat(waveBar7, "scaleY", 10, 11, 10);
        anim7.setDuration(650);

        anim7.setRepeatCount(ValueAnimator.INFINITE);
        anim7.setRepeatMode(ValueAnimator.RESTART);
        anim7.start();

        ObjectAnimator anim8 = ObjectAnimator.ofFloat(waveBar8, "scaleY", 10, 11, 10);
        anim8.setDuration(550);

        anim8.setRepeatCount(ValueAnimator.INFINITE);
        anim8.setRepeatMode(ValueAnimator.RESTART);
        anim8.start();

        ObjectAnimator anim9 = ObjectAnimator.ofFloat(waveBar9, "scaleY", 10, 11, 10);
        anim9.setDuration(600);

        anim9.setRepeatCount(ValueAnimator.INFINITE);
        anim9.setRepeatMode(ValueAnimator.RESTART);
        anim9.start();

        ObjectAnimator anim10 = ObjectAnimator.ofFloat(waveBar10, "scaleY", 10, 11, 10);
        anim10.setDuration(400);

        anim10.setRepeatCount(ValueAnimator.INFINITE);
        anim10.setRepeatMode(ValueAnimator.RESTART);
        anim10.start();

        ObjectAnimator anim11 = ObjectAnimator.ofFloat(waveBar11, "scaleY", 10, 11, 10);
        anim11.setDuration(450);

        anim11.setRepeatCount(ValueAnimator.INFINITE);
        anim11.setRepeatMode(ValueAnimator.RESTART);
        anim11.start();

        ObjectAnimator anim12 = ObjectAnimator.ofFloat(waveBar12, "scaleY", 10, 11, 10);
        anim12.setDuration(600);

        anim12.setRepeatCount(ValueAnimator.INFINITE);
        anim12.setRepeatMode(ValueAnimator.RESTART);
        anim12.start();

        ObjectAnimator anim13 = ObjectAnimator.ofFloat(waveBar13, "scaleY", 10, 11, 10);
        anim13.setDuration(650);

        anim13.setRepeatCount(ValueAnimator.INFINITE);
        anim13.setRepeatMode(ValueAnimator.RESTART);
        anim13.start();

        ObjectAnimator anim14 = ObjectAnimator.ofFloat(waveBar14, "scaleY", 10, 11, 10);
        anim14.setDuration(550);

        anim14.setRepeatCount(ValueAnimator.INFINITE);
        anim14.setRepeatMode(ValueAnimator.RESTART);
        anim14.start();

        ObjectAnimator anim15 = ObjectAnimator.ofFloat(waveBar15, "scaleY", 10, 11, 10);
        anim15.setDuration(600);

        anim15.setRepeatCount(ValueAnimator.INFINITE);
        anim15.setRepeatMode(ValueAnimator.RESTART);
        anim15.start();

        ObjectAnimator anim16 = ObjectAnimator.ofFloat(waveBar16, "scaleY", 10, 11, 10);
        anim16.setDuration(500);

        anim16.setRepeatCount(ValueAnimator.INFINITE);
        anim16.setRepeatMode(ValueAnimator.RESTART);
        anim16.start();

        ObjectAnimator anim17 = ObjectAnimator.ofFloat(waveBar17, "scaleY", 10, 11, 10);
        anim17.setDuration(650);

        anim17.setRepeatCount(ValueAnimator.INFINITE);
        anim17.setRepeatMode(ValueAnimator.RESTART);
        anim17.start();

        ObjectAnimator anim18 = ObjectAnimator.ofFloat(waveBar18, "scaleY", 10, 11, 10);
        anim18.setDuration(450);

        anim18.setRepeatCount(ValueAnimator.INFINITE);
        anim18.setRepeatMode(ValueAnimator.RESTART);
        anim18.start();

        ObjectAnimator anim19 = ObjectAnimator.ofFloat(waveBar19, "scaleY", 10, 11, 10);
        anim19.setDuration(300);

        anim19.setRepeatCount(ValueAnimator.INFINITE);
        anim19.setRepeatMode(ValueAnimator.RESTART);
        anim19.start();

        ObjectAnimator anim20 = ObjectAnimator.ofFloat(waveBar20, "scaleY", 10, 11, 10);
        anim20.setDuration(350);

        anim20.setRepeatCount(ValueAnimator.INFINITE);
        anim20.setRepeatMode(ValueAnimator.RESTART);
        anim20.start();

        ObjectAnimator anim21 = ObjectAnimator.ofFloat(waveBar21, "scaleY", 10, 11, 10);
        anim21.setDuration(500);

        anim21.setRepeatCount(ValueAnimator.INFINITE);
        anim21.setRepeatMode(ValueAnimator.RESTART);
        anim21.start();

        ObjectAnimator anim22 = ObjectAnimator.ofFloat(waveBar22, "scaleY", 10, 11, 10);
        anim22.setDuration(400);

        anim22.setRepeatCount(ValueAnimator.INFINITE);
        anim22.setRepeatMode(ValueAnimator.RESTART);
        anim22.start();

        ObjectAnimator anim23 = ObjectAnimator.ofFloat(waveBar23, "scaleY", 10, 11, 10);
        anim23.setDuration(500);

        anim23.setRepeatCount(ValueAnimator.INFINITE);
        anim23.setRepeatMode(ValueAnimator.RESTART);
        anim23.start();

    }

    /**
     * Playing animation. It uses the same 23 bars and repeat settings as shensuo, but scales from
     * 10 to 15 and back with durations of 200 to 350 ms, so the bars swing further and faster.
     * playWaveFile calls it before playback starts and calls shensuo once playback ends or fails.
     */
    public void shensuo2(){

        waveBar1 = (ImageView)contentView.findViewById(R.id.I1);
        waveBar2 = (ImageView)contentView.findViewById(R.id.I2);
        waveBar3 = (ImageView)contentView.findViewById(R.id.I3);
        waveBar4 = (ImageView)contentView.findViewById(R.id.I4);
        waveBar5 = (ImageView)contentView.findViewById(R.id.I5);
        waveBar6 = (ImageView)contentView.findViewById(R.id.I6);
        waveBar7 = (ImageView)contentView.findViewById(R.id.I7);
        waveBar8 = (ImageView)contentView.findViewById(R.id.I8);
        waveBar9 = (ImageView)contentView.findViewById(R.id.I9);
        waveBar10 = (ImageView)contentView.findViewById(R.id.I10);
        waveBar11 = (ImageView)contentView.findViewById(R.id.I11);
        waveBar12 = (ImageView)contentView.findViewById(R.id.I12);
        waveBar13 = (ImageView)contentView.findViewById(R.id.I13);
        waveBar14 = (ImageView)contentView.findViewById(R.id.I14);
        waveBar15 = (ImageView)contentView.findViewById(R.id.I15);
        waveBar16 = (ImageView)contentView.findViewById(R.id.I16);
        waveBar17 = (ImageView)contentView.findViewById(R.id.I17);
        waveBar18 = (ImageView)contentView.findViewById(R.id.I18);
        waveBar19 = (ImageView)contentView.findViewById(R.id.I19);
        waveBar20 = (ImageView)contentView.findViewById(R.id.I20);
        waveBar21 = (ImageView)contentView.findViewById(R.id.I21);
        waveBar22 = (ImageView)contentView.findViewById(R.id.I22);
        waveBar23 = (ImageView)contentView.findViewById(R.id.I23);

        // 伸缩
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(waveBar1, "scaleY", 10, 15, 10);
        // A 300 ms cycle here against 500 ms in shensuo makes bar 1 pulse about 1.7 times as fast
        // during playback.
        anim1.setDuration(300);

        anim1.setRepeatCount(ValueAnimator.INFINITE);
        anim1.setRepeatMode(ValueAnimator.RESTART);
        anim1.start();

        ObjectAnimator anim2 = ObjectAnimator.ofFloat(waveBar2, "scaleY", 10, 15, 10);
        anim2.setDuration(200);

        anim2.setRepeatCount(ValueAnimator.INFINITE);
        anim2.setRepeatMode(ValueAnimator.RESTART);
        anim2.start();

        ObjectAnimator anim3 = ObjectAnimator.ofFloat(waveBar3, "scaleY", 10, 15, 10);
        anim3.setDuration(250);

        anim3.setRepeatCount(ValueAnimator.INFINITE);
        anim3.setRepeatMode(ValueAnimator.RESTART);
        anim3.start();

        ObjectAnimator anim4 = ObjectAnimator.ofFloat(waveBar4, "scaleY", 10, 15, 10);
        anim4.setDuration(200);

        anim4.setRepeatCount(ValueAnimator.INFINITE);
        anim4.setRepeatMode(ValueAnimator.RESTART);
        anim4.start();

        ObjectAnimator anim5 = ObjectAnimator.ofFloat(waveBar5, "scaleY", 10, 15, 10);
        anim5.setDuration(250);

        anim5.setRepeatCount(ValueAnimator.INFINITE);
        anim5.setRepeatMode(ValueAnimator.RESTART);
        anim5.start();

        ObjectAnimator anim6 = ObjectAnimator.ofFloat(waveBar6, "scaleY", 10, 15, 10);
        anim6.setDuration(200);

        anim6.setRepeatCount(ValueAnimator.INFINITE);
        anim6.setRepeatMode(ValueAnimator.RESTART);
        anim6.start();

        ObjectAnimator anim7 = ObjectAnimator.ofFloat(waveBar7, "scaleY", 10, 15, 10);
        anim7.setDuration(350);

        anim7.setRepeatCount(ValueAnimator.INFINITE);
        anim7.setRepeatMode(ValueAnimator.RESTART);
        anim7.start();

        ObjectAnimator anim8 = ObjectAnimator.ofFloat(waveBar8, "scaleY", 10, 15, 10);
        anim8.setDuration(350);

        anim8.setRepeatCount(ValueAnimator.INFINITE);
        anim8.setRepeatMode(ValueAnimator.RESTART);
        anim8.start();

        ObjectAnimator anim9 = ObjectAnimator.ofFloat(waveBar9, "scaleY", 10, 15, 10);
        anim9.setDuration(300);

        anim9.setRepeatCount(ValueAnimator.INFINITE);
        anim9.setRepeatMode(ValueAnimator.RESTART);
        anim9.start();

        ObjectAnimator anim10 = ObjectAnimator.ofFloat(waveBar10, "scaleY", 10, 15, 10);
        anim10.setDuration(200);

        anim10.setRepeatCount(ValueAnimator.INFINITE);
        anim10.setRepeatMode(ValueAnimator.RESTART);
        anim10.start();

        ObjectAnimator anim11 = ObjectAnimator.ofFloat(waveBar11, "scaleY", 10, 15, 10);
        anim11.setDuration(250);

        anim11.setRepeatCount(ValueAnimator.INFINITE);
        anim11.setRepeatMode(ValueAnimator.RESTART);
        anim11.start();

        ObjectAnimator anim12 = ObjectAnimator.ofFloat(waveBar12, "scaleY", 10, 15, 10);
        anim12.setDuration(300);

        anim12.setRepeatCount(ValueAnimator.INFINITE);
        anim12.setRepeatMode(ValueAnimator.RESTART);
        anim12.start();

        ObjectAnimator anim13 = ObjectAnimator.ofFloat(waveBar13, "scaleY", 10, 15, 10);
        anim13.setDuration(350);

        anim13.setRepeatCount(ValueAnimator.INFINITE);
        anim13.setRepeatMode(ValueAnimator.RESTART);
        anim13.start();

        ObjectAnimator anim14 = ObjectAnimator.ofFloat(waveBar14, "scaleY", 10, 15, 10);
        anim14.setDuration(350);

        anim14.setRepeatCount(ValueAnimator.INFINITE);
        anim14.setRepeatMode(ValueAnimator.RESTART);
        anim14.start();

        ObjectAnimator anim15 = ObjectAnimator.ofFloat(waveBar15, "scaleY", 10, 15, 10);
        anim15.setDuration(300);

        anim15.setRepeatCount(ValueAnimator.INFINITE);
        anim15.setRepeatMode(ValueAnimator.RESTART);
        anim15.start();

        ObjectAnimator anim16 = ObjectAnimator.ofFloat(waveBar16, "scaleY", 10, 15, 10);
        anim16.setDuration(300);

        anim16.setRepeatCount(ValueAnimator.INFINITE);
        anim16.setRepeatMode(ValueAnimator.RESTART);
        anim16.start();

        ObjectAnimator anim17 = ObjectAnimator.ofFloat(waveBar17, "scaleY", 10, 15, 10);
        anim17.setDuration(350);

        anim17.setRepeatCount(ValueAnimator.INFINITE);
        anim17.setRepeatMode(ValueAnimator.RESTART);
        anim17.start();

        ObjectAnimator anim18 = ObjectAnimator.ofFloat(waveBar18, "scaleY", 10, 15, 10);
        anim18.setDuration(250);

        anim18.setRepeatCount(ValueAnimator.INFINITE);
        anim18.setRepeatMode(ValueAnimator.RESTART);
        anim18.start();

        ObjectAnimator anim19 = ObjectAnimator.ofFloat(waveBar19, "scaleY", 10, 15, 10);
        anim19.setDuration(300);

        anim19.setRepeatCount(ValueAnimator.INFINITE);
        anim19.setRepeatMode(ValueAnimator.RESTART);
        anim19.start();

        ObjectAnimator anim20 = ObjectAnimator.ofFloat(waveBar20, "scaleY", 10, 15, 10);
        anim20.setDuration(250);

        anim20.setRepeatCount(ValueAnimator.INFINITE);
        anim20.setRepeatMode(ValueAnimator.RESTART);
        anim20.start();

        ObjectAnimator anim21 = ObjectAnimator.ofFloat(waveBar21, "scaleY", 10, 15, 10);
        anim21.setDuration(300);

        anim21.setRepeatCount(ValueAnimator.INFINITE);
        anim21.setRepeatMode(ValueAnimator.RESTART);
        anim21.start();

        ObjectAnimator anim22 = ObjectAnimator.ofFloat(waveBar22, "scaleY", 10, 15, 10);
        anim22.setDuration(200);

        anim22.setRepeatCount(ValueAnimator.INFINITE);
        anim22.setRepeatMode(ValueAnimator.RESTART);
        anim22.start();

        ObjectAnimator anim23 = ObjectAnimator.ofFloat(waveBar23, "scaleY", 10, 15, 10);
        anim23.setDuration(300);

        anim23.setRepeatCount(ValueAnimator.INFINITE);
        anim23.setRepeatMode(ValueAnimator.RESTART);
        anim23.start();

    }

}
