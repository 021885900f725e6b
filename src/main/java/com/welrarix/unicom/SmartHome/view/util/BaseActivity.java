/*
 * Base class for the app's activities. In onCreate it reads the application object, its session,
 * the resources and the screen size into protected fields, then runs the hooks initView, initData,
 * initActionbar and lazyload in that order. Only initView must be supplied; the other hooks are
 * empty by default. It also provides helpers for toasts, for starting activities that are left out
 * of the recents list, for checking EditText input with inline errors, and for creating and
 * dismissing a ProgressShow dialog.
 */
package com.welrarix.unicom.SmartHome.view.util;

import android.app.Activity;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Activity的基类
 */
public abstract class BaseActivity extends Activity {
    protected MyApplication mModule;
    protected Session mSession;
    protected Resources mResources;
    protected int mScreenWidth;
    protected int mScreenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the manifest's application class to be MyApplication; any other class
        // causes a ClassCastException here.
        mModule = (MyApplication) getApplication();
        mSession = mModule.getSession();
        mResources = getResources();

        // The sizes are pixels in the current orientation.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;

        // The hooks run inside super.onCreate, after the fields above are set but before the
        // subclass's own onCreate body continues, so setContentView belongs in initView.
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
        // getString throws Resources.NotFoundException for an unknown id.
        Toast.makeText(this, getString(resId), duration).show();
    }

    protected void showToast(String msg, int duration) {
        Toast.makeText(this, msg, duration).show();
    }

    protected void openActivity(Class<?> clz) {
        openActivity(clz, null);
    }

    protected void openActivity(Class<?> clz, Bundle bundle) {
        Intent intent = new Intent(this, clz);
        // setFlags replaces any flags already on the intent, so the started activity does not
        // appear in the recents list.
        intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public String checkNull(EditText mEditText) {
        // Returns null for empty text and the text otherwise; text made only of spaces counts as
        // not empty.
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

    /**
     * Same check as the overload above, but the error text is passed in directly instead of as a
     * resource id.
     */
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

    /**
     * 验证电话号码的正则表达式验证
     */
    public boolean isPhoneNum(EditText input) {
        String phone = input.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            input.setError(getString(R.string.shome_phone_empty));
        } else {
            // Requires exactly 11 digits starting with 13, 15 or 18; in 15 the class [^4,\D]
            // rejects 4, so 13812345678 passes and 15412345678 fails.
            Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
            Matcher matcher = p.matcher(phone);
            boolean matches = matcher.matches();
            if (!matches) {
                input.setError(getString(R.string.shome_phone_lose_efficacy));
            } else {
                input.setError(null);
                return true;
            }
        }
        // Reached both for empty input and for a mismatch; each case has already set its own error
        // text.
        return false;
    }

    /**
     * 密码的正则表达式验证
     */
    public boolean isrightfulPwd(EditText input) {
        String password = input.getText().toString();
        if (TextUtils.isEmpty(password)) {
            input.setError(getString(R.string.shome_my_change_password_empty));
        } else {
            // String.matches needs the whole string to match, so any 6 to 20 characters pass; a
            // 5-character "abc12" fails, and a line break never matches.
            String regex = ".{6,20}";
            boolean matches = password.matches(regex);
            if (!matches) {
                input.setError(getString(R.string.shome_my_change_password_length_invalid));
            } else {
                input.setError(null);
                return true;
            }
        }
        return false;
    }

    public ProgressShow getProgressDialog(int messageResId) {
        ProgressShow progress = new ProgressShow(this, R.style.SHome_ProgressDialog);
        progress.setScreenWidth(mScreenWidth);
        progress.setCanceledOnTouchOutside(false);
        try {
            // Looks the id up first: an unknown id throws here, setMessage is skipped, and the
            // dialog is returned without a message.
            getResources().getString(messageResId);
            progress.setMessage(messageResId);

        } catch (Exception e) {
            LogUtil.e(" -> getProgressDialog() Exception: " + e);
        }
        return progress;
    }

    public void progressDismiss(ProgressShow mProgress) {
        // Does nothing for null or for a dialog that is not showing, so it can be called more than
        // once.
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }
}
