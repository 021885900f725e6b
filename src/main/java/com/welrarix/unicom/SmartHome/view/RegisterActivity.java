/*
 * A registration screen that collects a phone number, user name, verification code and a password
 * typed twice. It requests an SMS code and then submits the registration. Tapping the code button
 * resets recLen to 60 and starts MyThread, which posts message 3 once a second and message 4 when
 * the count reaches zero, while the validate request runs. A successful validate reply saves the
 * phone number and the returned code through WriteTelCode. The register button checks the fields
 * against that saved pair and then sends an MD5 hash of the password. A successful registration
 * shows a toast and closes the screen.
 */
package com.welrarix.unicom.SmartHome.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welrarix.unicom.SmartHome.Constants;
import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.net.ApiRequestListener;
import com.welrarix.unicom.SmartHome.net.SHomeApi;
import com.welrarix.unicom.SmartHome.utils.MD5;
import com.welrarix.unicom.SmartHome.utils.Utils;
import com.welrarix.unicom.SmartHome.view.util.BaseActivity;
import com.welrarix.unicom.SmartHome.view.util.ProgressShow;
import com.elterix.home.boco.json.StatusInfo;
import com.elterix.home.boco.json.StringStatusInfo;

/**
 * 
 * 类描述: 注册界面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener,
		ApiRequestListener {

	private Context context = this;
	private EditText etPhone;
	private EditText etUser;
	private EditText etPassword;
	private EditText etPasswordSend;
	private EditText etValidate;
	private Button btnValidate;
	private Button btnAddGeteway;
	private Button btnLogin;
	private Button btnBackLogin;
	private TextView txtBackLogin;
	private ProgressShow progressDialog;

	/**
	 * These are set only by WriteTelCode after a successful validate reply. Registration compares
	 * the typed phone number and code against them.
	 */
	private String code = "";
	private String telnumber = "";

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message message) {
			switch (message.what) {
			// Each tick lowers the count and relabels the button, for example 60 becomes "59秒后重试".
			// The button stays unclickable while the count runs.
			case 3:
				recLen--;
				btnValidate.setClickable(false);
				btnValidate.setText(recLen + "秒后重试");
				break;
			// Sent once the count reaches zero. It makes the button clickable again and restores
			// its "获取验证码" label.
			case 4:
				btnValidate.setClickable(true);
				btnValidate.setText("获取验证码");
				break;
			case 1:
				progressDismiss(progressDialog);
				break;

			default:
				break;
			}
		};
	};
	/**
	 * Seconds left in the countdown. Only the handler lowers it, and MyThread reads it to decide
	 * when to stop.
	 */
	private int recLen = 60;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.welrarix.unicom.SmartHome.view.util.BaseActivity#initView()
	 */
	@Override
	protected void initView() {
		setContentView(R.layout.shome_ui_register);

		etPhone = (EditText) findViewById(R.id.shome_register_phone);
		etPhone.setInputType(InputType.TYPE_CLASS_PHONE);
		etUser = (EditText) findViewById(R.id.shome_register_username);
		etValidate = (EditText) findViewById(R.id.shome_register_validate);
		etPassword = (EditText) findViewById(R.id.shome_register_password);
		etPasswordSend = (EditText) findViewById(R.id.shome_register_password_send);
		btnValidate = (Button) findViewById(R.id.shome_register_validate_btn);
		btnValidate.setOnClickListener(this);
		btnLogin = (Button) findViewById(R.id.shome_register_login_btn);
		btnLogin.setOnClickListener(this);
		btnBackLogin = (Button) findViewById(R.id.shome_register_back_login_btn);
		btnBackLogin.setOnClickListener(this);
		btnAddGeteway = (Button) findViewById(R.id.shome_register_add_geteway_btn);
		btnAddGeteway.setOnClickListener(this);
		txtBackLogin = (TextView) findViewById(R.id.shome_register_back_login);
		txtBackLogin.setOnClickListener(this);
		mModule.addActivity(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Every field is read on each click, even for buttons that use none of them.
		String telNum = etPhone.getText().toString();
		String username = etUser.getText().toString();		
		String validate = etValidate.getText().toString();
		String password = etPassword.getText().toString();
		String passwordSend = etPasswordSend.getText().toString();
		String email="";
		// The device IMEI is refreshed into the shared static on each click. It is later sent with
		// the register request.
		Constants.IMEI=Utils.getIMEI(context);
		switch (id) {
		case R.id.shome_register_login_btn:
			if (isCheckEdt(etPhone, R.string.shome_username_count)
					&& isrightfulPwd(etPassword)
					&& isrightfulPwd(etPasswordSend)
					&& isPhoneNum(etPhone)) {
				// Checks the current phone number and code against the pair saved from the last
				// validate reply. Editing the phone number after requesting a code therefore fails
				// here.
				if(!matchTelCode(telnumber, code)){
					showShortToast("验证码输入错误");
					return;
				}
				if(validate==null || validate.equals("")){
					showShortToast("验证码不能為空");
					return;
				}
				if (password.equals(passwordSend)) {
					if(code.equals(validate)){
						// 进行注册操作
						String MD5Pass = MD5.getHashString(password);
						progressDialog = getProgressDialog(R.string.shome_progress_dialog_register_message);
						progressDialog.show();
						SHomeApi.register(context, this, telNum, MD5Pass, telNum,
								username,email, Constants.IMEI,validate);
					}else{
						showShortToast("验证码输入错误");
					}
				} else {
					showShortToast("两次输入的密码不一致");
				}
			}
			break;
		case R.id.shome_register_validate_btn:
			if (isCheckEdt(etPhone, R.string.shome_phone_empty)) {
				// 重新开始倒计时
				recLen = 60;
				// The countdown starts before the request is sent and runs whether or not the
				// request succeeds.
				new Thread(new MyThread()).start();
				progressDialog = getProgressDialog(R.string.shome_progress_dialog_validate_message);
				progressDialog.show();
				SHomeApi.validate(context, this, telNum);
			}
			break;
		case R.id.shome_register_back_login:
			finish();
			break;
		case R.id.shome_register_add_geteway_btn:
			openActivity(InformationActivity.class);
			finish();
			break;
		case R.id.shome_register_back_login_btn:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onSuccess(int method, Object object) {
		switch (method) {
		case Constants.ACTION_VALIDATE:
			mHandler.sendEmptyMessage(1);
			StringStatusInfo statusInfo = (StringStatusInfo)object;
			if( statusInfo.getCode() == 1000){
				// The first element of the reply's data is kept as the expected code, paired with
				// the phone number in the field at reply time.
				WriteTelCode( etPhone.getText().toString(), statusInfo.getData().get(0));
			}else{
				showShortToast( statusInfo.getDes() );
			}	
			break;
		case Constants.ACTION_REGISTER:
			mHandler.sendEmptyMessage(1);
			// 注册成功
			StatusInfo result = (StatusInfo)object;
			if (result.getCode() == 1000) {
				showShortToast("注册成功！");
				finish();
			} else {
				showShortToast(result.getDes());
			}
			break;
		default:
			break;
		}

	}
	
	/**
	 * Returns true only when both saved values are non-null and each equals the current text of
	 * its field.
	 */
	private boolean matchTelCode( String tel,String mcode ){
		if(tel!=null && mcode !=null){
			if( tel.equals( etPhone.getText().toString()) && 
					mcode.equals(etValidate.getText().toString())){
				return true;
			}
		}
		return false;
	}
	
	private void WriteTelCode( String tel,String mcode ){
		code = mcode;
		telnumber = tel;
	}

	@Override
	public void onError(int method, Object errorResult) {
		// The error result must be numeric text, or valueOf throws before any dialog is closed.
		int StateCode = Integer.valueOf(errorResult.toString());
		switch (method) {
		case Constants.ACTION_REGISTER:
			mHandler.sendEmptyMessage(1);
			if (Constants.BUSSINESS_ERROR == StateCode) {
				showShortToast(R.string.shome_server_error);
			} else if (Constants.TIMEOUT_ERROR == StateCode) {
				showShortToast(R.string.shome_server_internet_error);
			}
			break;
		case Constants.ACTION_VALIDATE:
			// A validate failure dismisses the dialog directly instead of posting message 1. The
			// countdown keeps running either way.
			progressDismiss(progressDialog);
			if (Constants.BUSSINESS_ERROR == StateCode) {
				showShortToast(R.string.shome_server_error);
			} else if (Constants.TIMEOUT_ERROR == StateCode) {
				showShortToast(R.string.shome_server_internet_error);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * While recLen > 0, the thread sleeps one second and posts message 3, so the handler's
	 * decrements end the loop after about 60 ticks. It then posts message 4 once. If an exception
	 * is caught, the outer loop runs the same check again.
	 */
	public class MyThread implements Runnable {
		public void run() {
			while (true) {
				try {
					while (recLen > 0) {
					Thread.sleep(1000);
						Message message = new Message();
						message.what = 3;
						mHandler.sendMessage(message);
					}
					Message messageMax = new Message();
					messageMax.what = 4;
					mHandler.sendMessage(messageMax);
					break;
				} catch (Exception e) {
				}
			}
		}
	}
}
