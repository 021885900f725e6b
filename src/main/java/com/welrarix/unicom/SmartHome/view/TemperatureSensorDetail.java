/*
 * Shows the details of one sensor and lets the user rename it, remove it, or open its history and
 * settings screens. initData reads the launch extras, shows a progress dialog and requests the
 * sensor info. The reply comes back through onSuccess or onError, keyed by a method constant. The
 * info branch fills the views from the first SensorInfo in the reply and from session maps keyed
 * by the place id. Dialog listeners start the rename and delete requests, and each reply branch
 * posts a message to mHandler to close the progress dialog. sensorInfoList, progressDialog,
 * dlgName, dlgDelete and mName are shared between the click handlers and the reply handlers.
 */
package com.welrarix.unicom.SmartHome.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrarix.unicom.SmartHome.Constants;
import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.net.ApiRequestListener;
import com.welrarix.unicom.SmartHome.net.SHomeApi;
import com.welrarix.unicom.SmartHome.view.util.BaseActivity;
import com.welrarix.unicom.SmartHome.view.util.DialogShow;
import com.welrarix.unicom.SmartHome.view.util.ProgressShow;
import com.welrarix.unicom.SmartHome.view.util.SwitchButton;
import com.welrarix.unicom.SmartHome.view.util.TopBarUtil;
import com.elterix.home.app.SensorInfo;
import com.elterix.home.boco.json.SensorStatusInfo;
import com.elterix.home.boco.json.StatusInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 温度传感器设备
 */
public class TemperatureSensorDetail extends BaseActivity implements OnClickListener, ApiRequestListener {

    /**
     * Set when the activity is constructed, so it is the activity itself; it is passed to every
     * SHomeApi call and DialogShow constructor.
     */
    private Context context = this;
    
    // 网关或区域名称
    private String titleName = "网关1";

    // 传感器名称
    private String sensorName = "温度传感器1";

    // 传递过来的参数id
    private String currentPlaceId;

    // 传递过来的名称
    private String currentPlaceName; 

    // 传感器Id
    private String sensorId; 
    
    // 传感器类型
    private String sensorType; 

    // 布局控件
    private TextView txtName;     // 传感器名称(名称修改)(别名)
    private TextView modifyName;  // 修改按钮
    private TextView txtType;     // 传感器类型
    private TextView txtNo;       // 传感器序列号
    /**
     * Shows the same battery string that is parsed into proBattery's progress value.
     */
    private TextView txtBattery;  // 传感器电池剩余电量
    private ProgressBar proBattery;   // 电池电量
    /**
     * Its checked state comes from whether the session's sensor-id string for the place contains
     * this sensor's id, not from the reply.
     */
    private SwitchButton mBtnShow;             // 传感器是否显示 开/关
    private TextView txtState;          // 传感器状态
    private TextView txtLocation;       // *传感器位置 
    private Button btnQueryWarning; // 查看传感器设置按钮
    private Button btnMove; // 移出布放按钮 

    // 查看历史数据(整体按钮)
    private RelativeLayout relativeShow;

    // 对话框
    private DialogShow dlgName;
    /**
     * Rebuilt on every click of the move button; both delete listeners read this field to dismiss
     * it.
     */
    private DialogShow dlgDelete;
    
    /**
     * Holds the launch extras; onClick and the delete-success branch use their own local Bundle
     * objects instead.
     */
    private Bundle bundle;

    // 进度条
    private ProgressShow progressDialog;

    // 传感器信息
    private List<SensorInfo> sensorInfoList = new ArrayList<SensorInfo>();
    
    // 修改后的传感器名称
    private String mName;

    private int mIsStart = 0;

    private int mIsShow = 0;

