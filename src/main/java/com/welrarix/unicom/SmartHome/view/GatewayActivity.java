/*
 * Lists the gateways of one place, taken from the intent extras, and lets the user open, rename,
 * delete or add sensors to a gateway. initData reads the place and asks SHomeApi for every
 * gateway, and the pull-to-refresh listener repeats that request. onSuccess then rebuilds two
 * index-aligned lists: gatewayInfoList holds the server objects and listGateInfo holds the display
 * rows given to GatewayAdapter. The adapter gets mHandler and posts messages that open the delete
 * or rename dialog or start sensor scanning. The dialog buttons send update or delete requests,
 * and onSuccess patches both lists at the same index.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrarix.unicom.SmartHome.Constants;
import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.net.ApiRequestListener;
import com.welrarix.unicom.SmartHome.net.SHomeApi;
import com.welrarix.unicom.SmartHome.view.adapter.GatewayAdapter;
import com.welrarix.unicom.SmartHome.view.util.BaseActivity;
import com.welrarix.unicom.SmartHome.view.util.DialogShow;
import com.welrarix.unicom.SmartHome.view.util.TopBarUtil;
import com.welrarix.unicom.SmartHome.widget.SHomeMyHeaderListView;
import com.elterix.home.app.GatewayInfo;
import com.elterix.home.boco.json.GatewayStatusInfo;
import com.elterix.home.boco.json.StatusInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 网关信息
 * 网关管理
 * 可添加删除修改网关信息
 *
 */
public class GatewayActivity extends BaseActivity implements ApiRequestListener {

    private Context context = this;

    /**
     * Display rows with keys name, number, state and sensor; row i always describes
     * gatewayInfoList entry i, and every edit below keeps the two lists in step.
     */
    private List<Map<String, String>> listGateInfo;

    /**UI注释*/
    private SHomeMyHeaderListView lvwGateInfo;

    private TextView txtPlaceName;
    /**数据注释*/
    private GatewayAdapter gateAdapter;
    /**弹出框注释*/
    private DialogShow dlgDelete;
    private DialogShow dlgUpdate;
    
    /**临时参数注释*/
    private String currentPlaceName = "";
    private String currentPlaceId = "";
    private List<GatewayInfo> gatewayInfoList = new ArrayList<GatewayInfo>();
    
    /**
     * Row index of the gateway being renamed, set when message 2 arrives and read again when the
     * server confirms the rename.
     */
    private int updPosition;
    /**
     * Row index chosen for deletion, stored when the dialog opens and used again in onSuccess to
     * remove that row from both lists.
     */
    private int delPosition;
    /**
     * Row index of the gateway whose sensors are being added; only used to look up its id.
     */
    private int addPosition;
    /**
     * Holds the name typed in the rename dialog until the server replies; onSuccess writes it into
     * the display row.
     */
    private String mUpdateName = "";


