/*
 * Main screen with three touch targets: one opens MainTabActivity with the alarm count, one opens
 * SmartWatchActicity, and one starts a separately installed health-manager app; the title's right
 * button opens settings. For the health entry, the activity checks whether that package is
 * installed. It then asks the server for a version and download address, and either offers a
 * download or update dialog or fetches a validation URL and auth code that it passes to the
 * external app in an intent. Downloads run on a worker thread that writes the APK to a fixed
 * sdcard path and posts progress and completion to mHandler. As an Observer of the session it also
 * keeps a badge count of alarm messages in the static num.
 */
package com.welrarix.unicom.SmartHome.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welrarix.unicom.SmartHome.Constants;
import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.Session;
import com.welrarix.unicom.SmartHome.net.ApiRequestListener;
import com.welrarix.unicom.SmartHome.net.SHomeApi;
import com.welrarix.unicom.SmartHome.pro.SHomeUserInfo;
import com.welrarix.unicom.SmartHome.service.PushService;
import com.welrarix.unicom.SmartHome.view.util.BaseActivity;
import com.welrarix.unicom.SmartHome.view.util.ProgressShow;
import com.elterix.home.boco.json.StringStatusInfo;
import com.elterix.home.boco.json.ValidateStatusInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 系统主页面
 *
 */
