/*
 * Care-device screen that lists the user's smart devices from the server and lets them be added,
 * edited, deleted or opened in a web page. SHomeApi.getWatch fetches the list with the user's
 * phone number on start, on pull-to-refresh and after a detail screen reports a change. Results
 * come back in onSuccess or onError, which close the progress dialog; a successful fetch caches
 * the list and rebuilds the adapter. The title button switches isDetail between view and edit mode
 * and redraws the cached msDeviceList. getHtmlCode fetches an auth code on a background task and
 * then opens the link with it in WebMapActivity.
 */
package com.welrarix.unicom.SmartHome.view;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrarix.transnms.server.bo.base.ServiceUtils;
import com.welrarix.unicom.SmartHome.Constants;
import com.welrarix.unicom.SmartHome.MyApplication;
import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.Session;
import com.welrarix.unicom.SmartHome.net.ApiRequestListener;
import com.welrarix.unicom.SmartHome.net.SHomeApi;
import com.welrarix.unicom.SmartHome.pro.SHomeUserInfo;
import com.welrarix.unicom.SmartHome.service.PushService;
import com.welrarix.unicom.SmartHome.view.adapter.SmartWatchAdapter;
import com.welrarix.unicom.SmartHome.view.util.BaseActivity;
import com.welrarix.unicom.SmartHome.view.util.ProgressShow;
import com.welrarix.unicom.SmartHome.widget.SHomeMyHeaderListView;
import com.elterix.home.boco.SmartDeviceManageSrv;
import com.elterix.home.boco.json.QueryDeviceStatusInfo;
import com.elterix.home.boco.json.StringStatusInfo;
import com.elterix.home.entity.SmartDevice;

import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 关怀设备
 */

public class SmartWatchActicity extends BaseActivity implements ApiRequestListener, Observer {
    private SHomeMyHeaderListView sWatchList;
    private LinearLayout shomeTitleLeft, shomeTitleRight;
    private TextView mDetail, mBackbtn, mTitle;
    private Button addWatchBtn;
    /**
     * Last device list received, reused whenever the adapter is rebuilt, such as on a mode switch.
     */
    private List<SmartDevice> msDeviceList = new ArrayList<SmartDevice>();
    private ProgressShow progressDialog;
    /**
     * Set in initView from the application's session; onResume treats null as not logged in.
     */
    protected Session mSession;
    private SHomeUserInfo mSHomeUserInfo;
    /**
     * Edit-mode flag handed to each new SmartWatchAdapter; true while the title button reads "完成".
     */
    public boolean isDetail = false;
    private Context mContext = this;
    private SmartWatchAdapter mAdapter;
    /**
     * Request codes that let onActivityResult tell a return from adding apart from a return from
     * editing.
     */
    private final static int ADD = 95;
    private final static int UPDATE = 96;
    private int deleteindex = -1;

    @Override
    public void onSuccess(int method, Object obj) {
        // The dialog is closed for every method before dispatching.
        progressDismiss(progressDialog);
        switch (method) {
            case Constants.ACTION_GET_WATCH:
                sWatchList.onRefreshComplete();
                QueryDeviceStatusInfo result = (QueryDeviceStatusInfo) obj;
                if (result != null) {
                    // A non-null empty result leaves the shown list as it was, but msDeviceList is
                    // still replaced, so the next redraw shows it empty.
                    if (result.getData().size() > 0) {
                        LoadData(result.getData());
                    }
                    msDeviceList = result.getData();
                } else {
                    showShortToast(R.string.shome_server_error);
                }
                break;
        }
    }

    @Override
    public void onError(int method, Object obj) {
        progressDismiss(progressDialog);
        sWatchList.onRefreshComplete();
        switch (method) {

            case Constants.ACTION_DELETE_WATCH:
                // obj carries the error code as text and is parsed with Integer.valueOf, which
                // throws NumberFormatException on non-numeric text. A timeout shows the network
                // message and any other code shows the server message.
                showShortToast(Integer.valueOf(obj.toString()) == Constants.TIMEOUT_ERROR ? R.string.shome_server_internet_error : R.string.shome_server_error);
                break;
            case Constants.ACTION_GET_WATCH:
                sWatchList.onRefreshComplete();
                showShortToast(Integer.valueOf(obj.toString()) == Constants.TIMEOUT_ERROR ? R.string.shome_server_internet_error : R.string.shome_server_error);
                break;
        }
    }

