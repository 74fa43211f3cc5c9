/*
 * Takes a fee from the "payFee" intent extra, shows it, and lets the user confirm payment through
 * Alipay. The screen lists two payment methods: the first is greyed and disabled, and the second
 * is checked right after onCreate. A confirm tap with a non-first item checked fills
 * alipayPayInfoMap and asks OZNet for a signed order string. PayTask.payV2 then runs on a new
 * thread, and its result map reaches mHandler on the main thread. The activity closes when the
 * result status is "9000" and shows a failure toast for any other status.
 */
package com.ixrirex.zerodistance.activity.firstpage;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.ixrirex.zerodistance.R;
import com.ixrirex.zerodistance.activity.BaseActivity;
import com.ixrirex.zerodistance.api.OZNet;
import com.ixrirex.zerodistance.commontools.PreferenceController;
import com.ixrirex.zerodistance.model.AlipayPayInfoModel;
import com.ixrirex.zerodistance.ui.BaseNavigationView;
import com.ixrirex.zerodistance.ui.OnlinePaymentItemView;
import com.ixrirex.zerodistance.ui.PayResult;
import com.ixrirex.zerodistance.ui.ToastUtil;
import com.ixrirex.zerodistance.utility.ABSHttpCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnlinePaymentActivity extends BaseActivity {
    ListView listView;
    private List<Map<String, Object>> mDatas;
    /**
     * Rebuilt on every qualifying confirm tap, so each request carries only the four string
     * parameters put there just before getAlipayPayInfoRequest runs.
     */
    private Map<String, String> alipayPayInfoMap;
    /**
     * Written by the network success callback and read there straight away for its signed string;
     * nothing else reads it.
     */
    private AlipayPayInfoModel alipayPayInfoModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_payment);

        //导航栏
        BaseNavigationView baseNavigationView = findViewById(R.id.uinavigationView);
        baseNavigationView.setStrTitle("在线缴费");

        //返回按钮
        Button btnLeft = baseNavigationView.getBtnLeft();
        baseNavigationView.setClickCallback(new BaseNavigationView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });

        Button btnRight = baseNavigationView.getBtnRight();
        ViewGroup.LayoutParams btnRightParams = btnRight.getLayoutParams();
        // The right button copies the left button's size and is set INVISIBLE rather than GONE, so
        // it still takes up that space in the navigation bar.
        btnRightParams.width = btnLeft.getLayoutParams().width;
        btnRightParams.height = btnLeft.getLayoutParams().height;
        btnRight.setLayoutParams(btnRightParams);
        btnRight.setVisibility(View.INVISIBLE);

        TextView textFee = findViewById(R.id.textFee);
        // getStringExtra returns null for a missing extra, and string concatenation then shows
        // "null元".
        textFee.setText(getIntent().getStringExtra("payFee") + "元");
        //确认支付按钮
        Button buttonConfirmPay = findViewById(R.id.buttonConfirmPay);
        buttonConfirmPay.setText("确认支付￥" + getIntent().getStringExtra("payFee") + "元");
        buttonConfirmPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Index 0 is the disabled entry, so a request is built only when another row is
                // checked, which in practice is the Alipay row at index 1.
                if (listView.getCheckedItemPosition() != 0) {
                    alipayPayInfoMap = new HashMap<>();
                    String wuye_fee_no = getIntent().getStringExtra("payNo");
                    String room_pk = PreferenceController.getPreferenceRoomPK();
                    String user_no = PreferenceController.getPreference(0, "USERNO");
                    alipayPayInfoMap.put("wuye_fee_no", wuye_fee_no);
                    alipayPayInfoMap.put("room_pk", room_pk);
                    alipayPayInfoMap.put("user_no", user_no);
                    // device_type is always sent as the fixed string "1"; wuye_fee_no comes from
                    // the "payNo" extra, and the room and user values come from stored
                    // preferences.
                    alipayPayInfoMap.put("device_type", "1");
                    getAlipayPayInfoRequest();
                }
            }
        });

        //创建listView
        listView = findViewById(R.id.listView);
        //ListView数据
        getData();
        //创建适配器
        SelAdapter adapter = new SelAdapter();
        listView.setAdapter(adapter);
        // Posted so the check runs after onCreate returns and the adapter is in place; it
        // preselects index 1 so confirm works without a tap.
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setItemChecked(1, true);
            }
        });
    }

    /**
     * 为ListView填充数据
     */
    private void getData() {
        // Entry order matters: the adapter disables and greys index 0, and onCreate preselects
        // index 1.
        mDatas = new ArrayList<Map<String, Object>>();

        Map<String, Object> map;

        map= new HashMap<>();
        map.put("imagePayment", R.drawable.wepay);
        map.put("textPayment", "微信支付");
        mDatas.add(map);

        map= new HashMap<>();
        map.put("imagePayment", R.drawable.alipay);
        map.put("textPayment", "支付宝支付");
        mDatas.add(map);
    }

    private class SelAdapter extends BaseAdapter {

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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as-is, and a new OnlinePaymentItemView is created only when
            // none is passed in.
            if (convertView == null) {
                convertView = new OnlinePaymentItemView(OnlinePaymentActivity.this);
            }
            ((OnlinePaymentItemView) convertView).setTextPayment(mDatas.get(position).get("textPayment").toString());
            ((OnlinePaymentItemView) convertView).setImagePayment((int)mDatas.get(position).get("imagePayment"));
            // Greying index 0 visually matches isEnabled, which makes the same row unselectable.
            if(position == 0){
                ((OnlinePaymentItemView) convertView).getLinearLayoutOnlinePay().setBackgroundColor(Color.LTGRAY);
            }
            return convertView;
        }

        //禁用第一项(微信支付)
        @Override
        public boolean isEnabled(int position) {
            // Returning false makes the ListView ignore taps on this row, so the user cannot check
            // it.
            if(position==0){
                return false;
            }
            else {
                return true;
            }
        }
    }

    private void getAlipayPayInfoRequest() {
        OZNet.getAlipayPayInfo(alipayPayInfoMap, null, new ABSHttpCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                // The cast relies on OZNet handing this callback an AlipayPayInfoModel for this
                // request.
                alipayPayInfoModel = (AlipayPayInfoModel) data;

                final String orderInfo = alipayPayInfoModel.getSignedString();

                // payV2 blocks until the user finishes or leaves the payment flow, and then
                // returns the result as a string map; the second argument asks the SDK to show its
                // loading indicator.
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // 构造PayTask 对象
                        PayTask alipay = new PayTask(OnlinePaymentActivity.this);
                        // 调用支付接口，获取支付结果
                        Map<String, String> result = alipay.payV2(orderInfo, true);
                        Log.i("msp", result.toString());
                        // handleMessage reads only obj, so what = 1 is not used to tell messages
                        // apart.
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };
                // 必须异步调用
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }

            @Override
            public void onFailure(long code, String msg) {
                ToastUtil.showToast("订单信息获取失败：" + code + "-" + msg);
            }
        });
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread, so the toasts and finish() run on the UI thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // PayResult wraps the SDK's result map; only the status string decides the outcome,
            // and resultInfo is not used further.
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            String resultInfo = payResult.getResult();
            String resultStatus = payResult.getResultStatus();

            // TextUtils.equals is null-safe, so a missing status counts as failure.
            if (TextUtils.equals(resultStatus, "9000")) {
                finish();
                Toast.makeText(OnlinePaymentActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(OnlinePaymentActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
            }
        }
    };
}
