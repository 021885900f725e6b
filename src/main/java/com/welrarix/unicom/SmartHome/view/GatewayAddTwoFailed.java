/*
 * Lets the user bind a scanned gateway serial number to an account, prefilled with the logged-in
 * account, or return to scanning. initData takes the place id, place name and serial number from
 * the intent extras. bindingGateway sends the typed account and the serial number while a progress
 * dialog shows. Results arrive in onSuccess or onError, which post message 36 so mHandler
 * dismisses the dialog. A successful bind forwards the incoming extras plus the account to
 * GatewayAddThree.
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
import android.widget.TextView;

import com.welrarix.unicom.SmartHome.Constants;
import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.net.ApiRequestListener;
import com.welrarix.unicom.SmartHome.net.SHomeApi;
import com.welrarix.unicom.SmartHome.pro.SHomeUserInfo;
import com.welrarix.unicom.SmartHome.view.util.BaseActivity;
import com.welrarix.unicom.SmartHome.view.util.GuideBarUtil;
import com.welrarix.unicom.SmartHome.view.util.ProgressShow;
import com.welrarix.unicom.SmartHome.view.util.TopBarUtil;
import com.elterix.home.boco.json.StatusInfo;

public class GatewayAddTwoFailed extends BaseActivity implements
		ApiRequestListener {

	private Context context = this;
	private Bundle bundle;
	private TextView txtContent, txtGatewayName;
	private EditText edtAccount;
	private Button btnOk, btnExit;
	private ProgressShow progressDialog;

	private String currentPlaceName = "";
	private String currentPlaceId = "";
	private String mAccount = "";
	private String mGatewayName = "网关1";
	private String mState = "3";
	private String serialno;

	@Override
	protected void initView() {
		setContentView(R.layout.shome_ui_gateway_add_two_failure);

		txtGatewayName = (TextView) findViewById(R.id.shome_gateway_add_two_name);
		// Shows the fixed default mGatewayName; nothing in this class replaces it with data from
		// the extras.
		txtGatewayName.setText(mGatewayName);
		txtContent = (TextView) findViewById(R.id.shome_gateway_add_content);
		edtAccount = (EditText) findViewById(R.id.shome_gateway_add_account);
		// Prefilled with the logged-in user's account, which the user may replace.
		edtAccount.setText(SHomeUserInfo.getInstance().getUserAccount());
		btnOk = (Button) findViewById(R.id.shome_gateway_add_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bindingGateway();
			}
		});
		btnExit = (Button) findViewById(R.id.shome_gateway_add_exit);
		btnExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Abandons binding: it returns to GatewayScanCapture with only the place id and
				// name, dropping the serial number, and finishes.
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
		// Calls the base initActionbar, not this class's override, so the hidden right-hand title
		// view is not set from here.
		super.initActionbar();
		View[] guidebarViews = new View[] {
				findViewById(R.id.shome_guidebar_point1),
				findViewById(R.id.shome_guidebar_point2),
				findViewById(R.id.shome_guidebar_point3),
				findViewById(R.id.shome_guidebar_view1),
				findViewById(R.id.shome_guidebar_view2) };
		// The array starts as all zeros, the value of View.VISIBLE, and is passed on unchanged.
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
		// Index 1 matches shome_title_right, so only that view is hidden; the left view and the
		// title keep 0, which is View.VISIBLE.
		actionbarVisibility[1] = View.INVISIBLE;
		TopBarUtil.createTopBar(context, actionbarViews, actionbarVisibility, "添加网关");
	}

	@Override
	protected void initData() {
		super.initData();

		Intent it = getIntent();
		bundle = it.getExtras();
		// Without extras, bundle stays null. With extras, a missing key makes getString return
		// null, which replaces the "" defaults. A successful bind later writes into bundle, so
		// this screen expects to be started with extras.
		if (bundle != null) {
			currentPlaceId = bundle.getString("id");
			currentPlaceName = bundle.getString("name");
			serialno = bundle.getString("serialno");
		}
	}

	public void bindingGateway() {
		// Stored in a field so that onSuccess forwards the same account that was sent, even if the
		// text is edited while the request runs.
		mAccount = edtAccount.getText().toString();
		progressDialog = getProgressDialog(R.string.shome_progress_dialog_default);
		progressDialog.show();
		// The account goes out as typed, possibly empty. serialno is null if no extra supplied it.
		SHomeApi.bindingGateway(context, this, mAccount, serialno);
	}

	// 36 is the request code of the binding-gateway call
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 36:
				progressDismiss(progressDialog);
				break;
			}
		}
	};

	@Override
	public void onSuccess(int method, Object arg1) {
		switch (method) {
		case Constants.ACTION_BINDING_GATEWAY:
			// Sent before the status is examined, so the dialog closes on every success code.
			mHandler.sendEmptyMessage(36);
			StatusInfo status = (StatusInfo) arg1;
			// 1000 and 4006 both count as bound and lead on, and 4004 shows the failure toast. Any
			// other code only dismisses the dialog and leaves the user here with no message.
			if (status.getCode() == 1000 || status.getCode() == 4006) {
				// Adds the account to the incoming extras, so GatewayAddThree receives id, name,
				// serialno and account. This needs bundle to have been set non-null in initData.
				bundle.putString("account", mAccount);
				openActivity(GatewayAddThree.class, bundle);
				finish();
			} else if (status.getCode() == 4004) {
				showShortToast(R.string.shome_gateway_add_failure);
			}
			break;
		}
	}

	@Override
	public void onError(int method, Object arg1) {
		// arg1 must print as an integer; otherwise Integer.valueOf throws NumberFormatException
		// and the dialog is never dismissed.
		int code = Integer.valueOf(arg1.toString());
		switch (method) {
		case Constants.ACTION_BINDING_GATEWAY:
			// The dialog is dismissed for every error code; codes other than the two checked below
			// get no toast.
			mHandler.sendEmptyMessage(36);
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
