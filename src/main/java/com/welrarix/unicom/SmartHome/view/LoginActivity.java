/*
 * Sends the typed account and an MD5 hash of the password, with the device IMEI, to the login API
 * and waits for its callback. A reply with code 1000 fills the user singleton and the session,
 * starts the push service and replaces this screen with the home screen. Any other code shows the
 * server's description. A failed request shows a message for two known error codes only.
 */
package com.welrarix.unicom.SmartHome.view;

import android.view.View;
import android.widget.EditText;

import com.welrarix.unicom.SmartHome.Constants;
import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.net.ApiRequestListener;
import com.welrarix.unicom.SmartHome.net.SHomeApi;
import com.welrarix.unicom.SmartHome.pro.SHomeUserInfo;
import com.welrarix.unicom.SmartHome.service.PushService;
import com.welrarix.unicom.SmartHome.utils.MD5;
import com.welrarix.unicom.SmartHome.utils.Utils;
import com.welrarix.unicom.SmartHome.view.util.BaseActivity;
import com.welrarix.unicom.SmartHome.view.util.ProgressShow;
import com.welrarix.unicom.SmartHome.view.util.TopBarUtil;
import com.elterix.home.app.UserInfo;
import com.elterix.home.boco.json.UserStatusInfo;

/**
 * 登录界面: account (the phone number) and password. On success the user is kept in SHomeUserInfo
 * and the Session, the alarm push starts and the home screen opens.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
		ApiRequestListener {

	private EditText etAccount;
	private EditText etPassword;
	private ProgressShow progressDialog;
	/**
	 * Captured when the request is sent and read in onSuccess, so editing the field while waiting
	 * does not change what is stored.
	 */
	private String account;
	/**
	 * Hash of the typed password. It is sent to the server and later stored in the session in
	 * place of the plain text.
	 */
	private String MD5Pass;

	@Override
	protected void initView() {
		setContentView(R.layout.shome_ui_login);
		etAccount = (EditText) findViewById(R.id.shome_login_account);
		etPassword = (EditText) findViewById(R.id.shome_login_password);
		findViewById(R.id.shome_login_btn).setOnClickListener(this);
		findViewById(R.id.shome_login_register).setOnClickListener(this);
		findViewById(R.id.shome_login_forget).setOnClickListener(this);
		mModule.addActivity(this);
	}

	@Override
	protected void initActionbar() {
		View[] views = { findViewById(R.id.shome_title_left),
				findViewById(R.id.shome_title_right),
				findViewById(R.id.shome_title_content) };
		int[] visibility = { View.INVISIBLE, View.INVISIBLE, View.VISIBLE };
		TopBarUtil.createTopBar(this, views, visibility,
				getString(R.string.shome_app_name));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.shome_login_btn:
			// Because && short-circuits, the password is checked only after the account check
			// passes.
			if (isCheckEdt(etAccount, R.string.shome_phone_empty)
					&& isrightfulPwd(etPassword)) {
				account = etAccount.getText().toString();
				MD5Pass = MD5.getHashString(etPassword.getText().toString());
				// The IMEI is kept in Constants as well as being sent with the login.
				Constants.IMEI = Utils.getIMEI(this);
				progressDialog = getProgressDialog(R.string.shome_progress_dialog_default);
				progressDialog.show();
				SHomeApi.login(this, this, account, MD5Pass, Constants.IMEI);
			}
			break;
		case R.id.shome_login_register:
			openActivity(RegisterActivity.class);
			break;
		case R.id.shome_login_forget:
			openActivity(ForgetPassword.class);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(int method, Object obj) {
		progressDismiss(progressDialog);
		UserStatusInfo result = (UserStatusInfo) obj;
		// With any code other than 1000 the user stays logged out and nothing is stored.
		if (result.getCode() != 1000) {
			showShortToast(result.getDes());
			return;
		}
		UserInfo info = result.getData();
		SHomeUserInfo userInfo = SHomeUserInfo.getInstance();
		userInfo.setUserId(info.getId());
		userInfo.setUserAccount(account);
		userInfo.setUserName(info.getName());
		userInfo.setUserEmail(info.getEmail());
		userInfo.setUserPhone(info.getPhone());
		userInfo.setJsesSionId(info.getSessionId());
		userInfo.setSysId(info.getSystemCode());
		// The session is given the same singleton the fields were just written into, then the
		// account name and the password hash.
		mSession.setUserInfo(userInfo);
		mSession.setUserName(account);
		mSession.setPassword(MD5Pass);
		mSession.setLogin(true);
		mSession.setFirstLogin(false);
		// The push service starts only after the session has been filled and marked as logged in,
		// and it is given that session.
		PushService.actionStart(getApplicationContext(), info, mSession);
		openActivity(HomeActivity.class);
		// Finishing removes the login screen, so back from the home screen does not return here.
		finish();
	}

	@Override
	public void onError(int method, Object errorResult) {
		progressDismiss(progressDialog);
		// The text of errorResult is parsed as an integer code. Codes other than the two below
		// only close the dialog.
		int StateCode = Integer.valueOf(errorResult.toString());
		if (Constants.BUSSINESS_ERROR == StateCode) {
			showShortToast(R.string.shome_server_error);
		} else if (Constants.TIMEOUT_ERROR == StateCode) {
			showShortToast(R.string.shome_server_internet_error);
		}
	}
}
