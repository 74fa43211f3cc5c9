/*
 * Full-screen page viewer: it loads the URL from the "url" intent extra with JavaScript enabled
 * and keeps link navigation inside its own WebView. After each page finishes loading, it runs a
 * jQuery snippet that hides parts of the page. The navigation bar's back button simply closes the
 * activity.
 */
package com.ixrirex.zerodistance.activity.inviteFamily;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixrirex.zerodistance.R;
import com.ixrirex.zerodistance.activity.BaseActivity;
import com.ixrirex.zerodistance.ui.BaseNavigationView;

/**
 * 网页显示
 */

public class Webview extends BaseActivity {
    private Webview webviewActivity;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        final BaseNavigationView baseNavigationView = (BaseNavigationView) findViewById(R.id.uinavigationView);
        baseNavigationView.findViewById(R.id.lay_nav).setBackgroundColor(Color.TRANSPARENT);
        baseNavigationView.setStrTitle("");
     webviewActivity=this;
        baseNavigationView.setClickCallback(new BaseNavigationView.ClickCallback() {
            @Override
            public void onBackClick() {
             finish();

            }

            @Override
            public void onRightClick() {

            }
        });
        // A missing extra gives null, which is passed straight to loadUrl.
        String url = this.getIntent().getStringExtra("url");
        mWebView = (WebView) findViewById(R.id.activity_main_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);

        // A plain WebChromeClient lets the WebView handle browser-level callbacks, such as
        // JavaScript dialogs, with default behaviour.
        mWebView.setWebChromeClient(new WebChromeClient());
        //网页加载
        mWebView.loadUrl(url);
        //直接跳转设置
        //设置在自己的webView加载
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                // The script calls $, so it depends on the loaded page providing jQuery. It hides
                // the header, removes the top padding, and hides video, like/share, aside and
                // mask-following elements. It runs again after every finished page.
                Log.d("wx","123jy123");
                //用javascript隐藏系统定义的一些元素
                    view.loadUrl("javascript:$('.page-header').css('display','none');$('#wrapper').css('padding-top','0px');$('.exp-container>.read-whole-mask~div').hide();$('.exp-container>aside').hide();$('.exp-container>.read-whole-mask').css('bottom','0px');$('.exp-container>aside').hide();$('.wgt-exp-video').hide();$('.wgt-like-and-share').hide();");
                super.onPageFinished(view, url);
            }
        });

    }

}
