/*
 * Second step of adding a sensor: registers it with the gateway, then waits for the sensor to
 * report before moving on to room binding. Next calls SHomeApi.addSensor with gatewayId and
 * serialno from the extras. A reply code other than 1000 opens SensorAddTwoFailure and closes this
 * screen; code 1000 switches UDPClientDemo to scanning and opens MainTabActivity without closing
 * this one. Because this activity observes mSession, update still runs afterwards. On
 * ACTION_SEARCH_SENSOR it passes UDPClientDemo's sensor id to SensorAddThree, stops the scan and
 * finishes. bundle carries the received extras through each of these screens.
 */
package com.welrarix.unicom.SmartHome.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrarix.unicom.SmartHome.Constants;
import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.UDPClient.UDPClientDemo;
import com.welrarix.unicom.SmartHome.net.ApiRequestListener;
import com.welrarix.unicom.SmartHome.net.SHomeApi;
import com.welrarix.unicom.SmartHome.view.util.BaseActivity;
import com.welrarix.unicom.SmartHome.view.util.GuideBarUtil;
import com.welrarix.unicom.SmartHome.view.util.ProgressShow;
import com.welrarix.unicom.SmartHome.view.util.TopBarUtil;
import com.elterix.home.app.SensorInfo;
import com.elterix.home.boco.json.StatusInfo;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/** 
 * 内容摘要 : 传感器添加第二步
 */