    /**
     * Binds the views and registers this activity as click listener on five of them, so every tap
     * lands in onClick's switch.
     */
    @Override
    protected void initView() {
        // 加载布局文件
        setContentView(R.layout.shome_ui_temper_sensor_detail);

        txtName = (TextView) findViewById(R.id.shome_temper_sensor_name);               // 传感器名称(名称修改)(别名)
        modifyName = (TextView) findViewById(R.id.shome_temper_sensor_modify_name);     // 传感器修改button
        txtType = (TextView) findViewById(R.id.shome_temper_sensor_type);               // 传感器类型
        txtNo = (TextView) findViewById(R.id.shome_temper_sensor_no);                   // 传感器序列号
        txtBattery = (TextView) findViewById(R.id.shome_temper_sensor_battery_num);     // 传感器电池剩余电量
        proBattery = (ProgressBar) findViewById(R.id.shome_temper_sensor_battery);      // 电池电量
        // 传感器是否显示 开/关
        mBtnShow = (SwitchButton) findViewById(R.id.shome_temper_sensor_show); 
        txtState = (TextView) findViewById(R.id.shome_temper_sensor_state);             // 传感器状态
        txtLocation = (TextView) findViewById(R.id.shome_temper_sensor_location);       // *传感器位置 
        btnQueryWarning = (Button) findViewById(R.id.shome_temper_sensor_select);       // 查看传感器设置按钮
        btnMove = (Button) findViewById(R.id.shome_temper_sensor_move);                 // 移出布放按钮 
        relativeShow = (RelativeLayout) findViewById(R.id.shome_temper_sensor_layout_history);

        txtName.setOnClickListener(this);
        modifyName.setOnClickListener(this);
        btnQueryWarning.setOnClickListener(this);
        btnMove.setOnClickListener(this);
        // The whole history row is clickable and shares the history case in onClick.
        relativeShow.setOnClickListener(this);
        
        // 添加Activity到堆栈
        mModule.addActivity(this);
    }

    /**
     * Without extras no request is sent, so the views keep their layout text and sensorInfoList
     * stays empty.
     */
    @Override
    protected void initData() {
        super.initData();

        Intent intent = getIntent();
        bundle = intent.getExtras();
        
        if (bundle != null) {
            // "id" and "name" identify the place the sensor belongs to; they are passed on to the
            // history screen and back to the gateway screen after a delete.
            currentPlaceId = bundle.getString("id");
            currentPlaceName = bundle.getString("name");
            sensorId = bundle.getString("sensorId");
            sensorName = bundle.getString("sensorName");
            titleName = bundle.getString("titleName");
            sensorType = bundle.getString("sensorType");

            // 获得进度条
            progressDialog = getProgressDialog(R.string.shome_progress_dialog_default);
            // 显示进度条
            progressDialog.show();
            
            // 得到传感器信息
            SHomeApi.getSensorInfo(context, this, sensorId);
        }
        
        // 设置开关切换后响应
        mBtnShow.setOnChangeListener(new SwitchButton.OnSwitchChangedListener() {

            // Only logs and toasts the new state; it sends no request and does not change the
            // session maps.
            @Override
            public void onSwitchChange(SwitchButton switchView, boolean isChecked) {
                Log.d("switchButton", isChecked ? "开" : "关");
                showShortToast(isChecked ? "开" : "关");
            }
        });
    }

    /**
     * Left and centre title parts are shown and the right part is hidden; the centre shows
     * titleName from the extras.
     */
    @Override
    protected void initActionbar() {
        super.initActionbar();
        View viewTitleLeft = findViewById(R.id.shome_title_left);
        View viewTitleRight = findViewById(R.id.shome_title_right);
        View viewTitleContent = findViewById(R.id.shome_title_content);
        // 设置标题栏
        TopBarUtil.createTopBar(context, new View[] {viewTitleLeft, viewTitleRight, viewTitleContent},
                new int[] {View.VISIBLE, View.INVISIBLE, View.VISIBLE},
                titleName);
    }

