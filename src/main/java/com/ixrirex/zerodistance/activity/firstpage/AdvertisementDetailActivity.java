/*
 * Shows a web page full-screen: the activity reads the "advUrl" string extra from the intent that
 * launched it and loads that address into the layout's WebView once the view is inflated.
 */
package com.ixrirex.zerodistance.activity.firstpage;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.ixrirex.zerodistance.R;
import com.ixrirex.zerodistance.activity.BaseActivity;

public class AdvertisementDetailActivity extends BaseActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement_detail);
        webView= (WebView) findViewById(R.id.webView);

        Intent intent = getIntent();
        String url = intent.getStringExtra("advUrl");

        webView.loadUrl(url);
    }
}
