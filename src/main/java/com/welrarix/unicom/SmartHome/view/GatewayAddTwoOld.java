/*
 * Runs the gateway-sharing step. initData copies the place, serial number and account from the
 * launching intent into fields and the screen text. The send button hashes the typed password with
 * MD5, and shareGateway then submits serial number, account, hash and place ID through SHomeApi.
 * The activity is its own ApiRequestListener, so onSuccess and onError receive the result, and
 * both post message 35 to mHandler to close the progress dialog that shareGateway opened. A
 * success code leads to a dialog that opens GatewayActivity; any other code leads to a
 * retry-or-cancel dialog, where cancel returns to GatewayScanCapture.
 */
package com.welrarix.unicom.SmartHome.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welrarix.unicom.SmartHome.Constants;
import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.net.ApiRequestListener;
import com.welrarix.unicom.SmartHome.net.SHomeApi;
import com.welrarix.unicom.SmartHome.view.util.BaseActivity;
import com.welrarix.unicom.SmartHome.view.util.DialogShow;
import com.welrarix.unicom.SmartHome.view.util.GuideBarUtil;
import com.welrarix.unicom.SmartHome.view.util.ProgressShow;
import com.welrarix.unicom.SmartHome.view.util.TopBarUtil;
import com.elterix.home.boco.json.StatusInfo;
import com.elterix.home.md5.MD5;

