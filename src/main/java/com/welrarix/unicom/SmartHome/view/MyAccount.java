/*
 * Shows the signed-in user's name, email and phone, saves an edited name and email, and logs out
 * after confirmation. Each action shows a progress dialog and calls SHomeApi with this activity as
 * listener. onSuccess or onError then sends message 6, which dismisses that dialog on the main
 * thread. A successful logout returns to the login screen and exits the module, and a successful
 * save copies the edit fields into the session's user info.
 */
package com.welrarix.unicom.SmartHome.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrarix.unicom.SmartHome.Constants;
import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.net.ApiRequestListener;
import com.welrarix.unicom.SmartHome.net.SHomeApi;
import com.welrarix.unicom.SmartHome.view.util.BaseActivity;
import com.welrarix.unicom.SmartHome.view.util.DialogShow;
import com.welrarix.unicom.SmartHome.view.util.ProgressShow;
import com.welrarix.unicom.SmartHome.view.util.TopBarUtil;
import com.elterix.home.app.UserInfo;
import com.elterix.home.boco.json.StatusInfo;

import java.util.List;

public class     MyAccount extends BaseActivity implements ApiRequestListener {

    private Context context = this;
    List<UserInfo> userInfo;
    private EditText edtName;
    private EditText edtEmail;
    private TextView txtPhone;
    private Button btnExit;
    
    /**
     * Shared by toLogout and updateInfo. Each call replaces it with a new dialog, and message 6
     * dismisses the current one.
     */
    private ProgressShow progressDialog;
    @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 6:
                    progressDismiss(progressDialog);
                    break;
            }
        }

    };

    @Override
    protected void initView() {

        setContentView(R.layout.shome_ui_my_account);
        
 
        
        edtName = (EditText) findViewById(R.id.shome_my_account_name);
        edtEmail = (EditText) findViewById(R.id.shome_my_account_email);
        txtPhone = (TextView) findViewById(R.id.shome_my_account_phone);
        // Requires user info in the session. Name and email are editable, and the phone number is
        // shown in a plain text view.
        edtName.setText(mSession.getUserInfo().getUserName());
        edtEmail.setText(mSession.getUserInfo().getUserEmail());
        txtPhone.setText(mSession.getUserInfo().getUserPhone());
        
        btnExit = (Button) findViewById(R.id.shome_my_account_exit);
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	final DialogShow dlgDelete = new DialogShow(context, R.style.SHome_DialogTheme);
				dlgDelete.setScreenWidth(getResources().getDisplayMetrics().widthPixels);
				dlgDelete.setMode(1);
				dlgDelete.setTitle(R.string.shome_dialog_title);
				dlgDelete.setContentMode(0);
				dlgDelete.setMessage("确定退出当前账号？");
				dlgDelete.setPositive(R.string.shome_dialog_send, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						toLogout();
						dlgDelete.dismiss();
					}
				});
				dlgDelete.setNegative(R.string.shome_dialog_cancel, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dlgDelete.dismiss();
					}
				});
				
				dlgDelete.show();
			
            }
        });
        
        
        mModule.addActivity(this);
    }

    @Override
    protected void initActionbar() {
        super.initActionbar();
        // The right-hand layout gets an empty click listener, so saving is started only by tapping
        // the "更新" text view.
        LinearLayout laySave = (LinearLayout) findViewById(R.id.shome_title_right);
        TextView rightTextView = (TextView) findViewById(R.id.shome_title_right_text);
        rightTextView.setText("更新");//特殊处理

        TopBarUtil.createTopBar(context, new View[]{findViewById(R.id.shome_title_left),
                        findViewById(R.id.shome_title_right),
                        findViewById(R.id.shome_title_content)}, new int[]{View.VISIBLE, View.VISIBLE,
                        View.VISIBLE}, getString(R.string.shome_app_name_ntitle));
        

        laySave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            }
        });
        rightTextView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	updateInfo();
            }
        });

    }
  /**
   * 退出当前账号
   */
    public void toLogout() {
    	// The reply arrives under Constants.ACTION_LOGIN_OUT in onSuccess or onError.
    	progressDialog = getProgressDialog(R.string.shome_progress_dialog_default);
		progressDialog.show();
		SHomeApi.logout(context, this, mSession.getUserInfo().getUserId());
	}
    /***
     * 更新用户信息
     */

    public void updateInfo() {
        // The text is sent as typed, with no trimming or checks here.
        String userName = edtName.getText().toString();
        String email = edtEmail.getText().toString();
        progressDialog = getProgressDialog(R.string.shome_progress_dialog_save);
        progressDialog.show();
        SHomeApi.updateUserInfo(context, this, userName, email, mSession.getUserInfo().getUserId());
    }

    @Override
    public void onSuccess(int method, Object arg1) {
    	
    	switch (method) {
    	case Constants.ACTION_LOGIN_OUT:
    		// Dismissal goes through mHandler, so the dialog is closed on the main thread
    		// whichever thread calls onSuccess.
    		mHandler.sendEmptyMessage(6);
			// Clears the login flag before opening the login screen, finishing and exiting the
			// module.
			mSession.setLogin(false);
			openActivity(LoginActivity.class);
			finish();
			mModule.exit();
			break;
    	case Constants.ACTION_UPDATE_USER_INFO:
    		mHandler.sendEmptyMessage(6);
			StatusInfo statusInfo = (StatusInfo) arg1;
			// Code 1000 marks success, and the session copy is then taken from the edit fields as
			// they read when the reply arrives. Any other code shows the server's description.
			if (statusInfo.getCode() == 1000) {
				Toast.makeText(context, R.string.shome_my_account_save_success, Toast.LENGTH_LONG).show();
				 mSession.getUserInfo().setUserName(edtName.getText().toString()); //更新用户名
				 mSession.getUserInfo().setUserEmail(edtEmail.getText().toString()); //更新email
			} else {
				showShortToast(statusInfo.getDes());
			}
			break;
    	}
    }

    @Override
    public void onError(int method, Object arg1) {
    	int StateCode = Integer.valueOf(arg1.toString());
    	// Both request types handle errors the same way. They dismiss the progress dialog, then
    	// toast for business or timeout errors, and any other code only dismisses.
    	switch (method) {
    	case Constants.ACTION_LOGIN_OUT:
    		mHandler.sendEmptyMessage(6);
    		if (Constants.BUSSINESS_ERROR == StateCode) {
    			showShortToast(R.string.shome_server_error);
    		} else if (Constants.TIMEOUT_ERROR == StateCode) {
    			showShortToast(R.string.shome_server_internet_error);
    		}
			break;
    	case Constants.ACTION_UPDATE_USER_INFO:
    		mHandler.sendEmptyMessage(6);
    		if (Constants.BUSSINESS_ERROR == StateCode) {
    			showShortToast(R.string.shome_server_error);
    		} else if (Constants.TIMEOUT_ERROR == StateCode) {
    			showShortToast(R.string.shome_server_internet_error);
    		}
			break;
    	}
    }
}
