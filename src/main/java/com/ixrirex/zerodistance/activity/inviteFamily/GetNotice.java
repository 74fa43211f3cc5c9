/*
 * Shows a screen of eight rows, each labelled with a name from a JSON list bundled in the app's
 * assets. Tapping a row opens that entry's URL in the Webview activity. onCreate sets up the title
 * bar, then getJson parses the asset into mList, then initView binds the rows. This order matters
 * because initView reads mList at indices 0 to 7 straight away. Row-to-index pairs are fixed by
 * hand in both initView and onClick, so the asset's order decides which name and URL each row
 * gets.
 */
package com.ixrirex.zerodistance.activity.inviteFamily;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrirex.zerodistance.R;
import com.ixrirex.zerodistance.activity.BaseActivity;
import com.ixrirex.zerodistance.ui.BaseNavigationView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

public class GetNotice extends BaseActivity  implements View.OnClickListener{

    /**
     * Holds this activity so the anonymous back-button callback can finish it.
     */
    private GetNotice getNoticeActivity;
    /**
     * Parsed asset entries. getJson fills it and rows read it by position, so it needs at least
     * eight elements before initView runs.
     */
    private List<NoticeBean> mList;
    private TextView mTextLenovo;

    private TextView mTextOppo;
    private TextView mTextHuawei;
    private TextView mTextXiaomi;
    private TextView mTextVivo;
    private TextView mTextLetv;
    private TextView mTextJinli;
    private TextView mTextMeizu;
    private TextView mPrgCode;

    private LinearLayout mOppo;
    private LinearLayout mVivo;
    private LinearLayout mHuawei;
    private LinearLayout mXiaomi;
    private LinearLayout mJinli;
    private LinearLayout mLetv;
    private LinearLayout mMeizu;
    private LinearLayout mLenovo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_notice);
        BaseNavigationView bnv = (BaseNavigationView) findViewById(R.id.uinavigationView);
        bnv.findViewById(R.id.lay_nav).setBackgroundColor(Color.TRANSPARENT);
        bnv.setStrTitle("收不到通知");
        getNoticeActivity = this;
        // Back closes the screen; the right-hand button is given no action.
        bnv.setClickCallback(new BaseNavigationView.ClickCallback() {
            @Override
            public void onBackClick() {
                getNoticeActivity.finish();
            }
            @Override
            public void onRightClick() {
            }
        });

        // Must run before initView, which reads mList immediately.
        getJson("json.json", this);
        initView();
    }

    /**
     * Looks up each row and its label, sets the label from mList and registers this activity as
     * the click listener. The index pairs here must match onClick: the row whose label takes
     * mList.get(3) also sends mList.get(3)'s URL.
     */
    private void initView() {
        mVivo = (LinearLayout) findViewById(R.id.vivo);
        mVivo.setOnClickListener(this);
        // mPrgCode is looked up but given no text or listener here.
        mPrgCode = (TextView) findViewById(R.id.prgCode);
        mJinli = (LinearLayout) findViewById(R.id.jinli);
        mJinli.setOnClickListener(this);
        mOppo = (LinearLayout) findViewById(R.id.oppo);
        mOppo.setOnClickListener(this);
        mTextVivo = (TextView) findViewById(R.id.text_vivo);
        mTextVivo.setText(mList.get(0).getName());

        mTextJinli = (TextView) findViewById(R.id.text_jinli);
        mTextJinli.setText(mList.get(1).getName());
        mTextOppo = (TextView) findViewById(R.id.text_oppo);
        mTextOppo.setText(mList.get(2).getName());
        mTextHuawei = (TextView) findViewById(R.id.text_huawei);

        mTextHuawei.setText(mList.get(3).getName());
        mHuawei = (LinearLayout) findViewById(R.id.huawei);
        mHuawei.setOnClickListener(this);
        mTextXiaomi = (TextView) findViewById(R.id.text_xiaomi);
        mTextXiaomi.setText(mList.get(4).getName());
        mXiaomi = (LinearLayout) findViewById(R.id.xiaomi);
        mXiaomi.setOnClickListener(this);
        mTextLenovo = (TextView) findViewById(R.id.text_Lenovo);
        mTextLenovo.setText(mList.get(5).getName());
        mLenovo = (LinearLayout) findViewById(R.id.Lenovo);
        mLenovo.setOnClickListener(this);
        mTextLetv = (TextView) findViewById(R.id.text_Letv);
        mTextLetv.setText(mList.get(6).getName());
        mLetv = (LinearLayout) findViewById(R.id.Letv);
        mLetv.setOnClickListener(this);
        mTextMeizu = (TextView) findViewById(R.id.text_meizu);
        mTextMeizu.setText(mList.get(7).getName());
        mMeizu = (LinearLayout) findViewById(R.id.meizu);
        mMeizu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One intent is built up front. Only a matching row id adds the "url" extra and starts it;
        // any other id leaves it unused.
        Intent intent = new Intent(GetNotice.this, Webview.class);
        switch (v.getId()) {
            case R.id.vivo:
                intent.putExtra("url",mList.get(0).getUrl());
                startActivity(intent);
                break;
            case R.id.jinli:
                intent.putExtra("url",mList.get(1).getUrl());
                startActivity(intent);
                break;
            case R.id.oppo:
                intent.putExtra("url",mList.get(2).getUrl());
                startActivity(intent);
                break;
            case R.id.huawei:
                intent.putExtra("url",mList.get(3).getUrl());
                startActivity(intent);
                break;
            case R.id.xiaomi:
                intent.putExtra("url",mList.get(4).getUrl());
                startActivity(intent);
                break;
            case R.id.Lenovo:
                intent.putExtra("url",mList.get(5).getUrl());
                startActivity(intent);
                break;
            case R.id.Letv:
                intent.putExtra("url",mList.get(6).getUrl());
                startActivity(intent);
                break;
            case R.id.meizu:
                intent.putExtra("url",mList.get(7).getUrl());
                startActivity(intent);
                break;
        }
    }

    /**
     * Reads the named asset line by line into one string and parses it with Gson as a list of
     * NoticeBean. It stores the result in mList instead of returning it.
     */
    public void getJson(String fileName, Context context) {
        StringBuilder bu = new StringBuilder();
        AssetManager assets = context.getAssets();
        // try-with-resources closes the reader on both success and error.
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                assets.open(fileName)))) {
            String line;
            while ((line = bf.readLine()) != null) {
                // Lines are joined with no separator; newlines between JSON tokens are only
                // whitespace.
                bu.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The anonymous TypeToken subclass keeps the generic element type, which a plain
        // List.class could not give Gson.
        Type listType = new TypeToken<List<NoticeBean>>() {
        }.getType();
        mList = new Gson().fromJson(bu.toString(), listType);

    }
}
