/*
 * Lists the sensor types a gateway supports and passes the chosen type on to the next adding step.
 * initData takes gatewayId and name from the intent extras and shows the name. When the gateway id
 * is non-empty, it asks SHomeApi.getSensorType for the types, with this activity as listener.
 * onSuccess turns the reply into name, bg_color and pic_url maps for SensorAddOneAdapter, keeping
 * the reply's order. A row tap reads the type number at the same index, adds it with the gateway
 * and place name to the received extras, and opens SensorAddTwo. initData writes to views looked
 * up in initView, so those lookups must have run first.
 */
package com.welrarix.unicom.SmartHome.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welrarix.unicom.SmartHome.Constants;
import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.net.ApiRequestListener;
import com.welrarix.unicom.SmartHome.net.SHomeApi;
import com.welrarix.unicom.SmartHome.view.adapter.SensorAddOneAdapter;
import com.welrarix.unicom.SmartHome.view.util.BaseActivity;
import com.welrarix.unicom.SmartHome.view.util.DialogShow;
import com.welrarix.unicom.SmartHome.view.util.GuideBarUtil;
import com.welrarix.unicom.SmartHome.view.util.TopBarUtil;
import com.elterix.home.app.SensorTypeInfo;
import com.elterix.home.boco.json.SensorTypeStatusInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * 内容摘要 : 传感器类型选择界面(查询网关下的所有传感器类型)
 */

public class SensorAddOne extends BaseActivity implements ApiRequestListener {

    /**
     * Bound at construction; it is used only as a reference to this activity.
     */
    private Context       context        = this;
    /**
     * Dismissed by both listenerPositive and listenerNegative.
     */
    private DialogShow    dlgError;
    /**
     * Holds the intent extras from initData. onItemClick adds to this same Bundle, so every extra
     * received here is also passed on to SensorAddTwo.
     */
    private Bundle        bundle;
    private ListView      lvwSensor;
    private TextView      txtPlaceName;
    private String        currentPlaceId;
    private String        gatewayId;
    private String        currentPlaceName = "";
    /**
     * Read from the "name" extra and forwarded under the key "placeName".
     */
    private String        placeName;
    /**
     * One map per sensor type, in the same order as sensorTypeInfoList, so adapter row i describes
     * sensorTypeInfoList entry i.
     */
    private List<Map<String, Object>> listSensor;
    private List<SensorTypeInfo>      sensorTypeInfoList;
    private String        sensorTypeId;

    /**
     * Receives what 37, which onSuccess and onError post after the sensor-type request returns.
     */
    @SuppressLint("HandlerLeak")
    private Handler       mHandler       = new Handler() {
                                             @Override
                                             public void handleMessage(Message msg) {
                                                 super.handleMessage(msg);
                                                 switch (msg.what) {
                                                     case 37:
                                                         break;
                                                 }
                                             }
                                         };


