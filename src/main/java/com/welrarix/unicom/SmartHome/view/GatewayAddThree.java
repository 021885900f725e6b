/*
 * Final step of adding a gateway: it shows a name field prefilled from the place name, sends the
 * chosen alias to the server as a gateway update, and on success returns to GatewayActivity for
 * that place. initData reads the place id, place name, serial number and gateway id from the
 * intent extras. updateGateway packs them with the typed alias into a GatewayInfo and starts the
 * request while a progress dialog shows. The API answers through onSuccess or onError, and each
 * posts message 32 to mHandler so the dialog is dismissed before the result is handled.
 */
package com.welrarix.unicom.SmartHome.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrarix.unicom.SmartHome.Constants;
import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.net.ApiRequestListener;
import com.welrarix.unicom.SmartHome.net.SHomeApi;
import com.welrarix.unicom.SmartHome.view.util.BaseActivity;
import com.welrarix.unicom.SmartHome.view.util.GuideBarUtil;
import com.welrarix.unicom.SmartHome.view.util.ProgressShow;
import com.welrarix.unicom.SmartHome.view.util.TopBarUtil;
import com.elterix.home.app.GatewayInfo;
import com.elterix.home.boco.json.StatusInfo;

public class GatewayAddThree extends BaseActivity implements ApiRequestListener {

	private Context context = this;
	private Bundle bundle;
	private TextView txtContent;
	private EditText edtName;
	private Button btnAdd, btnDone, btnLater;
	private ProgressShow progressDialog;
	private String currentPlaceId;
	private String currentPlaceName = "";
	private String mHomeName = "我的家1";
	private String serialno, gatewayId, account;

	@Override
	protected void initView() {
		setContentView(R.layout.shome_ui_gateway_add_three);
		txtContent = (TextView) findViewById(R.id.shome_gateway_add_content);
		txtContent.setText(R.string.shome_gateway_add_three_content);
		edtName = (EditText) findViewById(R.id.shome_gateway_add_name);
		btnDone = (Button) findViewById(R.id.shome_gateway_add_done);
		// Leaves this screen without sending the alias: it returns to GatewayActivity with only
		// the place id and name, then finishes.
		btnDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("id", currentPlaceId);
				bundle.putString("name", currentPlaceName);
				openActivity(GatewayActivity.class, bundle);
				finish();
			}
		});
		mModule.addActivity(this);

		initGuidebar();
	}

	protected void initGuidebar() {
		// Runs the base initActionbar, not the override below, so the top bar and the update
		// listener on the done button are not set up from here.
		super.initActionbar();
		View[] guidebarViews = new View[] {
				findViewById(R.id.shome_guidebar_point1),
				findViewById(R.id.shome_guidebar_point2),
				findViewById(R.id.shome_guidebar_point3),
				findViewById(R.id.shome_guidebar_view1),
				findViewById(R.id.shome_guidebar_view2) };
		// A new int array holds zeros, which is the value of View.VISIBLE, and no entry is changed
		// before it is handed over.
		int[] guidebarVisibility = new int[5];
		// third step of the add-gateway guide
		GuideBarUtil.createGuideBar(context, guidebarViews, guidebarVisibility, 3);
	}

	@Override
	protected void initActionbar() {
		super.initActionbar();
		LinearLayout mActionbarRight = (LinearLayout) findViewById(R.id.shome_title_right);
		// This is the same view as the btnDone field. setOnClickListener keeps only the last
		// listener, so a click either saves or just leaves depending on whether this runs after or
		// before the listener set in initView.
		Button btnDone = (Button) findViewById(R.id.shome_gateway_add_done);
		View[] actionbarViews = new View[] { findViewById(R.id.shome_title_left),
				findViewById(R.id.shome_title_right),
				findViewById(R.id.shome_title_content) };
		// All three entries stay at zero (View.VISIBLE); the other add-gateway screens set index
		// 1, the right-hand title view, to INVISIBLE.
		int[] actionbarVisibility = new int[3];
		TopBarUtil.createTopBar(context, actionbarViews, actionbarVisibility, "添加网关");
		btnDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateGateway();
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();

		Intent it = getIntent();
		bundle = it.getExtras();
		// Without extras every field keeps its initial value: currentPlaceName stays empty, the
		// ids stay null, and the name field is not prefilled.
		if (bundle != null) {
			currentPlaceId = bundle.getString("id");
			currentPlaceName = bundle.getString("name");
			serialno = bundle.getString("serialno");
			gatewayId = bundle.getString("gatewayId");
			// For a place named "Kitchen" the field shows "Kitchen的网关". If the "name" extra is
			// absent, getString returns null and the text reads "null的网关".
			edtName.setText(currentPlaceName + "的网关");
		}

	}

	public void updateGateway() {
		GatewayInfo gatewayInfo = new GatewayInfo();
		gatewayInfo.setId(gatewayId);
		gatewayInfo.setPlaceid(currentPlaceId);
		gatewayInfo.setSerialno(serialno);
		// The alias is taken exactly as typed; this method does no trimming and no empty check.
		gatewayInfo.setAlias(edtName.getText().toString());

		// Kept in a field so that mHandler dismisses this same dialog when the result arrives.
		progressDialog = getProgressDialog(R.string.shome_progress_dialog_default);
		progressDialog.show();
		// The result is handled in onSuccess or onError with method
		// Constants.ACTION_UPDATE_GATEWAY.
		SHomeApi.updateGateway(context, this, gatewayInfo);
	}

	// 32 is the request code of the update-gateway call
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A Handler built with no arguments uses the Looper of the thread that created it,
			// here the one constructing the activity, so the dismissal runs there whatever thread
			// the callback came on.
			switch (msg.what) {
			case 32:
				progressDismiss(progressDialog);
				break;
			}
		}
	};

	@Override
	public void onSuccess(int method, Object arg1) {
		switch (method) {
		case Constants.ACTION_UPDATE_GATEWAY:
			// Posted before the status is read, so the dialog closes whichever branch follows.
			mHandler.sendEmptyMessage(32);
			StatusInfo status = (StatusInfo) arg1;
			// 1000 is the only code treated as saved; any other code shows the server's
			// description text and keeps this screen open.
			if (status.getCode() == 1000) {
				showShortToast(R.string.shome_gateway_add_save_success);
				Bundle bundle = new Bundle();
				bundle.putString("id", currentPlaceId);
				bundle.putString("name", currentPlaceName);
				openActivity(GatewayActivity.class, bundle);
				finish();
			} else {
				showShortToast(status.getDes());
			}
			break;
		}
	}

	@Override
	public void onError(int method, Object arg1) {
		// arg1 must print as a whole number; otherwise Integer.valueOf throws
		// NumberFormatException before the dialog is dismissed.
		int code = Integer.valueOf(arg1.toString());
		switch (method) {
		case Constants.ACTION_UPDATE_GATEWAY:
			// The dialog is dismissed for every error code, but only the two codes below also show
			// a toast; any other code leaves the screen with no message.
			mHandler.sendEmptyMessage(32);
			// 610: server error, 600: network error
			if (Constants.BUSSINESS_ERROR == code) {
				showShortToast(R.string.shome_server_error);
			} else if (Constants.TIMEOUT_ERROR == code) {
				showShortToast(R.string.shome_server_internet_error);
			}
			break;
		}
	}

}
