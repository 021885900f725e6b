/*
 * Base class for the app's tab activities, working the same way as BaseActivity. onCreate fills
 * the application, session, resources and screen-size fields, then runs initView, initData,
 * initActionbar and lazyload in that order. It offers the same toast, activity-start, empty-field
 * and progress-dialog helpers, but no phone or password checks.
 */
package com.welrarix.unicom.SmartHome.view.util;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.EditText;
import android.widget.Toast;

import com.welrarix.unicom.SmartHome.MyApplication;
import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.Session;
import com.welrarix.unicom.SmartHome.utils.LogUtil;

/**
 * Tab Activity的基类
 */
public abstract class BaseTabActivity extends TabActivity {
    protected MyApplication mModule;
    protected Session mSession;
    protected Resources mResources;
    protected int mScreenWidth;
    protected int mScreenHeight;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mModule = (MyApplication) getApplication();
        // The application class must be MyApplication, or the cast above fails.
        mSession = mModule.getSession();
        mResources = getResources();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;


        // The hooks run only after every protected field is set, so they may read mSession and the
        // screen size.
        initActivity();
    }

    /**
     * 寻找控件
     */
    protected abstract void initView();

    private void initActivity() {
        initView();
        initData();
        initActionbar();
        lazyload();
    }

    /**
     * 设置控件参数
     */
    protected void initData() {
    }

    /**
     * 延时加载
     */
    protected void lazyload() {
    }

    /**
     * 设置actionbar
     */
    protected void initActionbar() {
    }

    protected void showShortToast(int resId) {
        showToast(resId, Toast.LENGTH_SHORT);
    }

    protected void showShortToast(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    protected void showToast(int resId, int duration) {
        // Passes the resource id straight to Toast.makeText, which resolves the text itself.
        Toast.makeText(this, resId, duration).show();
    }

    protected void showToast(String msg, int duration) {
        Toast.makeText(this, msg, duration).show();
    }

    protected void openActivity(Class<?> clz) {
        openActivity(clz, null);
    }

    protected void openActivity(Class<?> clz, Bundle bundle) {
        Intent intent = new Intent(this, clz);
        // setFlags replaces any existing flags and keeps the started activity out of the recents
        // list.
        intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public String checkNull(EditText mEditText) {
        // Returns null for empty text and the text otherwise.
        return TextUtils.isEmpty(mEditText.getText().toString()) ? null : mEditText.getText().toString();
    }

    /**
     * 校验输入框不为空，为空时显示错误提示
     */
    public boolean isCheckEdt(EditText input, int stringId) {
        String txt = input.getText().toString();
        if (TextUtils.isEmpty(txt)) {
            input.setError(getString(stringId));
            return false;
        } else {
            input.setError(null);
            return true;
        }
    }

    public boolean isCheckEdt(EditText input, String error) {
        String txt = input.getText().toString();
        if (TextUtils.isEmpty(txt)) {
            input.setError(error);
            return false;
        } else {
            input.setError(null);
            return true;
        }
    }

    public ProgressShow getProgressDialog(int messageResId) {
        ProgressShow progress = new ProgressShow(this, R.style.SHome_ProgressDialog);
        progress.setScreenWidth(mScreenWidth);
        progress.setCanceledOnTouchOutside(false);
        try {
            // This lookup checks that the id exists; if it throws, the dialog is returned without
            // a message and the error is logged.
            getResources().getString(messageResId);
            progress.setMessage(messageResId);

        } catch (Exception e) {
            LogUtil.e(" -> getProgressDialog() Exception: " + e);
        }
        return progress;
    }

    public void progressDismiss(ProgressShow mProgress) {
        // Dismisses only a dialog that exists and is showing.
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }
}