    @Override
    protected void initView() {

        setContentView(R.layout.shome_ui_sensor_add_one);
        txtPlaceName = (TextView) findViewById(R.id.shome_deploy_address);
        lvwSensor = (ListView) findViewById(R.id.shome_sensor_add_list);
        lvwSensor.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // arg2 is the tapped row's position and is used directly as an index into the
                // reply list, because the rows were built in that order. For example, tapping the
                // third row (arg2 = 2) sends the type number of the third entry.
                sensorTypeId = sensorTypeInfoList.get(arg2).getTypeno();
                bundle.putString("sensorTypeId", sensorTypeId);
                bundle.putString("gatewayId", gatewayId);
                bundle.putString("placeName", placeName);
                openActivity(SensorAddTwo.class, bundle);
                // Finishing removes this screen, so going back from SensorAddTwo does not land
                // here.
                finish();
            }

        });

        mModule.addActivity(this);

        initGuidebar();
    }


    protected void initGuidebar() {
        // Calls the base initActionbar directly, not the override in this class.
        super.initActionbar();

        // Java fills the array with five zeros, the value of View.VISIBLE, one per guide view
        // below.
        int[] guideVisibility = new int[5];
        View[] guideBar = { findViewById(R.id.shome_guidebar_point1)
                           ,findViewById(R.id.shome_guidebar_point2)
                           ,findViewById(R.id.shome_guidebar_point3)
                           ,findViewById(R.id.shome_guidebar_view1)
                           ,findViewById(R.id.shome_guidebar_view2) };

        // The last argument is the step number: SensorAddTwo passes 2 and SensorAddThree passes 3.
        GuideBarUtil.createGuideBar(context, guideBar, guideVisibility, 1);
    }


    @Override
    protected void initActionbar() {
        super.initActionbar();

        View[] topBar = { findViewById(R.id.shome_title_left)
                         ,findViewById(R.id.shome_title_right)
                         ,findViewById(R.id.shome_title_content) };

        String title = "选择需要添加的设备";
        // The left button and title are shown; the right element is hidden.
        TopBarUtil.createTopBar(context, topBar, new int[] { View.VISIBLE, View.INVISIBLE, View.VISIBLE }, title);
    }


    @Override
    protected void initData() {
        super.initData();
        bundle = getIntent().getExtras();
        // With no extras, nothing is requested and the list stays empty.
        if (bundle != null) {
            gatewayId = bundle.getString("gatewayId");
            placeName = bundle.getString("name");
            txtPlaceName.setText(placeName);

            if (gatewayId != null && !gatewayId.equals("")) {

                // The call is asynchronous; the reply arrives later in onSuccess or onError with
                // method ACTION_GET_SENSOR_TYPE.
                SHomeApi.getSensorType(context, this, gatewayId);

                // Shown at once; it stays empty until onSuccess sets an adapter.
                lvwSensor.setVisibility(View.VISIBLE);
            } else {
                lvwSensor.setVisibility(View.INVISIBLE);
                showShortToast("没有传感器所属网关信息");
            }

        }
    }


    class listenerPositive implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            dlgError.dismiss();
        }
    }


    class listenerNegative implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            dlgError.dismiss();
        }
    }

    @Override
    public void onSuccess(int method, Object arg1) {
        switch (method) {
            case Constants.ACTION_GET_SENSOR_TYPE:
                mHandler.sendEmptyMessage(37);

                SensorTypeStatusInfo sensorTypeStatusInfo = (SensorTypeStatusInfo) arg1;
                // Code 1000 takes the success path; any other code shows the server's description
                // instead.
                if (sensorTypeStatusInfo.getCode().intValue() == 1000) {

                    sensorTypeInfoList = sensorTypeStatusInfo.getData();
                    if (sensorTypeInfoList != null
                        && sensorTypeInfoList.size() > 0) {

                        // Each successful reply with data builds a fresh list, so earlier rows are
                        // not kept.
                        listSensor = new ArrayList<Map<String, Object>>();
                        for (int i = 0; i < sensorTypeInfoList.size(); i++) {
                            Map<String, Object> item = new HashMap<String, Object>();
                            item.put("name",
                                     sensorTypeInfoList.get(i).getName());
                            // A null color or icon is stored as an empty string, so the adapter
                            // receives a String for both keys.
                            item.put(
                                     "bg_color",
                                     (sensorTypeInfoList.get(i).getColor() == null) ? ""
                                                                                    : sensorTypeInfoList
                                                                                                        .get(i)
                                                                                                        .getColor());
                            item.put("pic_url",
                                     sensorTypeInfoList.get(i).getIcon() == null ? ""
                                                                                       : sensorTypeInfoList
                                                                                       .get(i)
                                                                                       .getIcon());
                            listSensor.add(item);

                        }
                    }

                    // A new adapter replaces any earlier one on every reply with code 1000.
                    SensorAddOneAdapter sensorTypeAdapter = new SensorAddOneAdapter(
                                                                                context,
                                                                                listSensor);
                    lvwSensor.setAdapter(sensorTypeAdapter);

                } else {
                    showShortToast(sensorTypeStatusInfo.getDes());
                }

                break;
        }
    }


    @Override
    public void onError(int method, Object arg1) {
        // arg1's text is parsed with Integer.valueOf, which throws NumberFormatException if the
        // text is not a number.
        int StateCode = Integer.valueOf(arg1.toString());
        switch (method) {
            case Constants.ACTION_GET_SENSOR_TYPE:
                mHandler.sendEmptyMessage(37);
                // Only these two codes show a message; any other code ends with no toast.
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

}
