/*
 * Shows a web page whose address arrives as the "html" intent extra, inside a WebView under a
 * title bar whose back control calls onBackPressed. initView sets JavaScript, geolocation,
 * database and DOM storage on the WebView before loading, and loads nothing when the extra is
 * absent. The custom WebViewClient keeps ordinary links inside the WebView and hands mailto, geo
 * and tel links to the system. onKeyDown makes the hardware back key step through the WebView's
 * history before the activity's own back handling. The listener and observer callbacks have empty
 * bodies.
 */
package com.welrarix.unicom.SmartHome.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.net.ApiRequestListener;
import com.welrarix.unicom.SmartHome.view.util.BaseActivity;

import java.util.Observable;
import java.util.Observer;

public class WebMapActivity extends BaseActivity implements ApiRequestListener,Observer{
	private LinearLayout shomeTitleLeft;
	private TextView titleView;
	private TextView backView;
	private WebView mWebView;
	@Override
	protected void initView() {
		setContentView(R.layout.shome_link_map);
		shomeTitleLeft = (LinearLayout) this.findViewById(R.id.shome_title_left);
		shomeTitleLeft.setVisibility(View.VISIBLE);	
		titleView = (TextView) this.findViewById(R.id.shome_title_content);
		titleView.setText(R.string.shome_smartwatch_title);
		titleView.setVisibility(View.VISIBLE);
		backView = (TextView) this.findViewById(R.id.shome_title_img_left);
		backView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});


		mWebView = (WebView)this.findViewById(R.id.shome_show_web);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setGeolocationEnabled(true);
		// getDir returns the app-private "database" directory and creates it if it does not exist,
		// so geolocation permission data is kept under the app's own storage.
		String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		webSettings.setGeolocationDatabasePath(dir);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);
		String link = getIntent().getStringExtra("html");
		// 没有传入链接时不加载页面
		if(link != null){
			mWebView.loadUrl(link);  
			// The client is attached only when a link was given, so it governs every navigation
			// after the first load.
			mWebView.setWebViewClient(new MyWebViewClient());
		}
	}
	// mailto、geo、tel 链接交给系统处理，其它链接在 WebView 内打开
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if(url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")){
				Intent intent = new Intent("android.intent.action.VIEW",Uri.parse(url));
				WebMapActivity.this.startActivity(intent);
			}else{
				view.loadUrl(url);
			}
			// Returning true tells the WebView the URL was handled here, so it does not load it a
			// second time after view.loadUrl.
			return true;
		}
	}

	@Override
	public void update(Observable observable, Object data) {

	}

	@Override
	public void onSuccess(int method, Object obj) {

	}

	@Override
	public void onError(int method, Object obj) {

	}	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		// After following two links, two back presses return to the first page, and the third
		// reaches super and leaves the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {  
			mWebView.goBack();   // goBack()表示返回WebView的上一页面  
			return true;  
		}  
		return super.onKeyDown(keyCode, event);  
	}  
}
