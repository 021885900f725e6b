/*
 * Binds a newly found sensor to a room of the current place, and lets the user create a room first
 * if needed. initData reads the place, gateway and sensor ids from the extras and asks
 * SHomeApi.getAllAreaByPlaceId for the place's rooms. The top bar's right area opens a dialog, and
 * the name typed there goes to createArea. areaInfoList and areaNameList are kept in step, so one
 * row position indexes both; the selected row reaches mHandler as checkPosition. Done calls
 * bindingArea with the room at checkPosition and, on success, opens GatewayTypeQuerySetting. Each
 * request shows progressDialog, and its reply posts a message that mHandler uses to dismiss it.
 */
package com.welrarix.unicom.SmartHome.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welrarix.unicom.SmartHome.Constants;
import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.net.ApiRequestListener;
import com.welrarix.unicom.SmartHome.net.SHomeApi;
import com.welrarix.unicom.SmartHome.view.adapter.RoomAdapter;
import com.welrarix.unicom.SmartHome.view.util.BaseActivity;
import com.welrarix.unicom.SmartHome.view.util.DialogShow;
import com.welrarix.unicom.SmartHome.view.util.GuideBarUtil;
import com.welrarix.unicom.SmartHome.view.util.ProgressShow;
import com.welrarix.unicom.SmartHome.view.util.TopBarUtil;
import com.elterix.home.app.AreaInfo;
import com.elterix.home.boco.json.AreaStatusInfo;
import com.elterix.home.boco.json.StatusInfo;

import java.util.ArrayList;
import java.util.List;

/** 
 * 内容摘要 : 传感器绑定房间界面
 */