    @Override
    public void onClick(View v) {
        
        // A fresh Bundle per click; only the history and settings cases fill it.
        Bundle bundle = new Bundle();
        switch (v.getId())
        {
        // Tapping the name opens the same editable rename dialog as the modify button, with the
        // input-sensor title.
        case R.id.shome_temper_sensor_name:     // 传感器名称
            // 创建对话框对象
            dlgName = new DialogShow(context, R.style.SHome_DialogTheme);
            // Dialog 屏幕适配
            DisplayMetrics mcName = new DisplayMetrics();
            mcName = getResources().getDisplayMetrics();
            dlgName.setScreenWidth(mcName.widthPixels);

            // 设置Dialog 内容
            dlgName.setTitle(R.string.shome_dialog_input_sensor);            // 设置对话框标题信息
            dlgName.setName(txtName.getText().toString().trim());            // 获得当前名称

            dlgName.setMode(DialogShow.TAG_MULTI_MODE);                      // 设置模式
            // 设置当前信息
            dlgName.setName(txtName.getText().toString());
            dlgName.setContentMode(DialogShow.TXT_EDIT_MODE);                // 模式 可编辑

            // listener
            listenerPositiveName lsnlPosNameInput = new listenerPositiveName();
            // Both buttons get new listener objects per dialog; the positive one sends the rename
            // and the negative one only dismisses.
            listenerNegativeName lsnlNagNameInput = new listenerNegativeName();

            // 设置PositiveButton
            dlgName.setPositive(R.string.shome_dialog_send, lsnlPosNameInput);

            // 设置NegativeButton
            dlgName.setNegative(R.string.shome_dialog_cancel, lsnlNagNameInput);

            // 显示
            dlgName.show();

            break;
        // Same rename dialog as the name case, but titled with the gateway-modify string.
        case R.id.shome_temper_sensor_modify_name:     // 别名修改按钮
            // 创建对话框对象
            dlgName = new DialogShow(context, R.style.SHome_DialogTheme);
            // Dialog 屏幕适配
            DisplayMetrics mc = new DisplayMetrics();
            mc = getResources().getDisplayMetrics();
            dlgName.setScreenWidth(mc.widthPixels);

            // 设置Dialog 内容
            dlgName.setTitle(R.string.shome_dialog_modify_gateway);          // 设置对话框标题信息
            // 当前Button 的信息
            dlgName.setName(txtName.getText().toString().trim());            // 获得当前名称
 
            dlgName.setMode(DialogShow.TAG_MULTI_MODE);                      // 设置模式
            // 设置当前信息
            dlgName.setName(txtName.getText().toString());
            // 设置对话框模式，正常、消息、文本
            dlgName.setContentMode(DialogShow.TXT_EDIT_MODE);                // 模式 可编辑

            // listener
            listenerPositiveName lsnlPosName = new listenerPositiveName();
            listenerNegativeName lsnlNagName = new listenerNegativeName();
            
            // 设置PositiveButton
            dlgName.setPositive(R.string.shome_dialog_send,lsnlPosName);
            
            // 设置NegativeButton
            dlgName.setNegative(R.string.shome_dialog_cancel, lsnlNagName);

            // 显示
            dlgName.show();

            break;
        // Both ids open the history screen with the sensor as the method 42 reply gave it; without one, nothing opens.
        case R.id.shome_temper_sensor_layout_history:
        case R.id.shome_temper_sensor_history:
            // The list is filled only by a successful info reply, so the history screen cannot
            // open before one arrives.
            if (sensorInfoList.isEmpty()) {
                break;
            }
            SensorInfo info = sensorInfoList.get(0);
            bundle.putString("id", currentPlaceId);
            bundle.putString("name", currentPlaceName);
            bundle.putString("sensorId", sensorId);
            bundle.putString("sensorName", sensorName);
            bundle.putString("sensorType", sensorType);
            bundle.putString("gatewayName", titleName);
            bundle.putString("gatewayId", info.getGatewayid());
            bundle.putString("roomName", info.getAreaname());
            // Taken from the text view rather than the reply, so a name changed by a successful
            // rename is what the history screen receives.
            bundle.putString("alias", txtName.getText().toString());
            bundle.putString("serialno", info.getSerialno());
            bundle.putString("bgColor", info.getColor());
            bundle.putString("imgIco", info.getIcon());
            // A null status is sent as "0"; for example, status 1 becomes "1".
            bundle.putString("status", (info.getStatus() == null ? 0 : info.getStatus()) + "");
            bundle.putString("battery", info.getBattery() == null ? "0" : info.getBattery());
            bundle.putString("htmlValue", info.getHtmlValue());
            openActivity(TemperatureSensorDetailShow.class, bundle);
            break;
        // The settings screen receives only the sensor id, name and type.
        case R.id.shome_temper_sensor_select:
            bundle.putString("sensorId", sensorId);
            bundle.putString("sensorName", sensorName);
            bundle.putString("sensorType", sensorType);
            openActivity(SensorSettingInFo.class, bundle);
            break;
        // Removal goes through a confirmation dialog; only its positive button calls deleteSensor.
        case R.id.shome_temper_sensor_move:
            // 创建对话框对象
            dlgDelete = new DialogShow(context, R.style.SHome_DialogTheme);
            // Dialog 屏幕适配
            DisplayMetrics mcDelete = new DisplayMetrics();
            mcDelete = getResources().getDisplayMetrics();
            dlgDelete.setScreenWidth(mcDelete.widthPixels);
            dlgDelete.setMode(DialogShow.TAG_MULTI_MODE);
            // 设置Dialog 内容
            dlgDelete.setTitle(R.string.shome_dialog_delete_sensor);         // 设置对话框标题信息
            dlgDelete.setContentMode(DialogShow.TXT_TEXT_MODE);
            String message = getResources().getString(R.string.shome_dialog_delete_content);
            // For a displayed name 温度传感器1, the message ends in "温度传感器1吗？".
            String name = txtName.getText().toString() == null ? "" : txtName.getText().toString();
            dlgDelete.setMessage(message + name + "吗？");
            
            // listener
            ListenerPositiveDelete listPosDelete = new ListenerPositiveDelete();
            ListenerNegativeDelete listNagDelete = new ListenerNegativeDelete();
            
            // 设置PositiveButton
            dlgDelete.setPositive(R.string.shome_dialog_send,listPosDelete);

            // 设置NegativeButton
            dlgDelete.setNegative(R.string.shome_dialog_cancel,listNagDelete);

            // 显示
            dlgDelete.show();
            break;
        default:
            break;
        }
    }