public class HomeActivity extends BaseActivity implements ApiRequestListener,
        Observer {
    private TextView homeSecurity, homeCare, homeHealthy;
    private Context mContext = this;

    private Dialog noticeDialog;

    private Dialog downloadDialog;

    /**
     * Percentage written by the download thread after each read and applied to the progress bar by
     * mHandler on DOWN_UPDATE.
     */
    private int progress;

    private Thread downLoadThread;

    /**
     * Set by the download dialog's cancel button and checked by the download loop after each
     * chunk; downloadApk resets it before every new thread.
     */
    private boolean interceptFlag = false;

    /**
     * Address the download runnable reads; set from the app-URL response or from entry 0 of the
     * version response.
     */
    private String UpdateUrl;

    private ProgressShow progressDialog;

    private TextView homeTextRight, homeTitle;

    private LinearLayout homeTitleRight;
    // 更新文案
    private String updateMsg = "健康管家发现新版本，是否更新？";
    // 下载健康管家文案
    private String downMsg = "您未安装健康管家，是否安装？";
    private String quanjiaPackageName = "cn.funtalk.quanjia";
    /**
     * Static, together with num, so the alarm count outlives a recreated activity; initView hides
     * the badge only while the count is zero.
     */
    private static TextView homeSecurityNum;
    private static int num = 0;
    /* 下载包保存路径 */
    private static final String savePath = "/sdcard/QuanJiaApk/";
    private static final String saveFileName = savePath + "quanjia.apk";
    /**
     * Time of the last back press, used by exitApp for its two-second double-press window.
     */
    private static long exitTime=0;

    private ProgressBar mProgress;

    /**
     * Message codes for mHandler: DOWN_UPDATE refreshes the progress bar, DOWN_OVER closes the
     * dialog and installs, UPDATE_NUM raises the badge.
     */
    private static final int DOWN_UPDATE = 1;

    private static final int UPDATE_NUM = 99;
    private static final int DOWN_OVER = 22;

    /**
     * Session notifications arrive here: an Integer equal to ALARMMESSAGEINFO increments the
     * badge, the value 48 resets it to zero and hides it, and any non-Integer data is ignored.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof Integer) {
            if (data.equals(mSession.ALARMMESSAGEINFO)) {
                num++;
                homeSecurityNum.setVisibility(View.VISIBLE);
                homeSecurityNum.setText("" + num);

            } else if (data.equals(48)) {
                num = 0;
                homeSecurityNum.setVisibility(View.INVISIBLE);

            }

        }
    }

    @Override
    public void onSuccess(int method, Object obj) {

        // The shared progress dialog is dismissed before dispatching, whichever request finished.
        progressDismiss(progressDialog);
        switch (method) {
            case Constants.ACTION_GET_APPURL:
                StringStatusInfo resulturl = (StringStatusInfo) obj;
                // A code other than 1000 with a non-empty description shows that description.
                // Otherwise, including a non-1000 code without a description, the trimmed first
                // data entry becomes UpdateUrl and the download dialog opens.
                if (1000 != resulturl.getCode()
                        && resulturl.getDes() != null
                        && !resulturl.getDes().equals("")) {
                    showShortToast(resulturl.getDes());
                } else {
                    if (resulturl != null && resulturl.getData() != null
                            && resulturl.getData().size() > 0
                            && resulturl.getData().get(0) != null) {
                        UpdateUrl = resulturl.getData().get(0).trim();
                        showDownloadDialog();
                    }
                }
                break;
            case Constants.ACTION_GET_APPVERSION:
                StringStatusInfo resultversion = (StringStatusInfo) obj;
                List<String> list = resultversion.getData();
                // The version response needs at least two entries: index 0 is the download URL,
                // index 1 the server version compared with the installed one. With fewer entries
                // or no difference, the flow goes on to getIntentParam, which launches the
                // installed app.
                if (list != null && list.size() >= 2) {
                    String updateUrl = list.get(0);
                    String versionName = list.get(1);
                    if (checkApkVersionUpdate(mContext, quanjiaPackageName,
                            versionName)) {
                        UpdateUrl = updateUrl;
                        showNoticeDialog("update");
                    } else {
                        getIntentParam();
                    }
                } else {
                    getIntentParam();
                }
                break;
            case Constants.ACTION_GET_J:
                ValidateStatusInfo resultparam = (ValidateStatusInfo) obj;
                if (1000 != resultparam.getCode()
                        && resultparam.getDes() != null
                        && !resultparam.getDes().equals("")) {
                    showShortToast(resultparam.getDes());
                } else {
                    if (resultparam != null) {
                        // The account, auth code and validation URL are handed to runApkByKeysn;
                        // the auth code and the URL must both be non-empty, or a failure toast
                        // appears instead.
                        String userId = mSession.getUserInfo().getUserAccount();
                        String authcode = resultparam.getAuthcode();
                        String validateurl = resultparam.getValidateurl();
                        if (validateurl != null && !validateurl.equals("")
                                && authcode != null && !authcode.equals("")) {
                            runApkByKeysn(mContext, quanjiaPackageName,
                                    "net.miaojiankang.app.ui.MainHost",
                                    validateurl, authcode, userId);
                        } else {
                            Toast.makeText(mContext, "获取验证信息失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(int method, Object obj) {
        progressDismiss(progressDialog);
        switch (method) {
            case Constants.ACTION_GET_APPURL:
                showShortToast("获取健康助手下载地址出错，请稍后再试...");
                break;
            case Constants.ACTION_GET_J:
                showShortToast("获取健康助手识别信息出错，请稍后再试...");
                break;
        }

    }

    @Override
    protected void initView() {
        setContentView(R.layout.shome_home);
        homeTitleRight = (LinearLayout) findViewById(R.id.shome_title_right);
        homeSecurity = (TextView) findViewById(R.id.home_security_click);
        homeCare = (TextView) findViewById(R.id.home_care_click);
        homeHealthy = (TextView) findViewById(R.id.home_healthy_click);
        homeTitle = (TextView) findViewById(R.id.shome_title_content);
        homeTextRight = (TextView) findViewById(R.id.shome_title_right_text);
        homeSecurityNum = (TextView) findViewById(R.id.home_security_num);
        homeTitle.setText(R.string.shome_home);
        homeTitle.setVisibility(View.VISIBLE);
        homeTitleRight.setVisibility(View.VISIBLE);
        homeTextRight.setText("设置");
        // Registers for session notifications so update() can keep the alarm badge current.
        mSession.addObserver(this);
        if(num==0){
            homeSecurityNum.setVisibility(View.GONE);
        }
        // Navigation fires on ACTION_UP, and the listener returns false so the event is not
        // consumed.
        homeSecurity.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("NewApi")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        Bundle bundle = new Bundle();
                        // Hands the current alarm count to MainTabActivity under the key
                        // homeSecurityNum.
                        bundle.putInt("homeSecurityNum",num);
                        openActivity(MainTabActivity.class,bundle);
                        break;

                    default:
                        break;
                }
                return false;
            }
        });

        homeCare.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        openActivity(SmartWatchActicity.class);
                        break;

                    default:
                        break;
                }
                return false;
            }
        });

        homeHealthy.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // If the package is installed, asks the server for its version and URL,
                        // continuing in onSuccess under ACTION_GET_APPVERSION; if not, offers the
                        // download dialog.
                        if (checkApkExist(mContext, quanjiaPackageName)) {
                            SHomeApi.getAppVersionAndUrl(mContext, HomeActivity.this, mSession
                                    .getUserInfo().getUserAccount(), "android-quanjia");
                        } else {
                            showNoticeDialog("download");
                        }
                        break;

                    default:
                        break;
                }
                return false;
            }
        });
        homeTitleRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent settingIntent = new Intent();
                settingIntent.setClass(mContext, My.class);
                settingIntent.putExtra("type", "1");
                startActivity(settingIntent);
            }
        });

        mModule.addActivity(this);
    }

    @Override
    public void onBackPressed() {
        exitApp();
    }

    /**
     * A first press, or one more than 2000 ms after the previous press, shows a toast and records
     * the time. A press within the window sends the user to the launcher home without finishing
     * this activity. Example: presses at 0 and 1500 ms go home, while presses at 0 and 2500 ms
     * only show the toast twice.
     */
    private void exitApp(){
        if((System.currentTimeMillis()-exitTime) > 2000){
            showShortToast(getString(R.string.shome_sys_exit));
            exitTime = System.currentTimeMillis();
        } else {
            // 回到桌面
            Intent homeIntent =new Intent(Intent.ACTION_MAIN);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            startActivity(homeIntent);

        }
    }

    /**
     * 根据参数启动健康管家Apk
     */

    public void runApkByKeysn(Context mContext, String packageName, String appName, String validateurl,
                              String authcode, String telNumber) {
        // package ,MainActivity所在的包路径
        // class ===>所在的包路径+MainActivity
        ComponentName componentName = new ComponentName(packageName, appName);
        // 通过这个创建意图
        Intent intent = new Intent();
        // The external app receives the validation URL, the auth code and, under quanjiaParam, the
        // user account passed in from onSuccess.
        intent.putExtra("quanjiaSecret", validateurl);
        intent.putExtra("quanjiaToken", authcode);
        intent.putExtra("quanjiaParam", telNumber);
        // 对意图设置Component
        intent.setComponent(componentName);
        // 设置Action为查看
        intent.setAction(Intent.ACTION_VIEW);
        mContext.startActivity(intent);
    }

    /**
     * 检查是否存在健康管家包
     *
     * @param context
     * @param packageName
     * @return
     */
    public boolean checkApkExist(Context context, String packageName) {
        // Tests presence by looking the package up: success means installed, and
        // NameNotFoundException means absent.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 检查已安装版本是否需要更新
     *
     * @param context
     * @param packageName
     * @return
     */
    private boolean checkApkVersionUpdate(Context context,
                                          String packageName, String nversionname) {
        // The server's version string is compared textually with the installed versionCode, and
        // any difference, higher or lower, counts as an update. Example: installed code 12 with
        // server "12" gives false, and "13" or "11" gives true. A missing package gives false.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(packageName, 0);
            // 得到版本信息
            int versionCode = packageInfo.versionCode;
            if (nversionname.equals(String.valueOf(versionCode))) {
                return false;
            } else {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs on downLoadThread: streams UpdateUrl into saveFileName in 2048-byte chunks with
     * 10-second connect and read timeouts, posting progress after every read.
     */
    private Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                URL url = new URL(UpdateUrl);
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.connect();
                int length = conn.getContentLength();
                InputStream ins = conn.getInputStream();
                File file = new File(savePath);
                if (!file.exists()) {
                    file.mkdir();
                }
                File apkFile = new File(saveFileName);
                FileOutputStream fos = new FileOutputStream(apkFile);
                int count = 0;
                byte buf[] = new byte[2048];
                do {
                    int numread = ins.read(buf);
                    count += numread;
                    // Float division keeps the fraction; for example, 4096 of 8192 bytes gives 50,
                    // where integer division would give 0.
                    progress = (int) (((float) count / length) * 100);
                    // 下载进度
                    mHandler.sendEmptyMessage(DOWN_UPDATE);
                    // read returns -1 at end of stream, which posts DOWN_OVER before any write of
                    // that pass.
                    if (numread <= 0) {
                        // 下载完成通知安装
                        mHandler.sendEmptyMessage(DOWN_OVER);
                        break;
                    }
                    fos.write(buf, 0, numread);
                } while (!interceptFlag);// 点击取消就停止下载.
                fos.close();
                ins.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Created on the main thread, so messages posted by the download thread are handled on the UI
     * thread, where views may be changed.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    mProgress.setProgress(progress);
                    break;
                case DOWN_OVER:
                    downloadDialog.dismiss();
                    installApk();
                    break;
                case UPDATE_NUM:
                    num++;
                    homeSecurityNum.setVisibility(View.VISIBLE);
                    homeSecurityNum.setText(num);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 安装健康管家
     */
    @SuppressLint("NewApi")
    private void installApk() {
        // Returns quietly if no APK was written; otherwise opens the package installer on a file
        // URI and then calls performClick on homeHealthy.
        File file = new File(saveFileName);
        if (!file.exists()) {
            return;
        }
        // 跳转到文件安装页面
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse("file://" + file.toString()),
                "application/vnd.android.package-archive");
        mContext.startActivity(i);
        homeHealthy.performClick();
    }

    /**
     * 下载apk文件
     */
    private void downloadApk() {
        // a download cancelled earlier left the flag set
        interceptFlag = false;
        // Each call starts a fresh thread that shares UpdateUrl, progress and interceptFlag with
        // this activity.
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

    /**
     * 显示下载进度对话框并开始下载
     */
    private void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("健康管家下载");
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.shome_update_progress, null);
        // mProgress must be set before downloadApk starts the thread, because DOWN_UPDATE messages
        // write to it.
        mProgress = (ProgressBar) v.findViewById(R.id.progress);
        builder.setView(v);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // 设置取消状态
                interceptFlag = true;
            }
        });
        // Back and outside touches cannot close the dialog, so the negative button, which sets
        // interceptFlag, is the only way to cancel.
        builder.setCancelable(false);
        downloadDialog = builder.create();
        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.show();
        downloadApk();
    }

    private void getIntentParam() {
        // Without a logged-in account, the session is cleared, push is stopped and the user is
        // sent to LoginActivity. Otherwise the validation parameters are requested, with the reply
        // handled in onSuccess under ACTION_GET_J.
        if (mSession.getUserInfo().getUserAccount() == null) {
            mSession.setLogin(false);
            PushService.actionStop(getApplicationContext());
            mSession.getUserInfo().setJsesSionId(null);

            openActivity(LoginActivity.class);
            finish();
            mModule.exit();
        } else {
            progressDialog = getProgressDialog(R.string.shome_progress_dialog_get_code);
            progressDialog.show();
            SHomeApi.getIntentParam(mContext, HomeActivity.this, mSession
                    .getUserInfo().getUserAccount());
        }
    }

    /**
     * 通知下载或更新页面
     */
    private void showNoticeDialog(final String action) {
        // action is "download" when the app is missing or "update" when the installed version
        // differs; it selects both the message and what each button does.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("软件下载");
        if ("download".equals(action)) {
            builder.setMessage(downMsg);
        } else if ("update".equals(action)) {
            builder.setMessage(updateMsg);
        }
        builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                    if (mSession.getUserInfo().getUserAccount() == null) {
                        mSession.setLogin(false);
                        PushService.actionStop(getApplicationContext());
                        mSession.getUserInfo().setJsesSionId(null);

                        openActivity(LoginActivity.class);
                        finish();
                        mModule.exit();
                    } else {
                        // A download fetches the URL first, continuing in onSuccess under
                        // ACTION_GET_APPURL. An update already has UpdateUrl from the version
                        // response, so it opens the progress dialog directly.
                        if ("download".equals(action)) {
                            progressDialog = getProgressDialog(R.string.shome_progress_dialog_get_url);
                            progressDialog.show();
                            SHomeApi.getAppUrl(mContext, HomeActivity.this,
                                    mSession.getUserInfo().getUserAccount(),
                                    "android-quanjia");
                        } else if ("update".equals(action)) {
                            showDownloadDialog();
                        }
                    }
            }
        });
        builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining a download only closes the dialog; declining an update still launches
                // the installed app through getIntentParam.
                if ("download".equals(action)) {
                    dialog.dismiss();
                    dialog.dismiss();
                } else if ("update".equals(action)) {
                    getIntentParam();
                }
            }
        });
        noticeDialog = builder.create();
        noticeDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null session sends the user back to login. Otherwise the refresh flag is cleared
        // before lazyload, so each request reloads only once.
        if (mSession == null) {
            Session.get(mContext).setLogin(false);
            PushService.actionStop(getApplicationContext());
            SHomeUserInfo.getInstance().setJsesSionId(null);

            openActivity(LoginActivity.class);
            finish();
            mModule.exit();
        } else {
            if (mSession.isIndexRefresh()) {
                mSession.setIndexRefresh(false);
                lazyload();
            }
        }
    }
}
