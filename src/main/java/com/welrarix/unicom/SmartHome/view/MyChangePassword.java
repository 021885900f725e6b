/*
 * Lets a signed-in user replace their password. The update button checks the three fields locally,
 * then sends MD5 hashes of the old and new passwords through SHomeApi.updatePassword, with this
 * activity as the listener. The reply arrives in onSuccess or onError, and each of them posts
 * message 4 to mHandler to close the progress dialog. On status 1000 the session password becomes
 * the new hash and a dialog leads back to LoginActivity; any other reply ends in a toast.
 */
package com.welrarix.unicom.SmartHome.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welrarix.unicom.SmartHome.Constants;
import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.net.ApiRequestListener;
import com.welrarix.unicom.SmartHome.net.SHomeApi;
import com.welrarix.unicom.SmartHome.utils.MD5;
import com.welrarix.unicom.SmartHome.view.util.BaseActivity;
import com.welrarix.unicom.SmartHome.view.util.DialogShow;
import com.welrarix.unicom.SmartHome.view.util.ProgressShow;
import com.welrarix.unicom.SmartHome.view.util.TopBarUtil;
import com.elterix.home.app.UserInfo;
import com.elterix.home.boco.json.StatusInfo;

import java.util.List;

/**
 * 修改密码
 * 
 * 
 */
