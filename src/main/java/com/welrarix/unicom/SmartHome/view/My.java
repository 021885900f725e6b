/*
 * Builds the "My" screen, which shows one of two layouts of settings rows depending on the "type"
 * intent extra, sends each row's click to another activity, and handles logout, back-press exit
 * and in-app update. The update path runs in order. Clicking the version row calls
 * SHomeApi.getVersion, and onSuccess compares the reply with the installed versionCode and may
 * show the notice dialog. That dialog opens the download dialog, which starts a worker thread that
 * writes the APK and posts DOWN_UPDATE and DOWN_OVER to mHandler. DOWN_OVER checks package name
 * and signature before handing the file to the installer.
 */
package com.welrarix.unicom.SmartHome.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrarix.unicom.SmartHome.Constants;
import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.net.ApiRequestListener;
import com.welrarix.unicom.SmartHome.net.SHomeApi;
import com.welrarix.unicom.SmartHome.service.PushService;
import com.welrarix.unicom.SmartHome.view.util.BaseActivity;
import com.welrarix.unicom.SmartHome.view.util.DialogShow;
import com.welrarix.unicom.SmartHome.view.util.ProgressShow;
import com.welrarix.unicom.SmartHome.view.util.TopBarUtil;
import com.elterix.home.app.UserInfo;
import com.elterix.home.boco.json.VersionStatusInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * @Description: 我的页面
 */
public class My extends BaseActivity implements ApiRequestListener, View.OnClickListener {

    private Context context = this;
    private static final int DOWN_UPDATE = 1;
    /**
     * The download runnable builds its target path from savePath by concatenation, so that path
     * must stay equal to saveFileName, which installApk reads back.
     */
    private static final String savePath = "/sdcard/SmartHomeApk/";
    private static final String saveFileName = savePath + "BocoSHome.apk";
    private TextView txtVersionInfo;
    private String mVersionInfo = "V1.2";
    /**
     * Message codes for mHandler: DOWN_UPDATE refreshes the progress bar, and DOWN_OVER closes the
     * download dialog and installs. Both are sent only from the download thread.
     */
    private static final int DOWN_OVER = 22;
    private Dialog downloadDialog;
    private Dialog noticeDialog;
    private String UpdateUrl;
    private String UpdateMemo;
    private int UpdateType;
    private String versionName = "";
    private ProgressBar mProgress;
    /**
     * Percentage from 0 to 100. The download thread writes it, and the main thread reads it when
     * DOWN_UPDATE arrives.
     */
    private int progress;
    private TextView textViewUpdate;
    PackageInfo packageinfo;

    private RelativeLayout layAccount;
    private RelativeLayout layShareManage;
    private RelativeLayout layNewsTips;
    private RelativeLayout layChangePassword;
    private RelativeLayout layGatewaySetting;
    private RelativeLayout layVersionInfo;
    private RelativeLayout layPrivacyPolicy;
    private RelativeLayout layFunctionIntroduction;
    private RelativeLayout buy;
    private Button btnQuit;
    List<UserInfo> userInfo;
    private TextView myAccountText;
    private String packageNames;
    private String newVersionCode;
    private int versionCode;
    private ProgressShow progressDialog;
    private String updateMsg = "有最新的软件包,需要下载吗？\r\n更新信息：\r\n";
    /**
     * Set by the download dialog's cancel button and checked by the download loop after each
     * written block.
     */
    private boolean interceptFlag = false;
    private View shareView;
    private LinearLayout slSmallTitle;
    private String statue;


