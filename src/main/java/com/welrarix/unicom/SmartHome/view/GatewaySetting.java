/*
 * First gateway-configuration screen. Tapping the name label opens a dialog whose confirm copies
 * the typed name into the label. The add button opens a dialog whose confirm moves on to
 * GatewayBinding, passing the label text as "gatewayName", which GatewayBinding shows as its
 * title.
 */
package com.welrarix.unicom.SmartHome.view;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.view.util.BaseActivity;
import com.welrarix.unicom.SmartHome.view.util.DialogShow;
import com.welrarix.unicom.SmartHome.view.util.TopBarUtil;

public class GatewaySetting extends BaseActivity {
	private TextView txtName;
	private Button btnAdd;
	/**
	 * Each tap builds a new dialog and overwrites these fields; the listener classes dismiss and
	 * read whatever the field holds at that moment.
	 */
	private DialogShow dlgName;
	private DialogShow dlgAdd;
	private Context context = this;

	@Override
	protected void initView() {
		setContentView(R.layout.shome_ui_gateway_edit);
		txtName = (TextView) findViewById(R.id.shome_gateway_edit_name);
		btnAdd = (Button) findViewById(R.id.shome_gateway_edit_add_btn);

		// 单击该文本框，弹出dialog
		txtName.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlgName = new DialogShow(GatewaySetting.this.context,
						R.style.SHome_DialogTheme);
				DisplayMetrics dm = new DisplayMetrics();
				dm = getResources().getDisplayMetrics();
				dlgName.setScreenWidth(dm.widthPixels);
				dlgName.setTitle(R.string.shome_dialog_input_gateway);
				dlgName.setMode(1);
				dlgName.setContentMode(1);
				GatewaySetting.listenerPositiveName lsnlPosName = new listenerPositiveName();
				GatewaySetting.listenerNegativeName lsnlNagName = new listenerNegativeName();
				dlgName.setPositive(R.string.shome_dialog_send, lsnlPosName);
				dlgName.setNegative(R.string.shome_dialog_cancel, lsnlNagName);
				dlgName.show();
			}
		});
		// 单击该按钮，弹出dialog
		btnAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlgAdd = new DialogShow(GatewaySetting.this.context,
						R.style.SHome_DialogTheme);
				DisplayMetrics dm = new DisplayMetrics();
				dm = getResources().getDisplayMetrics();
				dlgAdd.setScreenWidth(dm.widthPixels);
				dlgAdd.setTitle(R.string.shome_gateway_edit_add);
				dlgAdd.setMode(1);
				dlgAdd.setContentMode(0);
				dlgAdd.setMessage(R.string.shome_gateway_edit_dialog);
				GatewaySetting.listenerPositiveAdd lsnlPosAdd = new listenerPositiveAdd();
				GatewaySetting.listenerNegativeAdd lsnlNagAdd = new listenerNegativeAdd();
				dlgAdd.setPositive(R.string.shome_dialog_send, lsnlPosAdd);
				dlgAdd.setNegative(R.string.shome_dialog_cancel, lsnlNagAdd);
				dlgAdd.show();
			}
		});
		mModule.addActivity(this);
	}

	@Override
	protected void initActionbar() {
		super.initActionbar();
		// The title bar shows the left and title views and hides the right one, with the fixed
		// title 网关配置, the same title GatewayBinding uses.
		TopBarUtil.createTopBar(context, new View[] {
				findViewById(R.id.shome_title_left),
				findViewById(R.id.shome_title_right),
				findViewById(R.id.shome_title_content) }, new int[] {
				View.VISIBLE, View.INVISIBLE, View.VISIBLE }, "网关配置");
	}

	class listenerPositiveName implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Only the label is changed here and nothing is stored, so the new name survives only
			// as the text later passed to GatewayBinding.
			String mName = dlgName.getName().toString();
			txtName.setText(mName);
			dlgName.dismiss();
		}
	}

	class listenerNegativeName implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			dlgName.dismiss();
		}
	}

	class listenerPositiveAdd implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Opens GatewayBinding with the current label text as "gatewayName" and the dialog's
			// name as "sensorName", then closes the dialog. This screen stays on the back stack
			// because it is not finished.
			Bundle bundle = new Bundle();
			bundle.putString("gatewayName", txtName.getText().toString());
			bundle.putString("sensorName", dlgAdd.getName());
			openActivity(GatewayBinding.class, bundle);
			dlgAdd.dismiss();
		}
	}

	class listenerNegativeAdd implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			dlgAdd.dismiss();
		}
	}
}
