/*
 * Shows the home's monitor devices in a list and lets the user call an elevator to their own
 * floor, both through Weiju commands that run on ThreadManager threads and report back on the UI
 * thread of the last activity in Constants.mainChain. Each time the fragment becomes visible, it
 * fetches the monitor list. Tapping a monitor's play button builds callIntent, then asks for
 * camera and record-audio permissions one at a time before starting RealTimeVideoActivity. The
 * title bar's right button opens the elevator dialog: it reads the floor from the stored area
 * string, fetches an elevator id with get() and, once a direction is chosen, sends the call with
 * call(). The fields apartmentId, id, home, upanddown and callIntent carry state between these
 * callbacks.
 */
package com.ixrirex.zerodistance.activity.firstpage;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evideo.weiju.WeijuManage;
import com.evideo.weiju.callback.CommandCallback;
import com.evideo.weiju.callback.InfoCallback;
import com.evideo.weiju.command.elevator.ElevatorCallCommand;
import com.evideo.weiju.command.elevator.ObtainElevatorListCommand;
import com.evideo.weiju.command.voip.ObtainMonitorListCommand;
import com.evideo.weiju.info.CommandError;
import com.evideo.weiju.info.elevator.ElevatorInfo;
import com.evideo.weiju.info.elevator.ElevatorInfoList;
import com.evideo.weiju.info.voip.MonitorInfo;
import com.evideo.weiju.info.voip.MonitorInfoList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixrirex.zerodistance.R;
import com.ixrirex.zerodistance.commontools.Constants;
import com.ixrirex.zerodistance.commontools.PreferenceController;
import com.ixrirex.zerodistance.system.ThreadManager;
import com.ixrirex.zerodistance.ui.BaseNavigationView;
import com.ixrirex.zerodistance.ui.MyDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class SmartHomeFragment extends Fragment
{

    private View contentView;
    private ListView monitorListView;
    private MonitorAdapter monitorAdapter;
    private static AlertDialog dialog;

    /**
     * Read once when the fragment is constructed, so a later change to the AREA preference is not
     * seen by this instance; the elevator dialog parses the floor number out of it.
     */
    private String roomId = PreferenceController.getPreference(0, "AREA");
    private List<Map<String, Object>> mDatas = new ArrayList<>();
    /**
     * Target floor passed to ElevatorCallCommand.setEnd; copied from floor each time the elevator
     * dialog opens.
     */
    private String home = null;
    private String floor;
    /**
     * Chosen direction: null until an arrow is tapped in the current dialog, then "up" or "down",
     * which call() maps to direction codes 1 and 2.
     */
    private String upanddown;
    /**
     * Elevator id taken from the first entry of the latest successful list fetch in get(); it is 0
     * before any success, and call() sends whatever value it holds at that moment.
     */
    private int id;
    /**
     * Set from the APARTMENTID preference when the fragment becomes visible or a play button is
     * tapped; get(), getdt() and call() read it, so it is null if neither has happened yet.
     */
    private String apartmentId;
    /**
     * Built by a play-button click and started either at once or later from
     * onRequestPermissionsResult, which relies on the click having set it.
     */
    Intent callIntent;

    /**
     * Request codes that onRequestPermissionsResult uses to tell the camera step from the
     * record-audio step.
     */
    private final static int CAMERA_PERMISSIONS_REQUEST = 1;
    private final static int RECORD_AUDIO_PERMISSIONS_REQUEST = 2;

    @SuppressLint("ResourceAsColor")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        contentView = inflater.inflate(R.layout.fragment_smart_home, null);
        //标题栏设置
        BaseNavigationView baseNavigationView = (BaseNavigationView) contentView.findViewById(R.id.uinavigationView);
        baseNavigationView.setStrTitle("智能家居");
        Button btnLeft = baseNavigationView.getBtnLeft();
        baseNavigationView.setNoBackLayout4Title();
        Button btnRight = baseNavigationView.getBtnRight();
        btnRight.setText("");
        btnRight.setBackgroundResource(R.drawable.life_elevator);
        btnRight.setVisibility(View.VISIBLE);
        // The right button takes the left button's width and height so the elevator icon matches
        // it in size.
        ViewGroup.LayoutParams btnRightParams = btnRight.getLayoutParams();
        btnRightParams.width = btnLeft.getLayoutParams().width;
        btnRightParams.height = btnLeft.getLayoutParams().height;
        btnRight.setLayoutParams(btnRightParams);
        btnRight.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Every tap builds a fresh dialog and fresh listeners, so no view state carries
                // over between openings.
                final View dialogView = View.inflate(getActivity(), R.layout.elevatorlayout_new, null);
                final TextView mtextview = (TextView) dialogView.findViewById(R.id.content);
                final MyDialog builder = new MyDialog(getActivity(), dialogView, R.style.dialog);
                //进入后首先拿到楼层号
                floor = roomId.substring(roomId.indexOf("单元") + 2, roomId.indexOf("层"));
                // floor is the text between "单元" and "层" in roomId; for "3单元12层" the start index
                // is 1 + 2 = 3 and the end index is 5, so floor is "12".
                mtextview.setText(floor);
                home = floor;
                // Resetting the direction keeps the call button inactive until an arrow is tapped
                // in this dialog.
                upanddown = null;
                get();
                // get() has already started and fills id asynchronously; if it finds no elevator
                // or fails, it shows its own message dialog on top of this one.
                builder.show();
                final Button callElevator = (Button) dialogView.findViewById(R.id.callElevator);
                callElevator.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Taps made before a direction is chosen do nothing. Once call() has
                        // started, this dialog closes at once, and the outcome appears in call()'s
                        // own dialog.
                        if(upanddown != null){
                            call();
                            builder.dismiss();
                        }

                    }
                });
                final ImageView upimage = (ImageView) dialogView.findViewById(R.id.imageView3);
                final ImageView downimage = (ImageView) dialogView.findViewById(R.id.imageView2);
                // Same view id as callElevator, so the call button's own label changes to show the
                // chosen direction.
                final TextView textView = (TextView) dialogView.findViewById(R.id.callElevator);
                upimage.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // Whatever the earlier value, these two checks leave upanddown as "up";
                        // the images are then swapped so only the up arrow looks selected.
                        if(upanddown == null)
                        {
                            upanddown = "up";
                        }
                        if(upanddown.equals("down"))
                        {
                            upanddown = "up";
                        }
                        textView.setText("我要上楼");
                        upimage.setImageResource(R.drawable.up_selected);
                        downimage.setImageResource(R.drawable.smarthome_no1);
                    }
                });
                downimage.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // Mirror of the up arrow: upanddown ends as "down" and only the down arrow
                        // looks selected.
                        if(upanddown == null)
                        {
                            upanddown = "down";
                        }
                        if(upanddown.equals("up"))
                        {
                            upanddown = "down";
                        }
                        textView.setText("我要下楼");
                        upimage.setImageResource(R.drawable.smarthome_no);
                        downimage.setImageResource(R.drawable.down_selected);
                    }
                });
            }
        });

        Button btnControlDevice = (Button) contentView.findViewById(R.id.btnControlDevice);
        btnControlDevice.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Opens the fixed address in whichever activity handles ACTION_VIEW for it.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse("http://controls.example");   //此处填链接
                intent.setData(content_url);
                startActivity(intent);
            }
        });
        return contentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // The monitor list is fetched again on every call with true, not in onCreateView, so it is
        // refreshed each time this page becomes visible.
        if(isVisibleToUser)
        {
            apartmentId = PreferenceController.getPreference(0, "APARTMENTID");
            final ObtainMonitorListCommand obtainMonitorListCommand = new ObtainMonitorListCommand(getContext(), apartmentId);
            // Requests up to 20 entries from cursor 0, with the current time as the start time.
            obtainMonitorListCommand.setCount(20);
            obtainMonitorListCommand.setCursor(0);
            obtainMonitorListCommand.setStartTime(new Date(System.currentTimeMillis()));
            obtainMonitorListCommand.setCallback(new InfoCallback<MonitorInfoList>()
            {
                @Override
                public void onSuccess(final MonitorInfoList result)
                {
                    // The callback arrives off the UI thread, so the list view is set up on the UI
                    // thread of the last activity in Constants.mainChain; a null list becomes an
                    // empty adapter instead of failing.
                    Constants.mainChain.get(Constants.mainChain.size() - 1).runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            monitorListView = (ListView) contentView.findViewById(R.id.smartHomeListView);
                            monitorAdapter = new MonitorAdapter(getContext(), result.getList() == null ? new ArrayList<MonitorInfo>() : result.getList());
                            monitorListView.setAdapter(monitorAdapter);
                        }
                    });
                }

                @Override
                public void onFailure(CommandError error)
                {
                    // A failure is only logged, and the list keeps its previous adapter, if it had
                    // one.
                    Log.i("WX", "申请监视列表失败 " + error.getStatus() + " " + error.getMessage());
                }
            });

            // The command is sent from a ThreadManager thread, so setUserVisibleHint returns
            // without waiting on it.
            ThreadManager.getManage().execute(new Runnable()
            {
                @Override
                public void run()
                {
                    WeijuManage.execute(obtainMonitorListCommand);
                }
            });
        }
    }

    /**
     * Fetches the elevator list on the calling thread instead of through ThreadManager; only a
     * failure produces output, and it goes to the log.
     */
    public void getdt()
    {
        ObtainElevatorListCommand obtainElevatorListCommand = new ObtainElevatorListCommand(getContext(), apartmentId);
        obtainElevatorListCommand.setCallback(new InfoCallback<ElevatorInfoList>()
        {
            @Override
            public void onSuccess(final ElevatorInfoList elevatorInfoList)
            {
            }

            @Override
            public void onFailure(CommandError error)
            {
                Log.i("WX", "错误码 " + error.getStatus() + " 具体信息:" + error.getMessage());
            }
        });
        WeijuManage.execute(obtainElevatorListCommand);
    }

    //得到id
    private void get()
    {
        // Fetches the elevator list for apartmentId to learn the id that call() sends. The message
        // dialog is built up front but shown only when the list is empty or the fetch fails.
        final ObtainElevatorListCommand obtainElevatorListCommand = new ObtainElevatorListCommand(getContext(), apartmentId);
        final View view=View.inflate(getActivity(), R.layout.elevator_end, null);
        final MyDialog builder = new MyDialog(getActivity(), view, R.style.dialog);
        final TextView mTextView = (TextView) view.findViewById(R.id.tv_success);
        Button endbtn = (Button) view.findViewById(R.id.endbtn);
        obtainElevatorListCommand.setCallback(new InfoCallback<ElevatorInfoList>()
        {

            @Override
            public void onSuccess(ElevatorInfoList result)
            {
                // Only the first elevator in the list is used. An empty list shows a message and
                // leaves id unchanged. The command runs on a ThreadManager thread, so the dialog is
                // shown on the UI thread of the last activity in Constants.mainChain.
                if(result.getList().size()!= 0){
                    id = result.getList().get(0).getId();
                    Log.e("电梯",result.getList().toString());
                }else {
                    Constants.mainChain.get(Constants.mainChain.size() - 1).runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mTextView.setText("   您所在的楼没有找到电梯   ");
                            builder.show();
                        }
                    });
                }
            }

            @Override
            public void onFailure(CommandError error)
            {

                // A failure leaves id unchanged and tells the user that the call is unavailable
                // for now.
                Log.e("电梯", "错误码 " + error.getStatus() + " 具体信息:" + error.getMessage());
                Constants.mainChain.get(Constants.mainChain.size() - 1).runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mTextView.setText("   获取电梯列表失败（暂时无法召唤）   ");
                        builder.show();
                    }
                });
            }

        });
        // endbtn only closes this message dialog; it does not retry the fetch.
        endbtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                builder.dismiss();
            }
        });

        // The request runs on a ThreadManager thread; both callbacks switch back to the UI thread
        // before they touch views.
        ThreadManager.getManage().execute(new Runnable()
        {
            @Override
            public void run()
            {
                WeijuManage.execute(obtainElevatorListCommand);
            }
        });
    }

    private void call()
    {
        // Sends a call for elevator id to floor home in direction upanddown. Its only caller runs
        // it after a direction is set, which the equals checks below need because they would throw
        // on null.
        final ElevatorCallCommand elevatorCallCommand = new ElevatorCallCommand(getContext(), apartmentId, this.id);
        final View view=View.inflate(getActivity(), R.layout.elevator_end, null);
        final MyDialog builder = new MyDialog(getActivity(), view, R.style.dialog);
        Button endbtn = (Button) view.findViewById(R.id.endbtn);

        // "up" becomes direction 1 and "down" becomes 2; once set, upanddown only ever holds one
        // of these two values.
        if(upanddown.equals("up"))
        {
            elevatorCallCommand.setDirect(1);
        }
        if(upanddown.equals("down")){
            elevatorCallCommand.setDirect(2);
        }
        // The destination is the floor parsed from roomId, for example "12".
        elevatorCallCommand.setEnd(home);
        elevatorCallCommand.setCallback(new CommandCallback()
        {
            // Held by the callback, so the success path and the failure path both write into the
            // same dialog's text view.
            final TextView mTextView = (TextView) view.findViewById(R.id.tv_success);
            @Override
            public void onSuccess()
            {
                Log.e("WX", "召梯成功");
                // The command runs on a ThreadManager thread, so the dialog is shown on the UI thread.
                Constants.mainChain.get(Constants.mainChain.size() - 1).runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mTextView.setText("   召唤成功   ");
                        builder.show();
                    }
                });
            }

            @Override
            public void onFailure(CommandError commandError)
            {
                // Both outcomes show the same dialog; only its text differs.
                Log.e("WX", "错误码 " + commandError.getStatus() + " 具体信息:" + commandError.getMessage());
                Constants.mainChain.get(Constants.mainChain.size() - 1).runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mTextView.setText("   召唤失败   ");
                        builder.show();
                    }
                });
            }
        });
        endbtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                builder.dismiss();
            }
        });
        // Sent from a ThreadManager thread; the result dialog appears only when one of the
        // callbacks fires.
        ThreadManager.getManage().execute(new Runnable()
        {
            @Override
            public void run()
            {
                WeijuManage.execute(elevatorCallCommand);
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An interrupted request delivers no results.
        if(grantResults.length == 0)
        {
            return;
        }
        // Camera step: on grant, it moves on to the record-audio request, or starts callIntent if
        // audio is already granted. On denial, a toast shows only when
        // shouldShowRequestPermissionRationale is false, meaning the system will no longer prompt.
        if(requestCode == CAMERA_PERMISSIONS_REQUEST)
        {
            if(grantResults[0] != PackageManager.PERMISSION_GRANTED)
            {
                if(!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[0]))
                {
                    Toast.makeText(getContext(), "您已勾选了不再提醒，若要开启权限，请到手机的设置界面设置", Toast.LENGTH_LONG).show();
                }
            }
            else
            {
                if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
                {
                    requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, RECORD_AUDIO_PERMISSIONS_REQUEST);
                }
                else
                {
                    startActivity(callIntent);
                }
            }
        }
        else if(requestCode == RECORD_AUDIO_PERMISSIONS_REQUEST)
        {
            // Record-audio step: this is the last permission in the chain, so a grant starts
            // callIntent directly.
            if(grantResults[0] != PackageManager.PERMISSION_GRANTED)
            {
                if(!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[0]))
                {
                    Toast.makeText(getContext(), "您已勾选了不再提醒，若要开启权限，请到手机的设置界面设置", Toast.LENGTH_LONG).show();
                }
            }
            else
            {
                startActivity(callIntent);
            }
        }
        else
        {
            // Request codes other than 1 and 2 get the default handling.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Adapter for the monitor list. Each row shows a monitor's name and thumbnail, plus a play
     * button that appears only when the monitor's voip_online value is 1.
     */
    private class MonitorAdapter extends BaseAdapter
    {
        private Context context;
        private List<MonitorInfo> list;

        public MonitorAdapter(Context context, List<MonitorInfo> list)
        {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount()
        {
            // The only place that builds this adapter replaces a null list with an empty one, so
            // list is never null here.
            return list.size();
        }

        @Override
        public Object getItem(int position)
        {
            return list.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            Hold hold;
            // Recycled rows get their Hold back from the view tag, so findViewById runs only when
            // a row is first inflated.
            if(convertView == null)
            {
                hold = new Hold();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_smarthome, parent, false);
                hold.deviceName = (TextView) convertView.findViewById(R.id.deviceName);
                hold.monitorImage = (ImageView) convertView.findViewById(R.id.monitorImage);
                hold.monitorPlay = (ImageView) convertView.findViewById(R.id.monitorPlay);
                convertView.setTag(hold);
            }
            else
            {
                hold = (Hold) convertView.getTag();
            }

            // The click reads the MonitorInfo from the button's tag at click time instead of
            // capturing position, so a recycled row opens the monitor it currently shows.
            hold.monitorPlay.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    MonitorInfo info = (MonitorInfo) hold.monitorPlay.getTag();
                    callIntent = new Intent(context, RealTimeVideoActivity.class);
                    callIntent.putExtra("sip_number", info.getVoip_username());
                    callIntent.putExtra("monitor",info);
                    // The preference is read again at click time and also stored in the shared
                    // apartmentId field, which the elevator commands use too.
                    apartmentId = PreferenceController.getPreference(0, "APARTMENTID");
                    callIntent.putExtra("apartment_id", apartmentId);
                    permissionCameraANDRecordAudio(view);
                }
            });

            MonitorInfo item = list.get(position);
            hold.deviceName.setText(item.getName());
            // The image loader caches thumbnails in memory and on disk, so scrolling back to a row
            // does not download its image again.
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
            ImageLoader.getInstance().displayImage(item.getThumb_url(), hold.monitorImage, options);
            hold.monitorPlay.setBackgroundResource(R.drawable.smarthome_play);

            // Any other value hides the play button with GONE, so a monitor that is not online
            // cannot be opened from its row.
            if(item.getVoip_online()==1) {
                hold.monitorPlay.setVisibility(View.VISIBLE);
            } else {
                hold.monitorPlay.setVisibility(View.GONE);
            }
            // The tag is set on every bind, after any recycling, so it always matches this row's
            // item.
            hold.monitorPlay.setTag(item);
            return convertView;
        }

        /**
         * Starts callIntent only when both camera and record-audio are already granted. Otherwise
         * it asks for one permission at a time, camera first, and the fragment's
         * onRequestPermissionsResult carries the chain on.
         */
        private void permissionCameraANDRecordAudio(final View view)
        {
            if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)
            {
                startActivity(callIntent);
            }
            else
            {
                if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSIONS_REQUEST);
                }
                else
                {
                    requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, RECORD_AUDIO_PERMISSIONS_REQUEST);
                }
            }
        }

        /**
         * View holder kept in each row's tag so that rows reuse their looked-up views.
         */
        private class Hold
        {
            TextView deviceName;
            ImageView monitorImage;
            ImageView monitorPlay;
        }
    }

}
