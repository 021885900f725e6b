/*
 * Shows the privacy policy screen. The title string resource is set as plain text, while the
 * content resource is parsed by Html.fromHtml, so its markup renders as formatting.
 */
package com.welrarix.unicom.SmartHome.view;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.view.util.BaseActivity;
import com.welrarix.unicom.SmartHome.view.util.TopBarUtil;

/**
 * 隐私政策
 */

public class MyPrivacyPolicy extends BaseActivity {
	
	private Context context = MyPrivacyPolicy.this;

	@Override
	protected void initView() {
		setContentView(R.layout.shome_ui_my_privacy_policy);
		mModule.addActivity(this);
		
        TextView title = (TextView)findViewById(R.id.shome_policy_title);
        TextView content = (TextView)findViewById(R.id.shome_policy_content);
        
        String titleStr = getResources().getString(R.string.shome_policy_title_text);
        String contentStr = getResources().getString(R.string.shome_policy_content_text);

        title.setText(titleStr);
        content.setText(Html.fromHtml(contentStr));
	}
	
	/**
	 * The top bar title is a literal string rather than a resource. The left and title views are
	 * shown and the right view is hidden.
	 */
	protected void initActionbar() {
		super.initActionbar();
		TopBarUtil.createTopBar(
				context, 
				new View[]{findViewById(R.id.shome_title_left),
						findViewById(R.id.shome_title_right),
						findViewById(R.id.shome_title_content)},
				new int[]{View.VISIBLE, View.INVISIBLE, View.VISIBLE},
				"隐私政策");
	}
}