    /*
     * 初始化控件
     * 
     * @see com.welrarix.unicom.SmartHome.view.util.BaseActivity#initView()
     */
    @Override
    protected void initView() {
        setContentView(R.layout.shome_ui_gateway);
        txtPlaceName = (TextView) findViewById(R.id.shome_deploy_address);
        lvwGateInfo = (SHomeMyHeaderListView) findViewById(R.id.shome_gateway_list);
        //listview Item的点击事件
        lvwGateInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
            {

                Bundle bundle = new Bundle();
                // The list puts one extra row before the data, so the click position is one ahead:
                // position 1 maps to gatewayInfoList index 0.
                bundle.putString("gatewayid", gatewayInfoList.get(position - 1).getId());
                bundle.putString("sensorType", "gaterway");
                bundle.putString("id", currentPlaceId);
                bundle.putString("name", currentPlaceName);
                openActivity(GatewaySensorList.class, bundle);

            }
            
        });
        //刷新监听
        lvwGateInfo.setonRefreshListener(new SHomeMyHeaderListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Refresh repeats the same request as initData, and the answer returns through
                // onSuccess or onError with ACTION_ALL_GATEWAY_INFO.
                SHomeApi.getAllGatewayInfo(context, GatewayActivity.this, currentPlaceId);
            }
        });

        mModule.addActivity(this);

    }

    /*
     * 初始化标题栏
     *
     * @see com.welrarix.unicom.SmartHome.view.util.BaseActivity#initActionbar()
     */
    @Override
    protected void initActionbar() {
        super.initActionbar();
        LinearLayout layAdd=(LinearLayout)this.findViewById(R.id.shome_title_right);
        TopBarUtil.createTopBar(context, new View[]{
                this.findViewById(R.id.shome_title_left),layAdd ,
                this.findViewById(R.id.shome_title_content)}, new int[]{
                View.VISIBLE, View.VISIBLE,
                View.VISIBLE}, "网关信息");
         // The right-hand title-bar area is the add button; it passes the place id and name to the
         // scan screen so that screen knows which place the new gateway belongs to.
         layAdd.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                bundle.putString("id", currentPlaceId);
                bundle.putString("name", currentPlaceName);
                openActivity(GatewayScanCapture.class,bundle);
                // This screen closes itself here, so reaching it again means starting it anew, for
                // example from GatewayAddOne's exit button.
                finish();
            }
        });
    }

    /*
     * 初始化数据
     * 
     * @see com.welrarix.unicom.SmartHome.view.util.BaseActivity#initData()
     */
    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = this.getIntent().getExtras();
        // With no extras the place stays empty, no request is sent, and the list stays empty until
        // the user pulls to refresh.
        if(bundle!=null)
        {
            currentPlaceId = bundle.getString("id");
            currentPlaceName = bundle.getString("name");
            txtPlaceName.setText(currentPlaceName);
            //获取服务器上所有网关信息
            SHomeApi.getAllGatewayInfo(context, GatewayActivity.this, currentPlaceId);
        }
    }

    @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            
            // The message codes come from GatewayAdapter, which was given this handler: 1 asks to
            // delete a row, 2 to rename it, 3 to add sensors to it.
            switch(msg.what){
            case 1          :   //delete gateway
                Bundle delBundle = msg.getData();
                // The row index comes in the message bundle; both lists are indexed by it, with no
                // header offset, unlike the item click above.
                delPosition = delBundle.getInt("position");
                String deleteInfo = listGateInfo.get(delPosition).get("name");
                
                dlgDelete = new DialogShow(context , R.style.SHome_DialogTheme);
                DisplayMetrics dm = new DisplayMetrics();    
                dm = getResources().getDisplayMetrics(); 
                dlgDelete.setScreenWidth(dm.widthPixels);
                dlgDelete.setMode(1);
                dlgDelete.setTitle(R.string.shome_dialog_delete_gateway);
                dlgDelete.setContentMode(0);
                // The confirmation text joins the resource prefix, the gateway's display name and
                // a question mark.
                dlgDelete.setMessage(getResources().getString(R.string.shome_dialog_delete_content)+deleteInfo+"吗？");
                
                ListenerPositiveDelete listPosDelete = new ListenerPositiveDelete();
                ListenerNegativeDelete listNagDelete = new ListenerNegativeDelete();
                
                dlgDelete.setPositive(R.string.shome_dialog_send, listPosDelete);
                dlgDelete.setNegative(R.string.shome_dialog_cancel, listNagDelete);
                dlgDelete.show();
                
                break;
            case 2          :   //update gateway
                Bundle updateBundle = msg.getData();
                updPosition = updateBundle.getInt("updPosition");
                dlgUpdate = new DialogShow(context , R.style.SHome_DialogTheme);
                DisplayMetrics dm2 = new DisplayMetrics();    
                dm2 = getResources().getDisplayMetrics(); 
                dlgUpdate.setScreenWidth(dm2.widthPixels);
                dlgUpdate.setName(gatewayInfoList.get(updPosition).getAlias());
                dlgUpdate.setTitle(getString(R.string.shome_dialog_modify_gateway));
                // The name is set twice, first from the server alias and then from the display
                // row, whose value falls back to a default label when the alias is null.
                dlgUpdate.setName(listGateInfo.get(updPosition).get("name"));
                dlgUpdate.setMode(1);
                dlgUpdate.setContentMode(1);
                
                ListenerPositiveUpdate listPosUpdate = new ListenerPositiveUpdate();
                ListenerNegativeUpdate listNagUpdate = new ListenerNegativeUpdate();
                dlgUpdate.setPositive(R.string.shome_dialog_send, listPosUpdate);
                dlgUpdate.setNegative(R.string.shome_dialog_cancel, listNagUpdate);
                dlgUpdate.show();
                
                break;

            case 3          :   //add sensor to gateway
                Bundle addBundle = msg.getData();
                // Sensor scanning needs the place id and name plus this gateway's id, all passed
                // in one bundle.
                addPosition = addBundle.getInt("addPosition");
                String gatewayId = gatewayInfoList.get(addPosition).getId();
                
                Bundle sensorBundle = new Bundle();
                sensorBundle.putString("id", currentPlaceId);
                sensorBundle.putString("name", currentPlaceName);
                sensorBundle.putString("gatewayId", gatewayId);
                openActivity(SensorScanCapture.class, sensorBundle);
                
                break;
                
            default :           
                break;
            } 		
        }
    };

    /**
     * 更新确定的点击事件
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */ 
    class ListenerPositiveUpdate implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Stores the typed name so onSuccess can put it into the display row once the server
            // accepts it.
            mUpdateName =dlgUpdate.getName();
            String updGatewayId = gatewayInfoList.get(updPosition).getId();
            updateGateway(updGatewayId, mUpdateName);
            dlgUpdate.dismiss();
        }
    }
    /**
     * 更新取消的点击事件
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */ 
    class ListenerNegativeUpdate implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {

            dlgUpdate.dismiss();
        }
    }
    /* 
     * 删除确定的点击事件
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */ 
    class ListenerPositiveDelete implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v)
        {
            String delGatewayId = gatewayInfoList.get(delPosition).getId();
            deleteGateway(delGatewayId);
            dlgDelete.dismiss();
        }
    }
    /** 
     * 删除取消的点击事件
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */ 
    class ListenerNegativeDelete implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {

            dlgDelete.dismiss();
        }
    }
    
    private void deleteGateway(String gatewayId)
    {
        
        SHomeApi.deteleGateway(context, this, gatewayId);
    }
    
    private void updateGateway(String gatewayId, String gatewayName)
    {

        // Changes the stored GatewayInfo in place before the server replies, so its alias already
        // holds the new name even if the request later fails.
        GatewayInfo gateInfo = gatewayInfoList.get(updPosition);
        gateInfo.setId(gatewayId);
        gateInfo.setPlaceid(currentPlaceId);
        gateInfo.setAlias(gatewayName);
        SHomeApi.updateGateway(context, this, gateInfo);
    }

    @Override
    public void onSuccess(int method, Object result) {

        switch (method) {

        case Constants.ACTION_ALL_GATEWAY_INFO: {
            
            mHandler.sendEmptyMessage(29);
            lvwGateInfo.onRefreshComplete();
            GatewayStatusInfo gateStateInfo = (GatewayStatusInfo) result;
            // Only code 1000 counts as success; any other code shows the server's description and
            // leaves the current list as it is.
            if (gateStateInfo.getCode().intValue() == 1000) {
                if (gatewayInfoList != null) {
                    // Clears the old list before dropping the reference to it, then takes whatever
                    // list the response holds, which may be null.
                    gatewayInfoList.clear();
                }
                gatewayInfoList = gateStateInfo.getData();
                listGateInfo = new ArrayList<Map<String, String>>();
                if(gatewayInfoList!=null && gatewayInfoList.size()>0)
                {
                    for(int i = 0; i < gatewayInfoList.size(); i++)
                    {
                        Map<String , String> listFromGateway = new HashMap<String, String>();
                        // A null alias shows a default name, so every row has a name string for
                        // the dialogs to read.
                        listFromGateway.put("name", gatewayInfoList.get(i).getAlias()==null?"我的网关":gatewayInfoList.get(i).getAlias());
                        listFromGateway.put("number",gatewayInfoList.get(i).getSerialno());
                        // A null status counts as 0; statuses 1 to 4 get their own labels, and 0
                        // or any other value shows the last label.
                        int status = gatewayInfoList.get(i).getStatus()==null?0:gatewayInfoList.get(i).getStatus();
                        if(status==1)
                        {
                            listFromGateway.put("state","在线");
                        }
                        else if(status==2)
                        {
                            listFromGateway.put("state","共享在线");
                        }
                        else if(status==3)
                        {
                            listFromGateway.put("state","共享脱机");
                        }
                        else if(status==4)
                        {
                            listFromGateway.put("state","共享删除");
                        }
                        else 
                        {
                            listFromGateway.put("state","脱机");
                        }
                        // A null sensor count shows as "0".
                        listFromGateway.put("sensor",gatewayInfoList.get(i).getSensornum()==null?"0":gatewayInfoList.get(i).getSensornum());
                        listGateInfo.add(listFromGateway);
                    }
                    // A new adapter is built on each reload rather than refilling the old one, and
                    // it gets mHandler so its row buttons can post messages 1 to 3.
                    gateAdapter = new GatewayAdapter(context, listGateInfo , mHandler);
                    lvwGateInfo.setAdapter(gateAdapter);
                }
                else
                {
                    // No gateways: the list drops the rows it showed before.
                    gateAdapter = new GatewayAdapter(context, listGateInfo , mHandler);
                    lvwGateInfo.setAdapter(gateAdapter);
                    showShortToast("无网关信息");
                }
            } else {
                showShortToast(gateStateInfo.getDes());
            }

            break;
        }

        case Constants.ACTION_UPDATE_GATEWAY: {

            StatusInfo statusInfo = (StatusInfo) result;
            if (statusInfo.getCode().intValue() == 1000) 
            {
                Map<String, String> listUpdateGateway = new HashMap<String, String>();
                // The existing row map is fetched and changed in place, so the freshly built
                // HashMap is discarded at once.
                listUpdateGateway = listGateInfo.get(updPosition);
                listUpdateGateway.put("name", mUpdateName);
                listGateInfo.set(updPosition, listUpdateGateway);
                
                String updGatewayId = gatewayInfoList.get(updPosition).getId();
                // By now this alias is the typed name, because updateGateway already wrote it into
                // the same object.
                mUpdateName = gatewayInfoList.get(updPosition).getAlias();
                
                // The stored entry is replaced by a new object carrying only id, place id and
                // alias; fields such as serial number, status and sensor count are left unset on
                // it.
                GatewayInfo gateInfo = new GatewayInfo();
                gateInfo.setId(updGatewayId);
                gateInfo.setPlaceid(currentPlaceId);
                gateInfo.setAlias(mUpdateName);
                
                gatewayInfoList.set(updPosition, gateInfo);
                
                // The adapter is reloaded and then set on the list again, which redraws the rows.
                gateAdapter.reLoad(listGateInfo);
                lvwGateInfo.setAdapter(gateAdapter);
                showShortToast("修改成功");
                
            } else {
                showShortToast(statusInfo.getDes());
            }

            break;
        }

        case Constants.ACTION_DELETE_GATEWAY: {
            StatusInfo gtwStatusInfo = (StatusInfo) result;
            if (gtwStatusInfo.getCode().intValue() == 1000) 
            {
                showShortToast("删除成功");
                // Removes the same index from both lists so that they stay aligned for later
                // clicks and dialog positions.
                listGateInfo.remove(delPosition);
                gatewayInfoList.remove(delPosition);
                gateAdapter.reLoad(listGateInfo);
                lvwGateInfo.setAdapter(gateAdapter);
                
            } else {
                showShortToast(gtwStatusInfo.getDes());
            }

            break;
        }
        }
    }

    @Override
    public void onError(int method, Object arg1) {

        // The error argument must be a numeric string; a non-numeric value makes Integer.valueOf
        // throw before any case runs.
        int StateCode = Integer.valueOf(arg1.toString());
        switch (method) {

        case Constants.ACTION_ALL_GATEWAY_INFO: {

            mHandler.sendEmptyMessage(30);
            lvwGateInfo.onRefreshComplete();
            // Only business and timeout errors show a message; any other code just ends the
            // refresh without a toast.
            if (Constants.BUSSINESS_ERROR == StateCode) {
                showShortToast(R.string.shome_server_error);
            }else if(Constants.TIMEOUT_ERROR==StateCode){
                showShortToast(R.string.shome_server_internet_error);
            }

            break;
        }

        case Constants.ACTION_UPDATE_GATEWAY: {

            if (Constants.BUSSINESS_ERROR == StateCode) {
                showShortToast(R.string.shome_server_error);
            }else if(Constants.TIMEOUT_ERROR==StateCode){
                showShortToast(R.string.shome_server_internet_error);
            }

            break;
        }

        case Constants.ACTION_DELETE_GATEWAY: {

            if (Constants.BUSSINESS_ERROR == StateCode) {
                showShortToast(R.string.shome_server_error);
            }else if(Constants.TIMEOUT_ERROR==StateCode){
                showShortToast(R.string.shome_server_internet_error);
            }

            break;
        }
        }
    }
}