public class GatewayAddTwoOld extends BaseActivity implements
		ApiRequestListener {
	private TextView txtContent;
	private TextView txtPlaceName;// 部署地址
	private EditText edtPassWord;// 密码
	private Button btnSend;// 分享按钮
	private DialogShow dlgError;
	private DialogShow dlgSuccess;
	private Context context = this;
	private String currentPlaceId; // 所选部署的地址ID
	private String currentPlaceName; // 所选部署的地址name
	private String serialno; // 设备序列号
	private String gatewayId;
	private String account;
	/**
	 * Holds the typed text only briefly: the click handler overwrites it with the MD5 hash, which
	 * is the value shareGateway sends.
	 */
	private String mainpassword = "";

	@Override
	protected void initView() {
		setContentView(R.layout.shome_ui_gateway_add_two_old);
		txtContent = (TextView) findViewById(R.id.shome_gateway_add_content);
		txtPlaceName = (TextView) findViewById(R.id.shome_deploy_address);
		edtPassWord = (EditText) findViewById(R.id.shome_gateway_add_password);
		btnSend = (Button) findViewById(R.id.shome_gateway_add_send);

		btnSend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mainpassword = edtPassWord.getText().toString();
				// Nothing happens unless isrightfulPwd accepts the field; an empty entry then gets
				// a toast instead of a request.
				if (isrightfulPwd(edtPassWord)) {
					if (mainpassword == null || mainpassword.equals("")) {
						showShortToast(R.string.shome_gateway_add_input_password);
					} else {
						// The password is hashed before sending, so the plain text never reaches
						// SHomeApi. A second click re-reads the field and hashes it afresh, rather
						// than hashing the earlier hash.
						mainpassword = MD5.getHashString(mainpassword);
						// 调分享接口
						shareGateway();
					}
				}

			}
		});
		mModule.addActivity(this);
		initGuidebar();
	}

	/**
	 * 初始化步骤导览
	 */
	protected void initGuidebar() {
		super.initActionbar();
		GuideBarUtil.createGuideBar(context, new View[] {
				findViewById(R.id.shome_guidebar_point1),
				findViewById(R.id.shome_guidebar_point2),
				findViewById(R.id.shome_guidebar_point3),
				findViewById(R.id.shome_guidebar_view1),
				findViewById(R.id.shome_guidebar_view2) }, new int[5], 2);

	}

	@Override
	protected void initActionbar() {
		super.initActionbar();
		TopBarUtil.createTopBar(context, new View[] {
				findViewById(R.id.shome_title_left),
				findViewById(R.id.shome_title_right),
				findViewById(R.id.shome_title_content) }, new int[] {
				View.VISIBLE, View.INVISIBLE, View.VISIBLE }, "添加网关");
	}

	@Override
	protected void initData() {
		super.initData();
		// 获取相关传值
		Bundle bundle = getIntent().getExtras();
		// Without extras the fields stay null and both labels are left unchanged.
		if (bundle != null) {
			this.currentPlaceId = bundle.getString("id");
			this.currentPlaceName = bundle.getString("name");
			this.serialno = bundle.getString("serialno");
			this.gatewayId = bundle.getString("gatewayId");
			this.account = bundle.getString("account");
			
			this.txtPlaceName.setText(this.currentPlaceName);
			String content1 = mResources
					.getString(R.string.shome_gateway_add_two_old_content1);
			String content2 = mResources
					.getString(R.string.shome_gateway_add_two_old_content2);
			// The account is shown between the two resource fragments with no separator added.
			this.txtContent.setText(content1+account+content2);
		}

	}

	/*
	 * shareGateway() 分享
	 */
	public void shareGateway() {
		// The dialog is kept in progressDialog because mHandler closes it later, when a callback
		// posts message 35.
		progressDialog = getProgressDialog(R.string.shome_progress_dialog_default);
		progressDialog.show();
		SHomeApi.shareGateway(this.context, this, this.serialno, this.account,
				this.mainpassword, this.currentPlaceId );
	}

	public void onSuccess(int method, Object obj) {
		switch (method) {
		case Constants.ACTION_SHARE_GATEWAY:
			// Dismissal comes first, so the progress dialog is gone whatever the status code.
			// Posting it through mHandler runs progressDismiss on the thread that created the
			// handler.
			mHandler.sendEmptyMessage(35);
			StatusInfo statusInfo = (StatusInfo) obj;
			// 返回CODE为1000，提示分享成功
			if (statusInfo.getCode() == 1000) {
				dlgSuccess = new DialogShow(GatewayAddTwoOld.this.context,
						R.style.SHome_DialogTheme);
				DisplayMetrics dm = new DisplayMetrics();
				dm = getResources().getDisplayMetrics();
				dlgSuccess.setScreenWidth(dm.widthPixels);
				dlgSuccess.setTitle(R.string.shome_gateway_add_gateway);
				dlgSuccess.setMode(0);
				dlgSuccess.setContentMode(0);
				dlgSuccess.setMessage("分享成功");
				GatewayAddTwoOld.listenerSuccess lsnlPositive = new listenerSuccess();
				dlgSuccess.setButton(R.string.shome_dialog_send, lsnlPositive);
				dlgSuccess.show();
			} else {
				// 返回CODE不为1000,提示分享失败
				dlgError = new DialogShow(GatewayAddTwoOld.this.context,
						R.style.SHome_DialogTheme);
				DisplayMetrics dm = new DisplayMetrics();
				dm = getResources().getDisplayMetrics();
				dlgError.setScreenWidth(dm.widthPixels);
				dlgError.setTitle(R.string.shome_gateway_add_gateway);
				dlgError.setMode(1);
				dlgError.setContentMode(0);
				dlgError.setMessage(R.string.shome_gateway_add_error);
				// The positive choice only closes the dialog so the user can retype the password;
				// the negative choice goes back to scanning.
				GatewayAddTwoOld.listenerPositive lsnlPositive = new listenerPositive();
				GatewayAddTwoOld.listenerNegative lsnlNegative = new listenerNegative();
				dlgError.setPositive(R.string.shome_gateway_add_input_again,
						lsnlPositive);
				dlgError.setNegative(R.string.shome_dialog_cancel, lsnlNegative);
				dlgError.show();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onError(int method, Object obj) {
		// The error object is parsed as a number before the method switch, so it can be compared
		// with the error constants.
		int StateCode = Integer.valueOf(obj.toString());
		switch (method) {
		case Constants.ACTION_SHARE_GATEWAY:
			// Progress is closed for every error. Only BUSSINESS_ERROR and TIMEOUT_ERROR also show
			// a toast; any other code ends silently.
			mHandler.sendEmptyMessage(35);
			// 服务器错误
			if (Constants.BUSSINESS_ERROR == StateCode) {
				showShortToast(R.string.shome_server_error);
			}
			// 网络连接错误
			else if (Constants.TIMEOUT_ERROR == StateCode) {
				showShortToast(R.string.shome_server_internet_error);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Cancel on the error dialog hands the place ID and name, but not the serial number or
	 * account, back to GatewayScanCapture and finishes, so sharing starts over from scanning.
	 */
	class listenerNegative implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			dlgError.dismiss();

			Bundle bundle = new Bundle();
			bundle.putString("id", currentPlaceId);
			bundle.putString("name", currentPlaceName);
			openActivity(GatewayScanCapture.class, bundle);
			finish();

		}
	}

	class listenerPositive implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			dlgError.dismiss();
		}
	}

	/**
	 * Success button opens GatewayActivity for the same place and finishes this screen, so back
	 * does not return to the share form.
	 */
	class listenerSuccess implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			dlgSuccess.dismiss();
			Bundle bundle = new Bundle();
			bundle.putString("id", currentPlaceId);
			bundle.putString("name", currentPlaceName);
			openActivity(GatewayActivity.class, bundle);
			GatewayAddTwoOld.this.finish();

		}
	}

	private ProgressShow progressDialog;
	/**
	 * The handler is created with no looper argument, so it binds to the thread that constructs
	 * the activity. Message 35 is the only code it acts on, closing progressDialog.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 35:
				progressDismiss(progressDialog);
				break;
			default:
				break;
			}
		}
	};
}