    @Override
    public void update(Observable observable, Object obj) {
    }

    @Override
    protected void initView() {
        setContentView(R.layout.shome_ui_samrtwatch);
        shomeTitleLeft = (LinearLayout) this.findViewById(R.id.shome_title_left);
        shomeTitleRight = (LinearLayout) this.findViewById(R.id.shome_title_right);
        sWatchList = (SHomeMyHeaderListView) this.findViewById(R.id.shome_smartwatch);
        mDetail = (TextView) findViewById(R.id.shome_title_right_text);
        mDetail.setText("编辑");
        mBackbtn = (TextView) findViewById(R.id.shome_title_img_left);
        mTitle = (TextView) findViewById(R.id.shome_title_content);
        addWatchBtn = (Button) findViewById(R.id.add_watch_btn);
        shomeTitleLeft.setVisibility(View.VISIBLE);
        shomeTitleRight.setVisibility(View.VISIBLE);
        mBackbtn.setText("");
        mTitle.setText(R.string.home_care_des);
        mTitle.setVisibility(View.VISIBLE);
        mBackbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        shomeTitleRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Each tap flips the mode and label, then rebuilds the adapter so rows take the
                // new mode.
                if (isDetail) {
                    isDetail = false;
                    mDetail.setText("编辑");
                    LoadData(msDeviceList);
                } else {
                    isDetail = true;
                    mDetail.setText("完成");
                    LoadData(msDeviceList);
                }
            }
        });
        shomeTitleLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });

        sWatchList.setonRefreshListener(new SHomeMyHeaderListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A fresh dialog is created per refresh because progressDialog is overwritten by
                // every request.
                progressDialog = getProgressDialog(R.string.shome_progress_dialog_get_watch);
                progressDialog.show();
                SHomeApi.getWatch(mContext, SmartWatchActicity.this, mSession.getUserInfo().getUserPhone());
            }
        });
        addWatchBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(mContext, SmartWatchDeatail.class);
                // The detail screen is opened with type "1" here and with "2" from GoDetail,
                // paired with the ADD and UPDATE request codes.
                intent.putExtra("type", "1");
                startActivityForResult(intent, ADD);
            }
        });
        // The session must be fetched before the account check and the getWatch call below, which
        // read the user's account and phone from it.
        mModule = (MyApplication) getApplication();
        mSession = mModule.getSession();
        progressDialog = getProgressDialog(R.string.shome_progress_dialog_get_watch);
        progressDialog.show();
        // With no stored account the user is logged out: login flag cleared, push service stopped,
        // session id dropped, login screen opened and the app exited.
        if (mSession.getUserInfo().getUserAccount() == null) {
            mSession.setLogin(false);
            PushService.actionStop(this.getApplicationContext());
            mSession.getUserInfo().setJsesSionId(null);
            openActivity(LoginActivity.class);
            this.finish();
            mModule.exit();
        } else {
            SHomeApi.getWatch(mContext, SmartWatchActicity.this, mSession.getUserInfo().getUserPhone());
        }
    }

    private void LoadData(List<SmartDevice> sDeviceList) {
        // A new adapter is built on every load, so the edit flag takes effect only through
        // construction.
        mAdapter = new SmartWatchAdapter(this, mContext, sDeviceList, isDetail);
        sWatchList.setAdapter(mAdapter);
    }

    public void GoDetail(SmartDevice mSmartDevice) {
        Intent intent = new Intent();
        Bundle mBundle = new Bundle();
        // The device travels to the detail screen as a Serializable extra under "device".
        mBundle.putSerializable("device", mSmartDevice);
        intent.setClass(mContext, SmartWatchDeatail.class);
        intent.putExtras(mBundle);
        intent.putExtra("type", "2");
        startActivityForResult(intent, UPDATE);
    }

    public void deleteDevice(String deviceId, int position) {
        // Records the row position before the request is sent with the phone number and device id.
        deleteindex = position;
        progressDialog = getProgressDialog(R.string.shome_progress_dialog_delete_watch);
        progressDialog.show();
        SHomeApi.deleteWatch(mContext, this, mSession.getUserInfo().getUserPhone(), deviceId);
    }

    public void goWebHtml(String htmlString) {
        Intent intent = new Intent();
        intent.setClass(mContext, WebMapActivity.class);
        intent.putExtra("html", htmlString);
        startActivity(intent);
    }

    public void getHtmlCode(String link) {
        // The phone number is read on the UI thread before the task starts.
        new GetCodeTask(link, mSession.getUserInfo().getUserPhone()).execute();
    }

    private class GetCodeTask extends AsyncTask<Void, Void, StringStatusInfo> {
        private String link;
        private String number;

        public GetCodeTask(String link, String number) {
            this.link = link;
            this.number = number;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = getProgressDialog(R.string.shome_progress_dialog_get_code);
            progressDialog.show();
        }

        @Override
        protected StringStatusInfo doInBackground(Void... params) {
            StringStatusInfo result = new StringStatusInfo();
            try {
                SHomeUserInfo userInfos = SHomeUserInfo.getInstance();
                // The server URL is registered with the current JSESSIONID and SYSID before
                // initClient, then the remote SmartDeviceManageSrv is asked for an auth code for
                // the phone number.
                ServiceUtils.putServerUrl("BMDP_SERVER", "http://api.backend.example/service?" + "JSESSIONID=" + userInfos.getJsesSionId() + "&SYSID=" + userInfos.getSysId());
                ServiceUtils.initClient();
                result = ServiceUtils.getBO(SmartDeviceManageSrv.class)
                        .acquireH5AuthCode(number);
            } catch (UndeclaredThrowableException e) {
                result = new StringStatusInfo();
            } catch (Exception e) {
                result = new StringStatusInfo();
            }
            return result;
        }

        @Override
        protected void onPostExecute(StringStatusInfo result) {
            progressDismiss(progressDialog);
            if (result != null && result.getData().size() > 0) {
                // The first returned code is appended with "&", which assumes the link already has
                // a query string: a link ending in "?id=7" becomes "?id=7&authcode=" plus the
                // code.
                goWebHtml(link + "&authcode=" + result.getData().get(0));
            } else {
                Toast.makeText(mContext, "获取信息码出错", Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from a detail screen leaves edit mode and redraws the cached list first. The
        // list is fetched again only when the detail screen sets result to "yes".
        isDetail = false;
        mDetail.setText("编辑");
        LoadData(msDeviceList);
        if (requestCode == ADD) {
            if (data != null) {
                if (data.getStringExtra("result") != null && data.getStringExtra("result").equals("yes")) {
                    progressDialog = getProgressDialog(R.string.shome_progress_dialog_get_watch);
                    progressDialog.show();
                    SHomeApi.getWatch(mContext, SmartWatchActicity.this, mSession.getUserInfo().getUserPhone());
                }
            }
        } else if (requestCode == UPDATE) {
            if (data != null) {
                if (data.getStringExtra("result") != null && data.getStringExtra("result").equals("yes")) {
                    progressDialog = getProgressDialog(R.string.shome_progress_dialog_get_watch);
                    progressDialog.show();
                    SHomeApi.getWatch(mContext, SmartWatchActicity.this, mSession.getUserInfo().getUserPhone());
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null session is handled like a missing account in initView, here through Session.get
        // and the SHomeUserInfo singleton.
        if (mSession == null) {
            Session.get(mContext).setLogin(false);
            PushService.actionStop(this.getApplicationContext());
            SHomeUserInfo.getInstance().setJsesSionId(null);
            openActivity(LoginActivity.class);
            this.finish();
            mModule.exit();
        } else {
            if (mSession.isIndexRefresh()) {
                // The flag is cleared before lazyload, so one request causes one reload.
                mSession.setIndexRefresh(false);
                lazyload();
            }
        }
    }
}