    /**
     * 取消listener
     */
    class listenerNegativeName implements OnClickListener {
        /**
         * Cancelling leaves the displayed name and mName unchanged.
         */
        @Override
        public void onClick(View v) {
            // 隐藏
            dlgName.dismiss();
        }

    } 

    /**
     * 发送变更传感器名称请求
     */
    class listenerPositiveName implements OnClickListener {
        /**
         * The dialog closes right after the request is sent; the outcome shows later as a toast
         * from the ACTION_UPDATE_SENSOR branches.
         */
        @Override
        public void onClick(View v) {
            // 提交名称修改
            updateSensor();
            // 隐藏
            dlgName.dismiss();
        }
    }

    /**
     * 删除Sensor
     */
    public void deleteSensor() {
        // 进度条
        progressDialog = getProgressDialog(R.string.shome_progress_dialog_default);
        // Replaces progressDialog; it is closed by INT_HANDLER_SENSOR_STATUS_NEW_DEL from either
        // delete reply branch.
        progressDialog.show();

        // The reply arrives in onSuccess or onError under ACTION_DELETE_SENSOR.
        SHomeApi.deleteSensor(context, this, sensorId);
    }

    /**
     * 提交变更传感器名称请求
     */
    private void updateSensor() {
        // Kept in a field so the success branch can display it; txtName changes only once the
        // server answers with code 1000.
        mName = dlgName.getName().toString();
        SHomeApi.updateSensor(context, this, sensorId, mName);
    }