public class SensorAddThree extends BaseActivity implements View.OnClickListener,
                                                ApiRequestListener {

    private Context       context       = this;
    /**
     * Created anew on each tap of the title's right area; both listener classes read from or
     * dismiss the current one.
     */
    private DialogShow    dlgAdd;
    private Bundle        bundle;
    private ImageButton   btnAddRoom;
    private Button        btnAddSensor, btnDone;
    private TextView      txtPlaceName;
    private List<String>  mSpItem;
    /**
     * mRoomName holds the text typed in the new-room dialog, and createArea sends it as the new
     * room's name.
     */
    private String        mRoom, mRoomName;
    /**
     * Starts empty so bindingArea's size check holds before the room list arrives. It is replaced
     * by loaded data and appended to when a room is created.
     */
    private List<AreaInfo>areaInfoList  = new ArrayList<AreaInfo>();
    /**
     * Names shown in the room list, appended in the same order as areaInfoList so both lists share
     * positions.
     */
    private List<String>  areaNameList  = new ArrayList<String>();
    private String        currentPlaceId;
    private String        currentPlaceName;
    private String        gatewayId;
    private String        sensorTypeId;
    /**
     * Received from SensorAddTwo and sent with the room id in bindingArea.
     */
    private String        sensorId;
    /**
     * Set by a row tap, but bindingArea overwrites it from checkPosition before sending.
     */
    private String        areaId;
    private ListView      lvwRoom;
    /**
     * Defaults to 0, so Done with no selection reported binds the first room when one exists.
     */
    private int           checkPosition;

    /**
     * Replaced on each request; the handler dismisses whichever dialog this field holds at that
     * time.
     */
    private ProgressShow progressDialog;

    @SuppressLint("HandlerLeak")
    private Handler       mHandler      = new Handler() {
                                            @Override
                                            public void handleMessage(Message msg) {
                                                super.handleMessage(msg);
                                                Bundle data;
                                                switch (msg.what) {
                                                    // 24 follows a successful room-list reply, 25 a
                                                    // room-creation reply or an error from either
                                                    // request, and 39 a binding reply. Each of these
                                                    // only closes the progress dialog.
                                                    case 24:

                                                        progressDismiss(progressDialog);

                                                        break;

                                                    case 25:

                                                        progressDismiss(progressDialog);

                                                        break;

                                                    case 39:
                                                        progressDismiss(progressDialog);

                                                        break;

                                                    // Message 2 carries the selected row under
                                                    // "position". For example, a value of 1 makes
                                                    // bindingArea bind areaInfoList entry 1, the second
                                                    // room.
                                                    case 2:
                                                        // 房间列表中选中的位置
                                                        data = msg.getData();
                                                        checkPosition = data
                                                                             .getInt("position");
                                                        break;
                                                }
                                            }
                                        };


    @Override
    protected void initView() {
        // The layout is set before the lookups below so the ids resolve in it.
        setContentView(R.layout.shome_ui_sensor_add_three);

        txtPlaceName = (TextView) findViewById(R.id.shome_deploy_address);
        btnAddSensor = (Button) findViewById(R.id.shome_sensor_add_three_add_sensor);
        btnDone = (Button) findViewById(R.id.shome_sensor_add_three_done);
        btnAddSensor.setOnClickListener(this);
        btnDone.setOnClickListener(this);

        lvwRoom = (ListView) findViewById(R.id.shome_sensor_add_room_list);

        lvwRoom.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // This areaId is not the one sent, because bindingArea replaces it with the id at
                // checkPosition.
                areaId = areaInfoList.get(position).getId();

            }
        });

        mModule.addActivity(this);

        initGuidebar();
    }


    protected void initGuidebar() {
        // Calls the base initActionbar directly, not this class's override.
        super.initActionbar();

        int[] guideVisibility = new int[5];
        View[] guideBar = { findViewById(R.id.shome_guidebar_point1)
                           ,findViewById(R.id.shome_guidebar_point2)
                           ,findViewById(R.id.shome_guidebar_point3)
                           ,findViewById(R.id.shome_guidebar_view1)
                           ,findViewById(R.id.shome_guidebar_view2) };

        // 3 marks this screen as the third step; SensorAddOne passes 1 and SensorAddTwo passes 2.
        GuideBarUtil.createGuideBar(context, guideBar, guideVisibility, 3);
    }


    @Override
    protected void initActionbar() {
        super.initActionbar();

        // The same view as topBar[1]; tapping it opens the new-room dialog.
        LinearLayout layAdd = (LinearLayout) findViewById(R.id.shome_title_right);

        View[] topBar = { findViewById(R.id.shome_title_left)
                         ,findViewById(R.id.shome_title_right)
                         ,findViewById(R.id.shome_title_content) };

        String title = "添加传感器";
        // new int[3] holds three zeros, the value of View.VISIBLE, so the right element stays
        // visible here, whereas the other two steps pass INVISIBLE for it.
        TopBarUtil.createTopBar(context, topBar, new int[3], title);

        layAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dlgAdd = new DialogShow(context, R.style.SHome_DialogTheme);
                DisplayMetrics dm = new DisplayMetrics();
                // The fresh DisplayMetrics is replaced by the resources' own, whose width sizes
                // the dialog.
                dm = getResources().getDisplayMetrics();
                dlgAdd.setScreenWidth(dm.widthPixels);

                dlgAdd.setTitle(R.string.shome_dialog_input_new_room);
                dlgAdd.setMode(1);
                dlgAdd.setContentMode(1);
                dlgAdd.setMessage(R.string.shome_sensor_add_dialog);

                // 设置由应用提供的按钮及监听
                View.OnClickListener lsnlPositive = new listenerPositive();
                View.OnClickListener lsnlNegative = new listenerNegative();
                // The positive button creates the room; the negative one just closes the dialog.
                dlgAdd.setPositive(R.string.shome_dialog_send, lsnlPositive);
                dlgAdd.setNegative(R.string.shome_dialog_cancel, lsnlNegative);

                dlgAdd.show();
            }
        });
    }


    @Override
    protected void initData() {
        super.initData();
        bundle = getIntent().getExtras();

        if (bundle != null) {
            // SensorAddTwo puts "id" and "name" into the bundle it forwards, alongside gatewayId,
            // sensorTypeId and sensorId.
            currentPlaceId = bundle.getString("id");
            currentPlaceName = bundle.getString("name");
            gatewayId = bundle.getString("gatewayId");
            sensorTypeId = bundle.getString("sensorTypeId");
            sensorId = bundle.getString("sensorId");

            txtPlaceName.setText(currentPlaceName);

            // Closed by message 24 on success or message 25 on error.
            progressDialog = getProgressDialog(R.string.shome_progress_dialog_default);
            progressDialog.show();
            SHomeApi.getAllAreaByPlaceId(context, this, currentPlaceId);

        }

    }


    @Override
    public void onClick(View v) {

        // A new local Bundle that hides the field of the same name, so only the three keys below
        // reach SensorScanCapture.
        Bundle bundle = new Bundle();
        switch (v.getId()) {

            case R.id.shome_sensor_add_three_done:
                // 绑定房间并返回到设置页面
                bindingArea();

                break;

            case R.id.shome_sensor_add_three_add_sensor:
                // 返回到添加设备
                bundle.putString("gatewayId", gatewayId);
                bundle.putString("id", currentPlaceId);
                bundle.putString("name", currentPlaceName);
                openActivity(SensorScanCapture.class, bundle);
                // This screen is closed, so going back from SensorScanCapture does not return
                // here.
                finish();
                break;
        }
    }


    class listenerPositive implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // An empty name shows a toast and leaves the dialog open for another try.
            mRoomName = dlgAdd.getName().toString();
            if (mRoomName != null && !mRoomName.equals("")) {
                dlgAdd.dismiss();
                createArea();
            } else {
                showShortToast("请输入房间名称");
            }

        }
    }


    class listenerNegative implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            dlgAdd.dismiss();
        }
    }


    /**
     * 创建房间
     */
    private void createArea() {

        // Only the name is set; the place is passed to createArea as a separate argument.
        AreaInfo areaInfo = new AreaInfo();
        areaInfo.setName(mRoomName);

        progressDialog = getProgressDialog(R.string.shome_progress_dialog_default);
        progressDialog.show();
        // The reply arrives as ACTION_CREATE_AREA in onSuccess or onError.
        SHomeApi.createArea(context, this, areaInfo, currentPlaceId);
    }


    /**
     * 绑定房间
     */
    public void bindingArea() {

        // Covers both an empty list and an out-of-range position. With no rooms, size 0 and
        // checkPosition 0 give 0 <= 0, so a toast shows and nothing is sent.
        if (areaInfoList.size() <= checkPosition) {
            showShortToast("请先添加房间");
            return;
        }
        areaId = areaInfoList.get(checkPosition).getId();

        progressDialog = getProgressDialog(R.string.shome_progress_dialog_default);
        progressDialog.show();

        // The reply arrives as ACTION_BINDING_AREA; success moves on to GatewayTypeQuerySetting.
        SHomeApi.bindingArea(context, this, sensorId, areaId);

    }


    @Override
    public void onSuccess(int method, Object arg1) {
        switch (method) {
            case Constants.ACTION_GET_ALL_AREA_INFO:

                //查询地点的所有房间
                mHandler.sendEmptyMessage(24);

                AreaStatusInfo areaStatusInfo = (AreaStatusInfo) arg1;
                if (areaStatusInfo.getCode().intValue() == 1000) {

                    // The field is replaced with the server's list, while areaNameList is appended
                    // to, not cleared.
                    areaInfoList = areaStatusInfo.getData();
                    // A reply without data leaves an empty list, so created rooms can be appended.
                    if (areaInfoList == null) {
                        areaInfoList = new ArrayList<AreaInfo>();
                    }
                    // With no rooms in the reply, no adapter is set here.
                    if (areaInfoList != null && areaInfoList.size() > 0) {
                        for (int i = 0; i < areaInfoList.size(); i++) {
                            String areaName = areaInfoList.get(i).getName();
                            areaNameList.add(areaName);
                        }

                        lvwRoom.setAdapter(new RoomAdapter(context,
                                                           areaNameList,
                                                           mHandler, RoomAdapter.VISIBLE_MODE, -1));
                    }
                } else {
                    showShortToast(areaStatusInfo.getDes());
                }
                break;
            case Constants.ACTION_CREATE_AREA:

                mHandler.sendEmptyMessage(25);

                AreaStatusInfo createAreaInfo = (AreaStatusInfo) arg1;
                if (createAreaInfo.getCode().intValue() == 1000) {

                    // This local list hides the field, which is why the loop below names
                    // SensorAddThree.this.areaInfoList. The new ArrayList is replaced by the reply
                    // at once.
                    List<AreaInfo> areaInfoList = new ArrayList<AreaInfo>();
                    areaInfoList = createAreaInfo.getData();
                    if (areaInfoList != null && areaInfoList.size() > 0) {
                        for (int i = 0; i < areaInfoList.size(); i++) {
                            String areaName = areaInfoList.get(i).getName();
                            areaNameList.add(areaName);
                            // Name and info are appended together, keeping both lists' positions
                            // aligned. For example, with two rooms loaded, a created room becomes
                            // position 2 in both.
                            SensorAddThree.this.areaInfoList
                                                           .add(areaInfoList
                                                                            .get(i));
                        }

                        // A new adapter over the full name list shows loaded and created rooms
                        // together.
                        lvwRoom.setAdapter(new RoomAdapter(context,
                                                           areaNameList,
                                                           mHandler, RoomAdapter.VISIBLE_MODE, -1));
                    }
                } else {
                    showShortToast(createAreaInfo.getDes());
                }

                break;

            case Constants.ACTION_BINDING_AREA:
                mHandler.sendEmptyMessage(39);

                StatusInfo status = (StatusInfo) arg1;
                if (status.getCode().intValue() == 1000) {
                    // On success, the place id and name go to GatewayTypeQuerySetting and this
                    // screen closes.
                    showShortToast("绑定成功");

                    Bundle bundle = new Bundle();
                    bundle.putString("id", currentPlaceId);
                    bundle.putString("name", currentPlaceName);
                    openActivity(GatewayTypeQuerySetting.class, bundle);
                    finish();
                } else {
                    showShortToast(status.getDes());
                }

                break;
        }
    }


    @Override
    public void onError(int method, Object arg1) {
        // arg1's text is parsed with Integer.valueOf, which throws NumberFormatException on
        // non-numeric text.
        int StateCode = Integer.valueOf(arg1.toString());
        switch (method) {
            case Constants.ACTION_GET_ALL_AREA_INFO:
            case Constants.ACTION_CREATE_AREA:
                // List and creation errors share message 25, which also dismisses the dialog.
                mHandler.sendEmptyMessage(25);
                if (Constants.BUSSINESS_ERROR == StateCode) {
                    // 服务器连接不上
                    showShortToast(R.string.shome_server_error);
                } else if (Constants.TIMEOUT_ERROR == StateCode) {
                    // 网络断开
                    showShortToast(R.string.shome_server_internet_error);
                }
                break;
            case Constants.ACTION_SEARCH_SENSOR:
                mHandler.sendEmptyMessage(38);
                if (Constants.BUSSINESS_ERROR == StateCode) {
                    // 服务器连接不上
                    showShortToast(R.string.shome_server_error);
                } else if (Constants.TIMEOUT_ERROR == StateCode) {
                    // 网络断开
                    showShortToast(R.string.shome_server_internet_error);
                }
                break;
            case Constants.ACTION_BINDING_AREA:
                // Closes the dialog; the screen stays open, so Done can be tried again.
                mHandler.sendEmptyMessage(39);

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
