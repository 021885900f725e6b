/*
 * Shows the sensors of one gateway in a pull-to-refresh list and opens a detail screen or a scan
 * screen from it. initData reads the place id, place name and gateway id from the launching intent
 * and asks SHomeApi for that gateway's sensors, and a pull-to-refresh sends the same request. The
 * reply comes back through onSuccess or onError. onSuccess turns each sensor into a string map in
 * listSensorInfo, which backs the adapter and is read again by position when a row is tapped.
 * initData writes to txtPlaceName, so initView must have bound the views first.
 */
package com.welrarix.unicom.SmartHome.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrarix.unicom.SmartHome.Constants;
import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.net.ApiRequestListener;
import com.welrarix.unicom.SmartHome.net.SHomeApi;
import com.welrarix.unicom.SmartHome.view.adapter.GatewaySensorAdapter;
import com.welrarix.unicom.SmartHome.view.util.BaseActivity;
import com.welrarix.unicom.SmartHome.view.util.TopBarUtil;
import com.welrarix.unicom.SmartHome.widget.SHomeMyHeaderListView;
import com.elterix.home.app.SensorInfo;
import com.elterix.home.boco.json.SensorStatusInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GatewaySensorList extends BaseActivity implements ApiRequestListener{
	
	/**
	 * The activity itself, passed as the Context to the API calls and the adapters.
	 */
	private Context context = this;
	private SHomeMyHeaderListView listView;
	private TextView  txtPlaceName;
	/**
	 * One map per sensor, filled in onSuccess. Data row i sits at list position i+1, so tapping
	 * position 1 reads index 0.
	 */
	private List<Map<String, String>> listSensorInfo = new ArrayList<Map<String, String>>();
	
	private String currentPlaceId;
	private String currentPlaceName;
	/**
	 * Set in initData and reused by the refresh, the row click and the scan button.
	 */
	private String gatewayId;
	
	@Override
	protected void initView() {
		setContentView(R.layout.shome_ui_gateway_sensor_listview);
		
		txtPlaceName = (TextView) findViewById(R.id.shome_deploy_address);	
		listView = (SHomeMyHeaderListView) findViewById(R.id.shome_gateway_listview);		
		// Each refresh asks again for the same gateway. Both onSuccess and onError stop the
		// refresh indicator.
		listView.setonRefreshListener(new SHomeMyHeaderListView.OnRefreshListener(){
            public void onRefresh() {
            	SHomeApi.getAllSensor(context,GatewaySensorList.this,gatewayId);
            }
		});	
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// position - 1 skips the list header
				String sensorType = listSensorInfo.get(position-1).get("type_name");
				String gatewayName = listSensorInfo.get(position-1).get("gateway_name");
				String roomName = listSensorInfo.get(position-1).get("area_name");
				String sensorId = listSensorInfo.get(position-1).get("sensorId");
				String sensorName = listSensorInfo.get(position-1).get("content");
				
				// The bundle carries the place (id, name) together with every field of the tapped
				// row. Both "sensorName" and "alias" get the row's "content" value, which is the
				// sensor's alias.
				Bundle bundle=new Bundle();   
				bundle.putString("id",currentPlaceId);
				bundle.putString("name",currentPlaceName);
				bundle.putString("sensorId",sensorId);
				bundle.putString("sensorName",sensorName);
				bundle.putString("titleName", gatewayName);
				bundle.putString("roomName", roomName);
				bundle.putString("sensorType", sensorType);				
				bundle.putString("alias",listSensorInfo.get(position-1).get("content"));
				bundle.putString("serialno", listSensorInfo.get(position-1).get("serialno"));
				bundle.putString("battery", listSensorInfo.get(position-1).get("battery"));
				bundle.putString("status", listSensorInfo.get(position-1).get("status"));
				bundle.putString("pic_url", listSensorInfo.get(position-1).get("pic_url"));
				bundle.putString("bg_color", listSensorInfo.get(position-1).get("bg_color"));
				bundle.putString("html_value", listSensorInfo.get(position-1).get("html_value"));
				// The detail screen's "value" key receives "state_txt", which holds the sensor's
				// getValue.
				bundle.putString("value", listSensorInfo.get(position-1).get("state_txt"));
				bundle.putString("gatewayId", gatewayId);
				
				openActivity(DoorSensorDetail.class,bundle);
			}
			
		});
		
		mModule.addActivity(this);
	}
	
	
	@Override
	protected void initData() {
		super.initData();
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			currentPlaceId = bundle.getString("id");
			currentPlaceName = bundle.getString("name");
			// The incoming key is the lowercase "gatewayid", while the bundles this screen sends
			// use "gatewayId".
			gatewayId = bundle.getString("gatewayid");

			txtPlaceName.setText(currentPlaceName);	
			// The sensors are fetched only when extras exist. Without them the ids stay null and
			// the list stays empty.
			SHomeApi.getAllSensor(context,this,gatewayId);
		}
	}
	
	protected void initActionbar() {
		super.initActionbar();
		LinearLayout layAdd = (LinearLayout) findViewById(R.id.shome_title_right);
		// The three views are the left, right and centre areas of the top bar, and the app name is
		// the title.
		TopBarUtil.createTopBar(context,
				new View[] { findViewById(R.id.shome_title_left), layAdd,
						findViewById(R.id.shome_title_content) },
				new int[3],getString(R.string.shome_app_name));
		
		// The right-hand title area opens the scan screen with the same gateway and place.
		layAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle bundle=new Bundle();   
				bundle.putString("gatewayId",gatewayId);
				bundle.putString("id",currentPlaceId);	
				bundle.putString("name",currentPlaceName);
				openActivity(SensorScanCapture.class,bundle);
			}
		});

	}	
	

	@Override
	public void onSuccess(int method, Object obj) {
		// 31: response to getAllSensor
		if(method==31)
		{
    		SensorStatusInfo result = (SensorStatusInfo) obj;
    		// The refresh stops before the result code is checked, so the indicator also ends when
    		// the code is not 1000.
    		listView.onRefreshComplete();	
	
    		if(result.getCode().intValue() == 1000){
        		// The old rows are cleared only when the code is 1000; any other code keeps them
        		// and shows the server's description. When the new data is null or empty, the list
        		// is cleared and set again, so no old row stays.
        		listSensorInfo.clear();
        		
    			List<SensorInfo> sensorInfoList =  result.getData();

    			if(sensorInfoList != null && sensorInfoList.size()>0)
    			{    
	    			for(int i=0;i<sensorInfoList.size();i++)
	    			{
	    				Map<String, String> map = new HashMap<String, String>();
	    				map.put("content", sensorInfoList.get(i).getAlias());
	    				map.put("state_txt", sensorInfoList.get(i).getValue());
	    				map.put("type_name", sensorInfoList.get(i).getTypename());
	    				map.put("area_name", sensorInfoList.get(i).getAreaname());
	    				map.put("gateway_name", sensorInfoList.get(i).getGatewayname());
	    				map.put("sensorId", sensorInfoList.get(i).getId());
	    				// Optional fields become "" when null so every value put in the detail
	    				// bundle is a string, and a missing battery or status becomes "0".
	    				map.put("pic_url", sensorInfoList.get(i).getIcon()==null?"":sensorInfoList.get(i).getIcon());
	    				map.put("bg_color", sensorInfoList.get(i).getColor()==null?"":sensorInfoList.get(i).getColor());
	    				map.put("html_value", sensorInfoList.get(i).getHtmlValue()==null?"":sensorInfoList.get(i).getHtmlValue());
	    				map.put("serialno", sensorInfoList.get(i).getSerialno()==null?"":sensorInfoList.get(i).getSerialno());	
	    				map.put("battery", sensorInfoList.get(i).getBattery()==null?"0":sensorInfoList.get(i).getBattery());
	    				// The status is the only field converted with toString. The others are put
	    				// in as returned.
	    				map.put("status", sensorInfoList.get(i).getStatus()==null?"0":sensorInfoList.get(i).getStatus().toString());
	    				listSensorInfo.add(map);
	    			}
	    			
	    			// A new adapter over the same list is set on each success, so the list view
	    			// shows the rebuilt rows.
	    			listView.setAdapter(new GatewaySensorAdapter(context, listSensorInfo));
    			}else{
    				listView.setAdapter(new GatewaySensorAdapter(context, listSensorInfo));
    			}
    			
    		}else{
            	showShortToast(result.getDes());
    		}
		}
	}

	@Override
	public void onError(int method, Object obj) {
		// obj must be the text of an integer, otherwise Integer.valueOf throws
		// NumberFormatException before the refresh is stopped.
		int StateCode = Integer.valueOf(obj.toString());
		listView.onRefreshComplete();
		// Only the business and timeout codes show a message. Any other code just ends the
		// refresh.
		if (Constants.BUSSINESS_ERROR == StateCode) {
			showShortToast(R.string.shome_server_error);
		} else if (Constants.TIMEOUT_ERROR == StateCode) {
			showShortToast(R.string.shome_server_internet_error);
		}
		
	}

}