    /**
     * arg1 is cast to the reply type of each method: StatusInfo for update and delete,
     * SensorStatusInfo for info. In every branch code 1000 means success; any other code shows the
     * reply's description.
     */
    @Override
    public void onSuccess(int method, Object arg1) {
        switch (method){
        case Constants.ACTION_UPDATE_SENSOR:
            StatusInfo updateStatus = (StatusInfo) arg1;
            if(updateStatus.getCode() == 1000){
                showShortToast("修改成功");
                txtName.setText(mName);
            }else{
                showShortToast(updateStatus.getDes());
            }
            break;
        case Constants.ACTION_DELETE_SENSOR:
            // 隐藏进度条
            mHandler.sendEmptyMessage(INT_HANDLER_SENSOR_STATUS_NEW_DEL);
            // 删除是否成功信息
            StatusInfo status = (StatusInfo) arg1;
            if(status.getCode() == 1000){
                showShortToast("删除成功");
                // Returns to the gateway screen for the same place, then finish removes this
                // screen so Back does not return to the removed sensor.
                Bundle bundle = new Bundle();
                bundle.putString("id", currentPlaceId);
                bundle.putString("name", currentPlaceName);
                openActivity(GatewayTypeQuerySetting.class, bundle);
                // 结束当前Activity
                finish();
            }else{
                showShortToast(status.getDes());
            }
            break;
        case Constants.ACTION_GET_SENSOR_INFO:
            // 隐藏进度条
            mHandler.sendEmptyMessage(INT_HANDLER_PROCESS_DISMISS);
            SensorStatusInfo sensorStatusInfo = (SensorStatusInfo) arg1;
            if(sensorStatusInfo.getCode() == 1000){
                // 赋值全局变量
                sensorInfoList = new ArrayList<SensorInfo>();
                // Replaces the list created on the line above with the reply's data.
                sensorInfoList = sensorStatusInfo.getData();
                
                // 传感器id
                String sensorId = sensorInfoList != null && sensorInfoList.size() > 0
                        ? sensorInfoList.get(0).getId() : null;
                
                // 从Session中获得当前id下的传感器id
                Map<String, String> sensorIdsMap = mSession.getSensorIdsMap();
                Map<String, String> isstartsMap = mSession.getIsstartsMap();
                
                // 获得string    place下包含的传感器id list
                String strSensorIds = sensorIdsMap.get(currentPlaceId);
                // A place with no entry becomes "", so indexOf below finds nothing and the switch
                // is turned off.
                if (strSensorIds == null) {
                    strSensorIds = "";
                }
                
                // 获得string    place下传感器状态(start & stop)
                String strIsstarts = isstartsMap.get(currentPlaceId);
                
                // 数据处理
                if (sensorInfoList != null && sensorInfoList.size() > 0) {
                    // 名称
                    if (sensorInfoList.get(0).getAlias() != null) {
                        // The alias from the server wins; without one the name from the extras is
                        // shown.
                        txtName.setText(sensorInfoList.get(0).getAlias());
                    } else {
                        txtName.setText(sensorName);
                    }
                    
                    // 传感器类型
                    if (sensorInfoList.get(0).getTypename() != null) {
                        txtType.setText(sensorInfoList.get(0).getTypename());
                    } else {
                        txtType.setText("");
                    }
                    
                    // 传感器序列号
                    if (sensorInfoList.get(0).getSerialno() != null) {
                        txtNo.setText(sensorInfoList.get(0).getSerialno());
                    } else {
                        txtNo.setText("");
                    }
                    
                    // 传感器电池剩余电量
                    if (sensorInfoList.get(0).getBattery() != null) {
                        txtBattery.setText(sensorInfoList.get(0).getBattery());
                    } else {
                        txtBattery.setText("");
                    }
                    
                     // 电池电量
                    if (sensorInfoList.get(0).getBattery() != null) {
                        // The battery string is parsed as an int, for example "85" gives progress
                        // 85; a value that isn't a plain integer makes Integer.valueOf throw.
                        proBattery.setProgress(Integer.valueOf(sensorInfoList.get(0).getBattery()));
                    } else {
                        proBattery.setProgress(0);
                    }
                    
                    // 传感器位置 
                    if (sensorInfoList.get(0).getAreaname() != null) {
                        txtLocation.setText(sensorInfoList.get(0).getAreaname());
                    } else {
                        txtLocation.setText("");
                    }

                    // 传感器是否显示 开/关
                    if (strSensorIds.indexOf(sensorId) == -1) {
                        mBtnShow.setChecked(false); 
                    } else {
                        mBtnShow.setChecked(true);
                    }
                    
                    // 传感器状态
                    // 1:在线 0：离线
                    Integer state = sensorInfoList.get(0).getStatus();
                    // Null and 0 both show offline; any other value, such as 1 or 2, shows online.
                    if (state == null) {
                        txtState.setText("脱机");
                    } else if (state.intValue() == 0) {
                        txtState.setText("脱机");
                    } else {
                        txtState.setText("在线");
                    }
                } else {
                    // An empty or null data list leaves every view as it was.
                    showShortToast("无传感器信息");
                }
            } else {
                showShortToast(sensorStatusInfo.getDes());
            }
            break;
        }
    }