public class MyChangePassword extends BaseActivity implements View.OnClickListener,
		View.OnFocusChangeListener, ApiRequestListener {
	private Context				context	= MyChangePassword.this;
	private EditText				etPasswordOld;
	private EditText				etPasswordNew;
	private EditText				etPasswordRepeat;
	private Button					btnUpdate;
	List<UserInfo>				userInfo;
	/**
	 * Set just before the request so that onSuccess can store the same hash in the session once
	 * the server accepts it.
	 */
	private String					MD5PassNew;
	private String					MD5PassOld;	
	// 弹框
	private ProgressShow			progressDialog;
	private DialogShow 			dlgError;
	private DialogShow 			dlgSuccess;
	
	/**
	 * Only message 4 is handled: it dismisses progressDialog, and both request callbacks trigger
	 * it through sendEmptyMessage.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:
				progressDismiss(progressDialog);
				break;
			default:
				break;
			}
		};
	};
	@Override
	protected void initView() {
		setContentView(R.layout.shome_ui_my_change_password);
		etPasswordOld = (EditText) findViewById(R.id.shome_my_change_password_old);
		etPasswordOld.setOnFocusChangeListener(this);
		etPasswordNew = (EditText) findViewById(R.id.shome_my_change_password_new);
		etPasswordNew.setOnFocusChangeListener(this);
		etPasswordRepeat = (EditText) findViewById(R.id.shome_my_change_password_repeat);
		etPasswordRepeat.setOnFocusChangeListener(this);
		etPasswordOld.setText("");
		etPasswordNew.setText("");
		etPasswordRepeat.setText("");
		btnUpdate = (Button) findViewById(R.id.shome_my_change_password_update);
		btnUpdate.setOnClickListener(this);
		mModule.addActivity(this);
	}
	
	protected void initActionbar() {
		super.initActionbar();
		TopBarUtil.createTopBar(
				context, 
				new View[]{findViewById(R.id.shome_title_left),
						findViewById(R.id.shome_title_right),
						findViewById(R.id.shome_title_content)},
				new int[]{View.VISIBLE, View.INVISIBLE, View.VISIBLE},
				getString(R.string.shome_app_name_ntitle));
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only losing focus triggers a check, and the field that lost focus is passed to
		// isrightfulPwd.
		switch (v.getId()) {
		case R.id.shome_my_change_password_old:
			if (!hasFocus) {
				isrightfulPwd(etPasswordOld);
			}
			break;
		case R.id.shome_my_change_password_new:
			if (!hasFocus) {
				isrightfulPwd(etPasswordNew);
			}
			break;
		case R.id.shome_my_change_password_repeat:
			if (!hasFocus) {
				isrightfulPwd(etPasswordRepeat);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shome_my_change_password_update:
			String passwordOld = etPasswordOld.getText().toString();
			String passwordNew = etPasswordNew.getText().toString();
			String passwordRepeat = etPasswordRepeat.getText().toString();
			
			// A new error dialog is built on each press, and listenerError dismisses whichever
			// instance dlgError holds at that moment. The message is set below, once per failure.
			dlgError = new DialogShow(context, R.style.SHome_DialogTheme);			
			DisplayMetrics dm = new DisplayMetrics();  
		        dm = getResources().getDisplayMetrics();  
		    dlgError.setScreenWidth(dm.widthPixels);
		    dlgError.setTitle(R.string.shome_my_change_password);
		    dlgError.setMode(0);
		    dlgError.setContentMode(0);
	        dlgError.setButton(R.string.shome_dialog_send, new listenerError());
	        
			// If any field is empty, no other check runs and the empty-field message is shown.
			// Otherwise the checks run in order: match, length, then old password. The first
			// failure shows its message and breaks out of the switch, so no request is sent.
			if ((!passwordOld.isEmpty()) && (!passwordNew.isEmpty()) && (!passwordRepeat.isEmpty())) {
				if (!checkPasswordSame()) {
					dlgError.setMessage(R.string.shome_my_change_password_not_same);
					dlgError.show();
					break;
				}
				// For example, if new and repeat are both "abc12", the match check passes but this
				// one fails, since 5 is below 6.
				if (!checkLength()) {
					dlgError.setMessage("密码不能小于6位");
					dlgError.show();
					break;
				}
				if (!checkPasswordRight()) {
					dlgError.setMessage(R.string.shome_my_change_password_not_right);
					dlgError.show();
					break;
				}
				// The progress dialog stays up until onSuccess or onError posts message 4.
				progressDialog = getProgressDialog(R.string.shome_progress_dialog_update_message);
				progressDialog.show();
				MD5PassOld = MD5.getHashString(passwordOld);
				MD5PassNew = MD5.getHashString(passwordNew);
				// Both passwords are sent as MD5 hashes, the same form in which checkPasswordRight
				// compares against the session password.
				SHomeApi.updatePassword(context, this, MD5PassOld, MD5PassNew,mSession.getUserInfo().getUserId());
			} else {
				dlgError.setMessage(R.string.shome_my_change_password_empty);
				dlgError.show();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Hashes the untrimmed old-password text and compares it with mSession.getPassword(), which
	 * this class also sets to a hash on success. A mismatch marks the old field with an error.
	 */
	private boolean checkPasswordRight() {
		String userpassword = mSession.getPassword();
		String psw = MD5.getHashString(etPasswordOld.getText().toString());
		boolean b = false;
		if (!userpassword.equals(psw)) {
			etPasswordOld.setError(getString(R.string.shome_my_change_password_not_right));
			b = false;
		} else {
			etPasswordOld.setError(null);
			b = true;
		}
		return b;
	}
	
	/**
	 * Uses the trimmed new password, so six spaces count as length 0. The error mark goes on the
	 * repeat field.
	 */
	private boolean checkLength() {
		String psw1 = etPasswordNew.getText().toString().trim();		
		boolean b = false;
		if (psw1.length()<6) {
				etPasswordRepeat.setError("密码不能小于6位");
				b = false;
		} else {
			etPasswordRepeat.setError(null);
			b = true;
		}
		return b;
	}
	
	/**
	 * Both values are trimmed before comparing, so spaces at either end do not cause a mismatch
	 * here.
	 */
	private boolean checkPasswordSame() {
		String psw1 = etPasswordNew.getText().toString().trim();
		String psw2 = etPasswordRepeat.getText().toString().trim();
		boolean b = false;
		if (!psw1.equals(psw2)) {
			etPasswordRepeat.setError(getString(R.string.shome_my_change_password_not_same));
		} else {
			etPasswordRepeat.setError(null);
			b = true;
		}
		return b;
	}

	@Override
	public void onSuccess(int method, Object data) {
		switch (method) {
		case Constants.ACTION_UPDATE_PASSWORD:
			mHandler.sendEmptyMessage(4);
			StatusInfo statusInfo = (StatusInfo) data;
			
			// Only status code 1000 takes the success path. Any other code shows the server's
			// description as a toast and leaves the session unchanged.
			if (statusInfo.getCode() == 1000) {
				mSession.setPassword(MD5PassNew);
				dlgSuccess = new DialogShow(context, R.style.SHome_DialogTheme);			
				DisplayMetrics dm = new DisplayMetrics();  
			        dm = getResources().getDisplayMetrics();  
			    dlgSuccess.setScreenWidth(dm.widthPixels);
			    dlgSuccess.setTitle(R.string.shome_my_change_password);
			    dlgSuccess.setMode(0);
			    dlgSuccess.setContentMode(0);			    
			    dlgSuccess.setMessage(R.string.shome_my_change_password_success);
		        dlgSuccess.setButton(R.string.shome_my_change_password_login, new listenerSuccess());
		        dlgSuccess.show();
			} else {
				showShortToast(statusInfo.getDes());
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(int method, Object data) {
		// The payload is parsed as an integer before the method is checked, so non-numeric data
		// throws NumberFormatException here.
		int StateCode = Integer.valueOf(data.toString());
		switch (method) {
		case Constants.ACTION_UPDATE_PASSWORD:
			mHandler.sendEmptyMessage(4);
			// Codes other than these two only close the progress dialog and show no message.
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
	
	class listenerError implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			dlgError.dismiss();
		}
	}
	
	/**
	 * By the time this runs, the session already holds the new hash. The user is sent to
	 * LoginActivity and this screen is finished.
	 */
	class listenerSuccess implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			dlgSuccess.dismiss();
			openActivity(LoginActivity.class);
			finish();
		}
	}
}
