/*
 * Shows a sensor's web page in an embedded WebView, building the query from the sensorId intent
 * extra plus the JSESSIONID and SYSID held by SHomeUserInfo.
 */
package com.welrarix.unicom.SmartHome.view;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.pro.SHomeUserInfo;
import com.welrarix.unicom.SmartHome.view.util.BaseActivity;
import com.welrarix.unicom.SmartHome.view.util.TopBarUtil;

/**
 * 设备网页详情展示类
 * 
 * 
 */
public class HtmlDetailShow extends BaseActivity {
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        setContentView(R.layout.shome_ui_html_detail);
        // getExtras() is used directly, so the starting intent must carry an extras bundle with
        // sensorId.
        String sensorId = getIntent().getExtras().getString("sensorId");
        String sysid = SHomeUserInfo.getInstance().getSysId();
        String sessionid = SHomeUserInfo.getInstance().getJsesSionId();
        WebView mWebView = (WebView) findViewById(R.id.shome_web_url);
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setJavaScriptEnabled(true);
        // The random roundnum parameter makes every request URL distinct.
        mWebView.loadUrl("http://web.service.example:80/"
                + "jsp/socket/socket-main.jsp?sensorid=" + sensorId
                + "&JSESSIONID=" + sessionid + "&SYSID=" + sysid + "&roundnum="
                + Math.random());
        // 覆盖WebView默认使用第三方或系统默认浏览器打开网页的行为，使网页用WebView打开
        mWebView.setWebViewClient(new HelloWebViewClient());
    }

    @Override
    protected void initActionbar() {
        super.initActionbar();
        View leftView = findViewById(R.id.shome_title_left);
        View centerView = findViewById(R.id.shome_title_content);
        View rightView = findViewById(R.id.shome_title_right);
        // Views and visibilities pair by index: left and center are shown, and right is hidden.
        TopBarUtil.createTopBar(this, new View[] { leftView, rightView, centerView }, new int[] { View.VISIBLE, View.INVISIBLE, View.VISIBLE },
                getString(R.string.shome_app_name));
    }

    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading each link in the same WebView and returning true keeps navigation inside
            // this activity.
            view.loadUrl(url);
            return true;
        }
    }
}