    /**
     * 失败消息
     * 600为后台连接错误
     * 610为服务器错误
     */
    @Override
    public void onError(int method, Object arg1) {
        // arg1 is parsed as an int from its string form; codes other than the business and timeout
        // errors produce no toast.
        int stateCode = Integer.valueOf(arg1.toString());
        switch (method){
        case Constants.ACTION_UPDATE_SENSOR:
            if (Constants.BUSSINESS_ERROR == stateCode) {
                showShortToast(R.string.shome_server_error);
            } else if (Constants.TIMEOUT_ERROR == stateCode) {
                showShortToast(R.string.shome_server_internet_error);
            }
            break;
        case Constants.ACTION_DELETE_SENSOR:
            // Closes the delete progress dialog, matching the success branch.
            mHandler.sendEmptyMessage(INT_HANDLER_SENSOR_STATUS_NEW_DEL);
            if (Constants.BUSSINESS_ERROR == stateCode) {
                showShortToast(R.string.shome_server_error);
            } else if (Constants.TIMEOUT_ERROR == stateCode) {
                showShortToast(R.string.shome_server_internet_error);
            }
            break;
        case Constants.ACTION_GET_SENSOR_INFO:
            // Closes the progress dialog shown by initData when the info request fails.
            mHandler.sendEmptyMessage(INT_HANDLER_PROCESS_DISMISS);
            if (Constants.BUSSINESS_ERROR == stateCode) {
                showShortToast(R.string.shome_server_error);
            } else if (Constants.TIMEOUT_ERROR == stateCode) {
                showShortToast(R.string.shome_server_internet_error);
            }
            break;
        }
    }

    /**
     * 移出布放Listener
     */
    class ListenerPositiveDelete implements OnClickListener {
        
        /**
         * Sends the delete request and closes the confirmation at once; the result arrives through
         * the ACTION_DELETE_SENSOR branches.
         */
        @Override
        public void onClick(View v) {
            // 删除操作
            deleteSensor();
            // 隐藏对话框
            dlgDelete.dismiss();
        }
    }
    
    class ListenerNegativeDelete implements OnClickListener {
        
        @Override
        public void onClick(View v) {
            // 隐藏对话框
            dlgDelete.dismiss();
        }
    }
    
    // 关闭进度条
    private final static int INT_HANDLER_PROCESS_DISMISS = 29;
    
    // 删除Sensor后关闭进度条
    private final static int INT_HANDLER_SENSOR_STATUS_NEW_DEL = 41;
    
    /**
     * Handled by mHandler in the same way as the other two codes.
     */
    private final static int INT_HANDLER_SENSOR_STATUS_NEW_AET = 42;
    
    /**
     * Created with the no-argument constructor while the activity is built, so it runs on the main
     * thread's looper and the progress dialog is dismissed there. All three message codes do the
     * same thing.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case INT_HANDLER_SENSOR_STATUS_NEW_AET:
                progressDismiss(progressDialog);
                break;
            case INT_HANDLER_PROCESS_DISMISS:
                progressDismiss(progressDialog);
                break;
            case INT_HANDLER_SENSOR_STATUS_NEW_DEL:
                progressDismiss(progressDialog);
                break;
            }
        }
    };
    
}
