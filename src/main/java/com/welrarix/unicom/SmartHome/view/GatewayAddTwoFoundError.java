/*
 * Registers a scanned gateway under the current place and routes the user by the server's answer.
 * initData reads the place id, place name and serial number from the intent extras. addGateway
 * sends the serial number and place id while a progress dialog shows. onSuccess posts message 34
 * so mHandler dismisses the dialog, then opens GatewayAddThree, GatewayAddOne or GatewayAddTwoOld
 * depending on the returned code, or else shows the server's description. onError dismisses the
 * dialog and reports two known failure codes, and the cancel button returns to GatewayScanCapture.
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

import com.welrarix.unicom.SmartHome.Constants;
import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.net.ApiRequestListener;
import com.welrarix.unicom.SmartHome.net.SHomeApi;
import com.welrarix.unicom.SmartHome.view.util.BaseActivity;
import com.welrarix.unicom.SmartHome.view.util.DialogShow;
import com.welrarix.unicom.SmartHome.view.util.GuideBarUtil;
import com.welrarix.unicom.SmartHome.view.util.ProgressShow;
import com.welrarix.unicom.SmartHome.view.util.TopBarUtil;
import com.elterix.home.boco.json.GatewaySaveStatusInfo;

public class GatewayAddTwoFoundError extends BaseActivity implements
		ApiRequestListener {

	private Context context = this;
	private Bundle bundle;
	private Button btnOk, btnCancel;
	private ProgressShow progressDialog;
	private String serialno;
	private String currentPlaceId;
	private boolean isSuccess = true;
	private DialogShow dlgError;
	private String currentPlaceName = "";
	private String mAccount = "";

	@Override
	protected void initView() {
		setContentView(R.layout.shome_ui_gateway_add_two_found_error);

		btnOk = (Button) findViewById(R.id.shome_gateway_add_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addGateway();
			}
		});
		btnCancel = (Button) findViewById(R.id.shome_gateway_add_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns to scanning with only the place id and name, so the serial number is
				// dropped, and closes this screen.
				Bundle bundle = new Bundle();
				bundle.putString("id", currentPlaceId);
				bundle.putString("name", currentPlaceName);
				openActivity(GatewayScanCapture.class, bundle);
				finish();
			}
		});
		mModule.addActivity(this);

		initGuidebar();
	}

	protected void initGuidebar() {
		// Invokes the base initActionbar rather than the override below, which is what hides the
		// right-hand title view.
		super.initActionbar();
		View[] guidebarViews = new View[] {
				findViewById(R.id.shome_guidebar_point1),
				findViewById(R.id.shome_guidebar_point2),
				findViewById(R.id.shome_guidebar_point3),
				findViewById(R.id.shome_guidebar_view1),
				findViewById(R.id.shome_guidebar_view2) };
		// Zero-filled, so every entry equals View.VISIBLE when it is handed to createGuideBar.
		int[] guidebarVisibility = new int[5];
		// second step of the add-gateway guide
		GuideBarUtil.createGuideBar(context, guidebarViews, guidebarVisibility, 2);
	}

	@Override
	protected void initActionbar() {
		super.initActionbar();
		View[] actionbarViews = new View[] { findViewById(R.id.shome_title_left),
				findViewById(R.id.shome_title_right),
				findViewById(R.id.shome_title_content) };
		int[] actionbarVisibility = new int[3];
		// Hides only shome_title_right, at index 1; the other two entries stay 0, View.VISIBLE.
		actionbarVisibility[1] = View.INVISIBLE;
		TopBarUtil.createTopBar(context, actionbarViews, actionbarVisibility, "添加网关");
	}

	@Override
	protected void initData() {
		super.initData();

		Intent it = getIntent();
		bundle = it.getExtras();
		// Without extras, the place id and serial number stay null and the place name stays empty;
		// each is then sent or forwarded as it is.
		if (bundle != null) {
			currentPlaceId = bundle.getString("id");
			currentPlaceName = bundle.getString("name");
			serialno = bundle.getString("serialno");
		}
	}

	public void addGateway() {
		progressDialog = getProgressDialog(R.string.shome_progress_dialog_default);
		progressDialog.show();
		// The result comes back through onSuccess or onError with method
		// Constants.ACTION_ADD_GATEWAY.
		SHomeApi.addGateway(context, this, serialno, currentPlaceId);
	}

	// 34 is the request code of the add-gateway call
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 34:
				progressDismiss(progressDialog);
				break;
			}
		}
	};

	@Override
	public void onSuccess(int method, Object arg1) {
		switch (method) {
		case Constants.ACTION_ADD_GATEWAY:
			// Posted first so the dialog closes whatever the code turns out to be.
			mHandler.sendEmptyMessage(34);
			GatewaySaveStatusInfo gatewayInfo = (GatewaySaveStatusInfo) arg1;
			int code = gatewayInfo.getCode();
			String desc = gatewayInfo.getDes();
			String gatewayId = gatewayInfo.getGatewayId();
			String account = gatewayInfo.getAccount();

			// One fresh bundle serves every target. It carries the place id and name and the
			// serial number, plus the gatewayId and account returned by the server.
			Bundle bundle = new Bundle();
			bundle.putString("id", currentPlaceId);
			bundle.putString("name", currentPlaceName);
			bundle.putString("serialno", serialno);
			bundle.putString("gatewayId", gatewayId);
			bundle.putString("account", account);
			// 1000 goes to GatewayAddThree, which reads gatewayId for its update call; 4001 goes
			// to GatewayAddOne and 4002 to GatewayAddTwoOld. Any other code only shows desc. No
			// branch here calls finish.
			if (code == 1000) {
				openActivity(GatewayAddThree.class, bundle);
			} else if (code == 4001) {
				openActivity(GatewayAddOne.class, bundle);
			} else if (code == 4002) {
				openActivity(GatewayAddTwoOld.class, bundle);
			} else {
				showShortToast(desc);
			}
			break;
		}
	}

	class listenerPositive implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			dlgError.dismiss();
		}
	}

	@Override
	public void onError(int method, Object arg1) {
		// arg1 must be a numeric string; otherwise Integer.valueOf throws NumberFormatException
		// before the dialog is dismissed.
		int code = Integer.valueOf(arg1.toString());
		switch (method) {
		case Constants.ACTION_ADD_GATEWAY:
			// The dismissal happens for every error code; only the two codes below also produce a
			// toast.
			mHandler.sendEmptyMessage(34);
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