    /**
     * Created while the activity is constructed, so it runs on the main thread. The download
     * thread never touches views directly and sends message codes here instead.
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
                    downloadDialog.dismiss(); // 结束掉进度条对话框
                    installApk();
                    break;
                default:
                    break;
            }
            // A second, separate switch, so code 9 dismisses progressDialog independently of the
            // download codes above.
            switch (msg.what) {
                case 9:
                    progressDismiss(progressDialog);
                    break;
            }
        }
    };

    /**
     * 切换布局管理 status true用户管理 false共享管理
     *
     * @param status
     */
    private void isUseManagement(Boolean status) {
        // Later setVisibility calls override earlier ones, so in this layout the buy and
        // privacy-policy rows end up hidden although they are first made visible. Only the small
        // title, account, change password, version info and quit stay visible. The other branch
        // shows share management, message tips, privacy policy, buy and function introduction
        // instead. The gateway-setting row is hidden in both.
        if (status) {
            slSmallTitle.setVisibility(View.VISIBLE);
            layAccount.setVisibility(View.VISIBLE); // 我的账号
            layShareManage.setVisibility(View.GONE); // 共享管理
            shareView.setVisibility(View.GONE);
            layChangePassword.setVisibility(View.VISIBLE);//修改密码
            layVersionInfo.setVisibility(View.VISIBLE); // 版本信息
            layPrivacyPolicy.setVisibility(View.VISIBLE); // 隐私保护
            buy.setVisibility(View.VISIBLE); // 在线购买
            btnQuit.setVisibility(View.VISIBLE); // 退出按钮
            layNewsTips.setVisibility(View.GONE); // 消息提醒
            layGatewaySetting.setVisibility(View.GONE); // 网关设置
            buy.setVisibility(View.GONE); // 在线购买隐藏
            layPrivacyPolicy.setVisibility(View.GONE); // 隐私保护隐藏
            layFunctionIntroduction.setVisibility(View.GONE); // 功能介绍
        } else {
            slSmallTitle.setVisibility(View.GONE);
            layAccount.setVisibility(View.GONE); // 我的账号隐藏
            layShareManage.setVisibility(View.VISIBLE); //共享管理显示
            shareView.setVisibility(View.VISIBLE);
            layChangePassword.setVisibility(View.GONE); // 修改密码隐藏
            layVersionInfo.setVisibility(View.GONE); // 版本信息隐藏
            btnQuit.setVisibility(View.GONE); // 退出按钮隐藏
            layNewsTips.setVisibility(View.VISIBLE); // 消息提醒显示
            layGatewaySetting.setVisibility(View.GONE); // 网关设置隐藏
            layPrivacyPolicy.setVisibility(View.VISIBLE); // 隐私保护显示
            buy.setVisibility(View.VISIBLE); // 在线购买显示
            layFunctionIntroduction.setVisibility(View.VISIBLE); // 功能介绍展示

        }

    }