public class SensorAddTwo extends BaseActivity implements View.OnClickListener,
                                               ApiRequestListener, Observer {

    private Context       context = this;
    /**
     * initView shows the single layout and hides the multi layout.
     */
    private LinearLayout  lvSingle, lvMulti;
    private TextView      txtPlaceName;
    private TextView      txtContent;
    private Button        btnNext;
    private List<SensorInfo> sensorStatusInfoList;
    /**
     * The received extras, or an empty Bundle when there are none. It is forwarded to the failure
     * screen, MainTabActivity and SensorAddThree.
     */
    private Bundle           bundle;
    private String           gatewayId;
    /**
     * Sent with gatewayId to addSensor.
     */
    private String           serialno;
    /**
     * Forwarded as "id" once the sensor is added.
     */
    private String           id;
    private String           placeName;

    /**
     * Written nowhere else.
     */
    private boolean          isSuccess = false;
    private ProgressShow     progressDialog;

    /**
     * 67 follows the addSensor reply, success or error; both cases only close the progress dialog.
     */
    @SuppressLint("HandlerLeak")
    private Handler        mHandler  = new Handler() {
                                          @Override
                                          public void handleMessage(Message msg) {
                                              super.handleMessage(msg);
                                              switch (msg.what) {
                                                  case 67:
                                                  case 38:
                                                      progressDismiss(progressDialog);

                                                      break;
                                              }
                                          }
                                      };



    @Override
    protected void initView() {
        setContentView(R.layout.shome_ui_sensor_add_two);

        txtPlaceName = (TextView) findViewById(R.id.shome_deploy_address);
        txtContent = (TextView) findViewById(R.id.shome_sensor_add_content);
        String str = getResources().getString(R.string.shome_sensor_add_open);
        // Eight spaces indent the first line of the instructions.
        txtContent.setText("        " + str);

        lvSingle = (LinearLayout) findViewById(R.id.shome_sensor_add_layout_single);
        lvMulti = (LinearLayout) findViewById(R.id.shome_sensor_add_layout_multi);
        lvSingle.setVisibility(View.VISIBLE);
        lvMulti.setVisibility(View.GONE);

        btnNext = (Button) findViewById(R.id.shome_sensor_add_next);
        btnNext.setOnClickListener(this);

        // update is reached through this registration with mSession, and that is how the sensor
        // report moves the flow on to SensorAddThree.
        mSession.addObserver(this);
        mModule.addActivity(this);

        initGuidebar();
    }


    protected void initGuidebar() {
        super.initActionbar();

        int[] guideVisibility = new int[5];
        View[] guideBar = { findViewById(R.id.shome_guidebar_point1)
                           ,findViewById(R.id.shome_guidebar_point2)
                           ,findViewById(R.id.shome_guidebar_point3)
                           ,findViewById(R.id.shome_guidebar_view1)
                           ,findViewById(R.id.shome_guidebar_view2) };

        // 2 marks the second step, between SensorAddOne's 1 and SensorAddThree's 3.
        GuideBarUtil.createGuideBar(context, guideBar, guideVisibility, 2);
    }


    @Override
    protected void initActionbar() {
        super.initActionbar();

        View[] topBar = { findViewById(R.id.shome_title_left)
                         ,findViewById(R.id.shome_title_right)
                         ,findViewById(R.id.shome_title_content) };

        String title = "添加传感器";
        // The left button and title are shown; the right element is hidden.
        TopBarUtil.createTopBar(context, topBar, new int[] { View.VISIBLE, View.INVISIBLE, View.VISIBLE }, title);
    }


    @Override
    protected void initData() {
        super.initData();
        bundle = getIntent().getExtras();
        if (bundle != null) {

            gatewayId = bundle.getString("gatewayId");
            serialno = bundle.getString("serialno");
            id = bundle.getString("id");
            placeName = bundle.getString("placeName");

            txtPlaceName.setText(placeName);

        } else {
            // An empty Bundle gives the later putString calls and screen launches a target when no
            // extras came in.
            bundle = new Bundle();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shome_sensor_add_next:
                // 下一步,添加传感器
                progressDialog = getProgressDialog(R.string.shome_progress_dialog_default);
                progressDialog.show();
                SHomeApi.addSensor(context, this, gatewayId, serialno);
                break;
        }
    }



    @Override
    public void onSuccess(int method, Object arg1) {
        switch (method) {
            case Constants.ACTION_ADD_SENSOR:
                mHandler.sendEmptyMessage(67);
                // getCode() is unboxed for the comparison; any code other than 1000 goes to the
                // failure screen.
                if (((StatusInfo) arg1).getCode() != 1000) {
                    // 添加失败：进入未发现传感器页面，可重新搜索
                    openActivity(SensorAddTwoFailure.class, bundle);
                    finish();
                    break;
                }
                // 开始等待新传感器的上报（Session通知38）
                UDPClientDemo.setScanSensor(true);
                // id and name are added to the same bundle that update later sends to
                // SensorAddThree.
                bundle.putString("id", id);
                bundle.putString("name", placeName);
                // There is no finish here: this activity stays alive and observing so that update
                // can move on to SensorAddThree.
                openActivity(MainTabActivity.class, bundle);
                break;
        }
    }


    @Override
    public void onError(int method, Object arg1) {
        // arg1's text is parsed as an int. A failed request leaves this screen open, so Next can
        // be tapped again.
        int StateCode = Integer.valueOf(arg1.toString());
        switch (method) {
            case Constants.ACTION_ADD_SENSOR:
                mHandler.sendEmptyMessage(67);
                if (Constants.BUSSINESS_ERROR == StateCode) {
                    // 服务器连接不上
                    showShortToast(R.string.shome_server_error);
                } else if (Constants.TIMEOUT_ERROR == StateCode) {
                    // 网络断开
                    showShortToast(R.string.shome_server_internet_error);
                }
                break;
        }
    }


    @Override
    public void update(Observable observable, Object data) {
        // isFinishing is true once finish has been called, so a repeat notification cannot open
        // SensorAddThree twice. Other notification values are ignored.
        if (data instanceof Integer
            && (Integer) data == mSession.ACTION_SEARCH_SENSOR && !isFinishing()) {

            // The sensor id must be read before it is cleared below.
            bundle.putString("sensorId", UDPClientDemo.getSensorId());
            openActivity(SensorAddThree.class, bundle);

            // Scanning is turned off and the stored id cleared, so a later scan does not reuse
            // this sensor's id.
            UDPClientDemo.setScanSensor(false);
            UDPClientDemo.setSensorId(null);

            finish();

        }
    }
}
