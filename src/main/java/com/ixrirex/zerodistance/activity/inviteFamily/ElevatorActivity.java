/*
 * Lets a resident call the building's elevator through the Weiju SDK. onCreate requests the
 * apartment's elevator list, shows it in a spinner and takes the first elevator's id, which detail
 * uses to fetch its direction and current floor. Each of three buttons opens a dialog that sets
 * the target floor: the home floor parsed from the stored room, floor 1, or a floor picked from a
 * spinner. The user must choose up or down before call sends the command. A Timer posts message 1
 * to the handler every second until onDestroy cancels it.
 */
package com.ixrirex.zerodistance.activity.inviteFamily;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evideo.weiju.WeijuManage;
import com.evideo.weiju.callback.CommandCallback;
import com.evideo.weiju.callback.InfoCallback;
import com.evideo.weiju.command.elevator.ElevatorCallCommand;
import com.evideo.weiju.command.elevator.ObtainElevatorDetailCommand;
import com.evideo.weiju.command.elevator.ObtainElevatorListCommand;
import com.evideo.weiju.info.CommandError;
import com.evideo.weiju.info.elevator.ElevatorInfoList;
import com.evideo.weiju.info.elevator.ElevatorStatusInfo;
import com.ixrirex.zerodistance.R;
import com.ixrirex.zerodistance.activity.BaseActivity;
import com.ixrirex.zerodistance.commontools.PreferenceController;
import com.ixrirex.zerodistance.ui.BaseNavigationView;
import com.ixrirex.zerodistance.ui.MyDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ElevatorActivity extends BaseActivity implements View.OnClickListener {

    private String apartmentId = PreferenceController.getPreference(0, "APARTMENTID");
    /**
     * Field initializers run at construction, before onCreate. The greedy pattern removes
     * everything up to and including the last 单元 and keeps the part the floor is read from; for
     * example, 2单元12层1201 becomes 12层1201.
     */
    private String roomId = PreferenceController.getPreference(0, "AREA").replaceAll(".*单元", "");

    private Button mBtnHome;
    private Button mBtnOnefloor;
    private Button mBtnOther;
    private Context mContext;
    private Spinner mSpinner;
    private List mList;
    private String direct;
    private String current;
    private String select= null;
    private String upanddown = null;
    /**
     * Stays 0 until the list request returns at least one elevator. Both detail and call send this
     * id.
     */
    private int id;  //我的电梯id
    private int i = 0;
    private int TIME = 1000;   // 1秒钟
    private String floor;
    private TextView elevator;
    private Timer timer;


    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case 1 :
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Runs on the Timer's own background thread, so it passes message 1 to the handler rather than
     * touching views.
     */
    TimerTask task = new TimerTask() {
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elevator);

        mSpinner = (Spinner) findViewById(R.id.spinner);

        initView();
        get();
        mContext = this;
        BaseNavigationView baseNavigationView = (BaseNavigationView) findViewById(R.id.uinavigationView);
        baseNavigationView.findViewById(R.id.lay_nav).setBackgroundColor(Color.TRANSPARENT);
        baseNavigationView.setStrTitle("召唤电梯");
        baseNavigationView.setClickCallback(new BaseNavigationView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }
            @Override
            public void onRightClick() {
            }
        });
        //创建一个Timer计时器
        timer = new Timer();
        //执行定时计时器
        //1000:Timer延迟1000毫秒后执行计时器任务
        //TIME:每隔一秒执行一次计时器
        timer.schedule(task, 1000, TIME);

        elevator = (TextView)findViewById(R.id.tv_elevator);


    }
    private void initView() {
        mBtnHome = (Button) findViewById(R.id.btn_home);
        mBtnHome.setOnClickListener(this);
        mBtnOnefloor = (Button) findViewById(R.id.btn_onefloor);
        mBtnOnefloor.setOnClickListener(this);
        mBtnOther = (Button) findViewById(R.id.btn_other);
        mBtnOther.setOnClickListener(this);
    }

    private void get() {
        ObtainElevatorListCommand obtainElevatorListCommand = new ObtainElevatorListCommand(getApplicationContext(),
                apartmentId);
        obtainElevatorListCommand.setCallback(new InfoCallback<ElevatorInfoList>() {
            @Override
            public void onSuccess(ElevatorInfoList result) {
                // 设置电梯

                mList = new ArrayList<String>();
                mList = result.getList();
                // The spinner shows each elevator entry through its toString.
                ArrayAdapter<String> _Adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, mList);
                mSpinner.setAdapter(_Adapter);
                // With no elevators the spinner stays empty, id stays 0 and no detail request is
                // sent.
                if (mList.isEmpty()) {
                    return;
                }
                // id is always taken from the first elevator; the spinner's selection is not read
                // anywhere in this class.
                id = result.getList().get(0).getId();
                Log.e("电梯",result.getList().toString());
                detail();
            }
            @Override
            public void onFailure(CommandError error) {
                Log.e("电梯", "错误码 " + error.getStatus() + " 具体信息:" + error.getMessage());
            }
        });
        WeijuManage.execute(obtainElevatorListCommand);
    }

    private void detail() {
        ObtainElevatorDetailCommand obtainElevatorDetailCommand = new ObtainElevatorDetailCommand(getApplicationContext(),
                apartmentId,id);
        obtainElevatorDetailCommand.setCallback(new InfoCallback<ElevatorStatusInfo>() {
            @Override
            public void onSuccess(ElevatorStatusInfo result) {
                direct = result.getDirect();
                current = result.getCurrent();

            }
            @Override
            public void onFailure(CommandError error) {
                Log.e("WX", "错误码 " + error.getStatus() + " 具体信息:" + error.getMessage());
            }
        });
        WeijuManage.execute(obtainElevatorDetailCommand);
    }
    private void call() {

        ElevatorCallCommand elevatorCallCommand = new ElevatorCallCommand(getApplicationContext(), apartmentId,id);
        // upanddown is non-null here because the dialog button calls call() only after a direction
        // has been chosen. Up sends direct 1 and down sends 2.
        if (upanddown .equals("up")){
            elevatorCallCommand.setDirect(1);
        }
        if (upanddown.equals("down")){
            elevatorCallCommand.setDirect(2);
        }

        // select is the target floor as a string: the parsed home floor, "1", or the spinner
        // position plus one.
        elevatorCallCommand.setEnd(select);
        elevatorCallCommand.setCallback(new CommandCallback(){
            @Override
            public void onSuccess() {
                Log.e("WX","召梯成功");
            }
            @Override
            public void onFailure(CommandError commandError) {
                Log.e("WX","错误码 "+commandError.getStatus()+" 具体信息:"+commandError.getMessage());
            }
        });
        WeijuManage.execute(elevatorCallCommand);

    }
    @Override
    public void onClick(View v) {

        // A fresh dialog view is inflated on every button tap, so its spinner, radio group and
        // call button get new listeners each time.
        final View view = View.inflate(this, R.layout.dialog_elevator, null);
        final MyDialog builder = new MyDialog(this, view, R.style.dialog);

        switch (v.getId()) {
            case R.id.btn_home:
                // Clearing the direction means each dialog needs its own up or down choice before
                // the call button will send anything.
                upanddown = null;
                view.findViewById(R.id.spinner_floor).setVisibility(View.INVISIBLE);
                TextView mtextview = (TextView)view.findViewById(R.id.tv_floor1);
                // 取房间号中"层"字前面的部分作为楼层
                for (int i = 0;i<roomId.length(); i++){

                    if (String.valueOf(roomId.charAt(i)).equals("层")){

                        floor = roomId.substring(0,i);

                    }
                }
                mtextview.setText(floor+"楼");
                select = floor;
                builder.show();


                break;
            case R.id.btn_onefloor:
                upanddown = null;
                view.findViewById(R.id.spinner_floor).setVisibility(View.INVISIBLE);
                builder.show();
                select = "1";
                break;

            case R.id.btn_other:
                upanddown = null;

                final Spinner spinner = (Spinner)view.findViewById(R.id.spinner_floor);

                view.findViewById(R.id.tv_floor1).setVisibility(View.INVISIBLE);
                builder.show();
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Spinner positions start at 0, so the first entry means floor 1.
                        select = String.valueOf(position + 1);

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                break;


        }
        final android.widget.Button callelevator = (android.widget.Button)view.findViewById(R.id.callElevator);
        RadioGroup updown = (RadioGroup)view.findViewById(R.id.rg_1);
        final RadioButton up = (RadioButton)view.findViewById(R.id.rb_2);
        final RadioButton down = (RadioButton)view.findViewById(R.id.rb_1);


        callelevator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a direction the dialog stays open and a toast asks for one.
                if (upanddown!=null){
                    call();

                    builder.dismiss();


                }else {
                    Toast.makeText(getBaseContext(),"请选择上楼或者下楼",Toast.LENGTH_LONG).show();
                }


            }
        });
        updown.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {


                if (checkedId == up.getId()){
                    upanddown = "up";
                }
                if (checkedId == down.getId()){
                    upanddown = "down";
                }



            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the Timer so the task no longer posts messages to the handler after the activity
        // is destroyed.
        timer.cancel();
    }
}