    @Override
    protected void initView() {

        setContentView(R.layout.shome_ui_my);
        // 初始化头部资源
        txtVersionInfo = (TextView) findViewById(R.id.shome_my_version_information_content);
        slSmallTitle = (LinearLayout) findViewById(R.id.shome_linearLayout_small_title);
        layAccount = (RelativeLayout) findViewById(R.id.shome_my_account);
        layVersionInfo = (RelativeLayout) findViewById(R.id.shome_my_linear_version_update);
        myAccountText = (TextView) findViewById(R.id.shome_textView_my_account);
        // With no user in the session, the screen clears login, stops the push service, opens the
        // login screen and exits the module. The view lookups below still run afterwards.
        if (mSession.getUserInfo() == null) {
            // 没有用户信息时直接回到登录页
            mSession.setLogin(false);
            PushService.actionStop(getApplicationContext());
            openActivity(LoginActivity.class);
            finish();
            mModule.exit();
        } else {
            myAccountText.setText(mSession.getUserInfo().getUserAccount()); // 获取用户账号 设置textview 文本信息

        }

        layShareManage = (RelativeLayout) findViewById(R.id.shome_my_share_manage);
        shareView = findViewById(R.id.shome_my_share_view);
        layNewsTips = (RelativeLayout) findViewById(R.id.shome_my_news_tips);
        layChangePassword = (RelativeLayout) findViewById(R.id.shome_my_change_password);
        layGatewaySetting = (RelativeLayout) findViewById(R.id.shome_my_gateway_setting);
        textViewUpdate = (TextView) findViewById(R.id.shome_my_version_update);
        layPrivacyPolicy = (RelativeLayout) findViewById(R.id.shome_my_privacy_policy);
        buy = (RelativeLayout) findViewById(R.id.shome_my_buy);
        btnQuit = (Button) findViewById(R.id.shome_my_quit);
        layFunctionIntroduction = (RelativeLayout) findViewById(R.id.shome_my_function_introduction);

        layAccount.setOnClickListener(this);
        layShareManage.setOnClickListener(this);
        layNewsTips.setOnClickListener(this);
        layChangePassword.setOnClickListener(this);
        layGatewaySetting.setOnClickListener(this);
        layVersionInfo.setOnClickListener(this);
        layPrivacyPolicy.setOnClickListener(this);
        buy.setOnClickListener(this);
        btnQuit.setOnClickListener(this);
        layFunctionIntroduction.setOnClickListener(this);
        // Reads the installed versionName for the label and versionCode for the comparison with
        // the server version in onSuccess.
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packInfo.versionName;
            versionCode = packInfo.versionCode;
            // The stored session version is compared as a string with the installed versionCode.
            // For example, stored "12" against code 12 hides the indicator, stored "13" shows it,
            // and no stored value hides it.
            if (mSession.getVersion() == null || mSession.getVersion().equals(String.valueOf(versionCode))) {
                txtVersionInfo.setVisibility(View.INVISIBLE);
            } else {
                txtVersionInfo.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
        // If the package lookup threw, versionName is still the empty string and the label reads
        // just "V".
        textViewUpdate.setText("V" + versionName);
        mModule.addActivity(this);
    }

    @Override
    protected void initActionbar() {
        super.initActionbar();

        // 绑定对象
        Intent intent = getIntent();
        // Only an extra "type" equal to "1" selects the user-management layout. A missing or any
        // other value falls to the share-management layout, and the two top bars differ only in
        // their title string.
        if (intent.getStringExtra("type") != null && intent.getStringExtra("type").equals("1")) {
            statue = "1";
            isUseManagement(true);
            TopBarUtil.createTopBar(context, new View[]{findViewById(R.id.shome_title_left),
                    findViewById(R.id.shome_title_right),
                    findViewById(R.id.shome_title_content)}, new int[]{View.INVISIBLE, View.INVISIBLE,
                    View.VISIBLE}, getString(R.string.shome_app_name_ntitle));
        } else {
            statue = "2";
            isUseManagement(false);
            TopBarUtil.createTopBar(context, new View[]{findViewById(R.id.shome_title_left),
                    findViewById(R.id.shome_title_right),
                    findViewById(R.id.shome_title_content)}, new int[]{View.INVISIBLE, View.INVISIBLE,
                    View.VISIBLE}, getString(R.string.shome_app_name));
        }


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // 我的账号
            case R.id.shome_my_account:
                openActivity(MyAccount.class);
                break;
            // 共享管理
            case R.id.shome_my_share_manage:
                openActivity(MyShareManage.class);
                break;
            // 消息提醒
            case R.id.shome_my_news_tips:
                openActivity(MyMessageConfiguration.class);
                break;
            // 修改密码
            case R.id.shome_my_change_password:
                openActivity(MyChangePassword.class);
                break;
            // 网关设置
            case R.id.shome_my_gateway_setting:
                openActivity(GatewaySetting.class);
                break;
            // 版本更新
            case R.id.shome_my_linear_version_update:
                // The reply arrives in onSuccess or onError under Constants.ACTION_GET_VERSION.
                SHomeApi.getVersion(context, this, mSession.getUserInfo().getUserAccount());
                break;
            // 隐私保护
            case R.id.shome_my_privacy_policy:
                openActivity(MyPrivacyPolicy.class);
                break;
            // 功能介绍
            case R.id.shome_my_function_introduction:
                openActivity(FunctionIntroductionActivity.class);
                break;
            // 购买
            case R.id.shome_my_buy:
                openActivity(DiscoveryActivity.class);
                break;
            // 退出
            case R.id.shome_my_quit:
                // 弹出确认对话框
                final DialogShow dlgDelete = new DialogShow(context, R.style.SHome_DialogTheme);
                dlgDelete.setScreenWidth(getResources().getDisplayMetrics().widthPixels);
                dlgDelete.setMode(1);
                dlgDelete.setTitle(R.string.shome_dialog_title);
                dlgDelete.setContentMode(0);
                dlgDelete.setMessage("确定退出当前账号？");
                dlgDelete.setPositive(R.string.shome_dialog_send, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Clears login, stops the push service and nulls the session id on the
                        // user info, then opens the login screen, finishes and exits the module.
                        mSession.setLogin(false);
                        PushService.actionStop(getApplicationContext());
                        mSession.getUserInfo().setJsesSionId(null);
                        openActivity(LoginActivity.class);
                        finish();
                        mModule.exit();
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
                break;

            default:
                break;
        }

    }

    /**
     * Static, so the time of the last back press is shared by every instance of this screen within
     * the process.
     */
    private static long exitTime = 0;

    @Override
    public void onBackPressed() {
        exitApp();
    }

    /**
     * 退出应用程序
     */
    private void exitApp() {
        // 如果两次事件大于2秒则提示，否则退出应用程序
        if (System.currentTimeMillis() - exitTime > 2000) {
            // Example: exitTime starts at 0, so a press at 10000 ms gives 10000 > 2000, shows the
            // hint and stores 10000. A second press at 11500 ms gives 1500, which is not above
            // 2000, so the home screen is launched.
            showShortToast(getString(R.string.shome_sys_exit));
            exitTime = System.currentTimeMillis();
        } else {

            // Sends the user to the home screen instead of finishing this activity, so the task
            // stays in the background.
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
        }
    }

    /**
     * 提示更新的对话框
     */
    private void showNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("软件版本更新");
        builder.setMessage(updateMsg);
        builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showDownloadDialog();
            }
        });
        builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (UpdateType == 0) {
                    dialog.dismiss();
                }
            }
        });
        noticeDialog = builder.create();
        noticeDialog.show();
    }

    /**
     * 显示下载进度条
     */
    private void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("软件版本更新");

        final LayoutInflater inflater = LayoutInflater.from(context);
        // mProgress is bound here, and downloadApk starts only at the end of this method, so no
        // DOWN_UPDATE can arrive before the bar exists.
        View v = inflater.inflate(R.layout.shome_update_progress, null);
        mProgress = (ProgressBar) v.findViewById(R.id.progress);

        builder.setView(v);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Only raises the flag. The worker stops after its current block and closes its
                // streams without sending DOWN_OVER, so the partial file stays on disk and nothing
                // is installed.
                interceptFlag = true;
                if (UpdateType == 0) {
                    dialog.dismiss();
                }
            }
        });
        downloadDialog = builder.create();
        // Touches outside the dialog do not close it, so a stray tap does not hide the progress
        // while the download keeps running.
        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.show();
        downloadApk();
    }

    /**
     * Runs on the worker thread. It opens the update URL, copies the body in 1024-byte blocks to
     * the APK file and reports progress through mHandler. On a MalformedURLException or
     * IOException the stack trace is printed and no DOWN_OVER is sent, so the download dialog
     * stays open.
     */
    private Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                URL url = new URL(UpdateUrl);

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                // Content length in bytes from the response header, used as the denominator of the
                // percentage.
                int length = conn.getContentLength();
                InputStream is = conn.getInputStream();

                // mkdir creates only the last directory level, so the parent directory must
                // already exist.
                File file = new File(savePath);
                if (!file.exists()) {
                    file.mkdir();
                }
                String apkFile = savePath + "BocoSHome" + ".apk"; //文件放的具体位置
                File ApkFile = new File(apkFile);
                FileOutputStream fos = new FileOutputStream(ApkFile);

                int count = 0;
                byte[] buf = new byte[1024];

                do {
                    int numread = is.read(buf);
                    count += numread;
                    // Example: 512000 bytes read of a 1024000-byte body gives 0.5 * 100 = 50. The
                    // float cast keeps the division from truncating to 0 before the multiply.
                    progress = (int) (((float) count / length) * 100);
                    mHandler.sendEmptyMessage(DOWN_UPDATE);
                    // A read of zero or fewer bytes means the stream has ended. DOWN_UPDATE is
                    // posted first, then DOWN_OVER triggers install on the main thread.
                    if (numread <= 0) {
                        mHandler.sendEmptyMessage(DOWN_OVER);
                        break;
                    }
                    fos.write(buf, 0, numread);
                } while (!interceptFlag);
                fos.close();
                is.close();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Held only to start the runnable. Nothing here joins or interrupts it, so stopping works only
     * through interceptFlag.
     */
    private Thread downLoadThread;

    private void downloadApk() {
        // a download cancelled earlier left the flag set
        interceptFlag = false;
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

    /**
     * Called on the main thread after DOWN_OVER. It returns without action if the file is missing
     * and deletes it when the package check fails, so a rejected APK is never passed to the
     * installer.
     */
    private void installApk() {
        File apkfile = new File(saveFileName);
        if (!apkfile.exists()) {
            return;
        }
        if (!hasOwnSignature(apkfile)) {
            apkfile.delete();
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
                "application/vnd.android.package-archive");
        context.startActivity(i);
    }

    /**
     * 校验安装包与当前应用的包名和签名一致
     */
    private boolean hasOwnSignature(File apkfile) {
        // Returns true only when the archive parses, carries signatures, declares this app's
        // package name, and its signature set equals the installed app's set. A missing own
        // package also returns false.
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkfile.getPath(), PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || archiveInfo.signatures == null
                    || !getPackageName().equals(archiveInfo.packageName)) {
                return false;
            }
            PackageInfo ownInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Comparing sets makes signature order irrelevant, but both sides must hold exactly
            // the same signatures. For example, an archive signed by only one of two installed
            // signers fails.
            return ownInfo.signatures != null
                    && new HashSet<Signature>(Arrays.asList(ownInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onSuccess(int method, Object obj) {
        // Handles only the version check, and other method codes are ignored.
        switch (method) {
            case Constants.ACTION_GET_VERSION:
                VersionStatusInfo result = (VersionStatusInfo) obj;
                // Code 1000 marks a successful reply, and any other code shows the server's
                // description text.
                if (result.getCode() == 1000) {
                    if (result.getVerson() != null) {
                        // When the reply carries no version, newVersionCode keeps whatever an
                        // earlier reply stored.
                        newVersionCode = result.getVerson();
                    }
                    UpdateUrl = result.getDownLoadPath() == null ? "" : result.getDownLoadPath();
                    // The server version string is compared as text with the installed
                    // versionCode. "12" against 12 reports up to date, and "13" opens the notice
                    // dialog. No ordering is checked, so any different value counts as an update.
                    if (newVersionCode == null || newVersionCode.equals(String.valueOf(versionCode))) {
                        showShortToast("最新版本");
                    } else {
                        showNoticeDialog();
                    }
                } else {
                    showShortToast(result.getDes());
                }
                break;
            default:
            break;
        }
    }

    @Override
    public void onError(int method, Object obj) {

        // The string form of obj must parse as an integer status code. Only the business and
        // timeout codes produce a toast, and other codes are ignored.
        int StateCode = Integer.valueOf(obj.toString());
        if (Constants.BUSSINESS_ERROR == StateCode) {
            showShortToast(R.string.shome_server_error);
        } else if (Constants.TIMEOUT_ERROR == StateCode) {
            showShortToast(R.string.shome_server_internet_error);
        }

    }

}
