/*
 * Shows a login prompt whose OK button opens LoginActivity and finishes this activity, so going
 * back does not return here. The activity is also passed to mModule.addActivity.
 */
package com.welrarix.unicom.SmartHome.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.view.util.BaseActivity;

/**
 * 登录提示界面
 * 
 * 
 */
public class MyLoginTips extends BaseActivity {
	private Context context = MyLoginTips.this;
	private Button btnOk;

	@Override
	protected void initView() {
		setContentView(R.layout.shome_ui_my_login_tips);
		btnOk = (Button) findViewById(R.id.shome_my_login_tips_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(LoginActivity.class);
				finish();
			}
		});
		mModule.addActivity(this);
	}
}
