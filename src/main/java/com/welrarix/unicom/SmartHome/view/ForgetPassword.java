/*
 * Resets a forgotten password in two steps through SHomeApi. Tapping the code button starts a
 * 60-second countdown on a background thread and requests an SMS code; a successful reply stores
 * the phone number and the returned code. Tapping send checks the phone, both passwords, and that
 * the typed phone and code match the stored pair. It then sends the MD5 hash of the new password
 * with the code and finishes on a 1000 reply. recLen is the countdown shared between MyThread and
 * mHandler.
 */
package com.welrarix.unicom.SmartHome.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welrarix.unicom.SmartHome.Constants;
import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.net.ApiRequestListener;
import com.welrarix.unicom.SmartHome.net.SHomeApi;
import com.welrarix.unicom.SmartHome.utils.MD5;
import com.welrarix.unicom.SmartHome.view.util.BaseActivity;
import com.welrarix.unicom.SmartHome.view.util.ProgressShow;
import com.elterix.home.boco.json.StatusInfo;
import com.elterix.home.boco.json.StringStatusInfo;

public class ForgetPassword extends BaseActivity implements ApiRequestListener,
		View.OnClickListener {
	private Context context = this;
	private EditText etPhone, etValidate, etPassword, etPasswordSend;
	private Button btnSend, btnBackLogin, btnValidate;

	private ProgressShow progressDialog;
	private String validateStr = "", telNumber = "";

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Message 3 is one countdown tick, and the decrement happens here on the main thread.
			// For example, 60 becomes 59 and the unclickable button reads 59秒后重试. Message 4 makes
			// the button clickable again with its original label.
			case 3:
				recLen--;
				btnValidate.setClickable(false);
				btnValidate.setText(recLen + "秒后重试");
				break;

			case 4:
				btnValidate.setClickable(true);
				btnValidate.setText("获取验证码");
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void initView() {
		setContentView(R.layout.shome_ui_forget_password);
		etPhone = (EditText) findViewById(R.id.shome_forget_phone);
		etValidate = (EditText) findViewById(R.id.shome_forget_validate);
		etPassword = (EditText) findViewById(R.id.shome_forget_password);
		etPasswordSend = (EditText) findViewById(R.id.shome_forget_password_send);
		btnValidate = (Button) findViewById(R.id.shome_forget_validate_btn);
		btnSend = (Button) findViewById(R.id.shome_forget_send_btn);
		btnBackLogin = (Button) findViewById(R.id.shome_forget_back_btn);
		btnValidate.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		btnBackLogin.setOnClickListener(this);
		mModule.addActivity(this);
	}

	@Override
	public void onClick(View v) {
		// The phone text is read once for every button, before the switch.
		String phone = etPhone.getText().toString();
		switch (v.getId()) {
		case R.id.shome_forget_validate_btn:
			if (isCheckEdt(etPhone, R.string.shome_phone_empty)) {
				// Resets the countdown before starting the ticker thread, and the code request is
				// sent with the progress dialog shown.
				recLen = 60;
				new Thread(new MyThread()).start();

				progressDialog = getProgressDialog(R.string.shome_progress_dialog_validate_message);
				progressDialog.show();
				SHomeApi.validate(context, this, phone);
			}
			break;
		case R.id.shome_forget_send_btn:
			String validate = etValidate.getText().toString();
			String password = etPassword.getText().toString();
			String passwordSend = etPasswordSend.getText().toString();

			// The checks run in order and stop at the first failure, each with its own toast:
			// phone and password format, empty code, mismatched passwords, then the stored phone
			// and code against the current fields.
			if (isPhoneNum(etPhone) && isrightfulPwd(etPassword)
					&& isrightfulPwd(etPasswordSend)) {
				if (validate == null || validate.equals("")) {
					showShortToast("验证码不能为空");
					return;
				}
				if (!password.equals(passwordSend)) {
					showShortToast("两次输入的密码不一致");
					return;
				}

				// Fails until a validate reply has stored a code. It also fails if the phone field
				// was changed after the code arrived.
				if (!matchTelCode(telNumber, validateStr)) {
					showShortToast("验证码输入错误");
					return;
				}
				if (!validate.equals(validateStr)) {
					showShortToast("验证码输入错误");
					return;
				}

				// Only the MD5 hash of the new password is sent; the code is sent as typed.
				String MD5Pass = MD5.getHashString(password);

				progressDialog = getProgressDialog(R.string.shome_progress_dialog_register_message);
				progressDialog.show();
				SHomeApi.forgetPassword(context, this, phone, MD5Pass, validate);
			}
			break;
		case R.id.shome_forget_back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(int method, Object obj) {
		switch (method) {
		case Constants.ACTION_VALIDATE:
			progressDismiss(progressDialog);
			StringStatusInfo statusInfo = (StringStatusInfo) obj;
			if (statusInfo.getCode().intValue() == 1000) {
				// Keeps the phone typed at reply time and the first data entry as the expected
				// code for matchTelCode.
				WriteTelCode(etPhone.getText().toString(),
						statusInfo.getData().get(0));
			} else {
				showShortToast(statusInfo.getDes());
			}
			break;
		case Constants.ACTION_FORGET_PASSWORD:
			progressDismiss(progressDialog);
			StatusInfo result = (StatusInfo) obj;
			// A non-1000 reply shows the server's description and keeps the screen open. Success
			// shows a toast and closes the screen.
			if (result.getCode().intValue() != 1000) {
				showShortToast(result.getDes());
				break;
			}
			showShortToast(R.string.shome_forget_success);
			finish();
			break;
		default:
			break;
		}
	}

	// 短信判断方法
	private boolean matchTelCode(String tel, String mcode) {
		// True only when both stored values are non-null and equal the current phone and code
		// fields.
		if (tel == null || mcode == null || !tel.equals(etPhone.getText().toString()) || !mcode.equals(etValidate.getText().toString())) {
			return false;
		}
		return true;
	}

	private void WriteTelCode(String tel, String mcode) {
		validateStr = mcode;
		telNumber = tel;
	}

	@Override
	public void onError(int method, Object obj) {
		progressDismiss(progressDialog);
		// obj's text must parse as an integer. Other codes only dismiss the dialog, with no
		// message.
		int StateCode = Integer.valueOf(obj.toString());
		if (Constants.BUSSINESS_ERROR == StateCode) {
			showShortToast(R.string.shome_server_error);
		} else if (Constants.TIMEOUT_ERROR == StateCode) {
			showShortToast(R.string.shome_server_internet_error);
		}
	}

	/**
	 * Seconds left in the countdown. MyThread only reads it, and mHandler decrements it.
	 */
	private int recLen = 60;

	public class MyThread implements Runnable {

		public void run() {
			// Posts a tick every second while recLen stays above 0, then one message 4. Any
			// exception in the loop body is ignored and the loop continues.
			while (recLen > 0) {
				try {
					Thread.sleep(1000);
					Message message = new Message();
					message.what = 3;
					mHandler.sendMessage(message);

				} catch (Exception e) {
				}
			}

			Message message = new Message();
			message.what = 4;
			mHandler.sendMessage(message);
		}
	}

}
