/*
 * Shows one smart socket's details (place, name, room, current reading and an on/off icon) above a
 * paged list of its past readings. initData reads the launching Bundle, works out the starting
 * on/off state and asks for page 0 of history. Pull-to-refresh resets the page index to 0 and
 * load-more advances it. Tapping the icon sends a set-status request. Every request answers
 * through onSuccess or onError, which switch on the request's method constant. The onOff field is
 * shared by the click, success and error paths: 0 shows the open icon and 1 the closed one.
 */
package com.welrarix.unicom.SmartHome.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrarix.unicom.SmartHome.Constants;
import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.net.ApiRequestListener;
import com.welrarix.unicom.SmartHome.net.SHomeApi;
import com.welrarix.unicom.SmartHome.view.adapter.DoorSensorAdapter;
import com.welrarix.unicom.SmartHome.view.util.BaseActivity;
import com.welrarix.unicom.SmartHome.view.util.TopBarUtil;
import com.welrarix.unicom.SmartHome.widget.SHomeDynamicListView;
import com.elterix.home.app.SensorHistoryDataInfo;
import com.elterix.home.app.SensorInfo;
import com.elterix.home.boco.json.SensorHistoryDataStatusInfo;
import com.elterix.home.boco.json.SensorStatusInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SocketDetailShow extends BaseActivity implements
        ApiRequestListener, View.OnClickListener, SHomeDynamicListView.DynamicListViewListener {
    private TextView txtPlaceName, txtName, txtPosition, txtValue,
            txtDetailTxt;
    /**
     * Tapping it toggles the socket; its image is changed only in step with onOff.
     */
    private ImageView imgOnOff; // 开关
    private Context context = this;
    /**
     * Filled only by ACTION_GET_SENSOR_INFO responses, and only its first element is read.
     */
    private List<SensorInfo> sensorInfoList = new ArrayList<SensorInfo>();
    private String placeId, placeName, sensorId, sensorName, sensorType;
    private String gatewayName, roomName; // gatewayName 传感器列表标题

    /**
     * Parsed from the Bundle's "battery" string in initData and turned back into a string when
     * forwarded.
     */
    private int battery; // 电池电量
    private int status; // 通信状态

    private String alias; // 别名
    private String serialno; // 序列号
    private SHomeDynamicListView lvwHistory;
    private DoorSensorAdapter adapter;
    /**
     * History page index passed to getSensorHistoryData; a response while it is 0 clears and
     * rebuilds the list, while larger values append. After two load-mores it is 2, so page 2 is
     * requested with a count of 10.
     */
    private int currentIndex = 0;
    /**
     * Each row map holds "time", "day" and "content"; the adapter is given this same list object,
     * so notifyDataSetChanged shows appended rows.
     */
    private List<Map<String, String>> listHistory = new ArrayList<Map<String, String>>();
    /**
     * 0 means the socket is shown as on (open icon), 1 means off (closed icon).
     */
    private int onOff = 0;
    private String bgColor, imgUrl, stateValue;

    @Override
    protected void initView() {
        setContentView(R.layout.shome_ui_socket_detail);

        txtPlaceName = (TextView) findViewById(R.id.shome_deploy_address);
        txtName = (TextView) findViewById(R.id.shome_temper_detail_name);
        txtPosition = (TextView) findViewById(R.id.shome_temper_detail_position);
        txtValue = (TextView) findViewById(R.id.shome_temper_detail_state);
        txtDetailTxt = (TextView) findViewById(R.id.shome_socket_detail_txt);
        imgOnOff = (ImageView) findViewById(R.id.shome_socket_on_off);
        // Clicks on the icon reach this activity's onClick, which checks the view id.
        imgOnOff.setOnClickListener(this);

        lvwHistory = (SHomeDynamicListView) findViewById(R.id.shome_door_sensor_history_detail);

        // 在底部时不加载更多
        lvwHistory.setDoMoreWhenBottom(false);

        // Both pull-to-refresh and load-more arrive at onRefreshOrMore, told apart by isRefresh.
        lvwHistory.setOnRefreshListener(this);
        lvwHistory.setOnMoreListener(this);
        mModule.addActivity(this);
    }

    @Override
    public boolean onRefreshOrMore(SHomeDynamicListView dynamicListView,
                                   boolean isRefresh) {
        if (isRefresh) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Resetting to 0 makes the history response clear listHistory and build a new
                    // adapter instead of appending.
                    currentIndex = 0;
                    lazyload(currentIndex);
                    try {
                        // The sleep starts after the request has been issued, so it only holds
                        // this background thread open and does not delay the request.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The index is raised before the request, so the first load-more fetches page
                    // 1 after the initial page 0.
                    currentIndex++;
                    lazyload(currentIndex);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
        return false;
    }

    /**
     * 延迟加载
     */
    private void lazyload(int i) {
        // Asks for page i with a count of 10; the answer comes back through onSuccess under
        // ACTION_GET_SENSOR_HISTORY_DATA.
        SHomeApi.getSensorHistoryData(context, this, sensorId, i, 10);
    }

    @Override
    protected void initActionbar() {
        super.initActionbar();

        TextView txtRight = (TextView) findViewById(R.id.shome_title_right_text);
        txtRight.setText("详情");
        LinearLayout layAdd = (LinearLayout) findViewById(R.id.shome_title_right);
        TopBarUtil.createTopBar(
                context,
                new View[]{findViewById(R.id.shome_title_left), layAdd,
                        findViewById(R.id.shome_title_content)}, new int[3],
                getString(R.string.shome_app_name));

        layAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Some keys differ from those read in initData: gatewayName leaves as "titleName",
                // imgUrl as "pic_url", bgColor as "bg_color" and the shown text as "html_value".
                Bundle bundle = new Bundle();
                bundle.putString("id", placeId);
                bundle.putString("name", placeName);
                bundle.putString("sensorId", sensorId);
                bundle.putString("sensorName", sensorName);
                bundle.putString("titleName", gatewayName);
                bundle.putString("roomName", roomName);
                bundle.putString("sensorType", sensorType);

                bundle.putString("alias", alias); // 别名
                bundle.putString("serialno", serialno); // 序列号
                // The ints go back out as strings, the same form initData parsed them from.
                bundle.putString("battery", battery + ""); // 电池电量
                bundle.putString("status", status + ""); // 通信状态

                bundle.putString("pic_url", imgUrl);
                bundle.putString("bg_color", bgColor);
                bundle.putString("value", stateValue);
                // Sends whatever txtValue shows now, which a later status response may have
                // replaced since initData.
                bundle.putString("html_value", txtValue.getText().toString());
                openActivity(DoorSensorDetail.class, bundle);
            }

        });
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        // Without extras nothing is loaded and the fields stay null.
        if (bundle != null) {

            placeId = bundle.getString("id");
            placeName = bundle.getString("name");
            sensorId = bundle.getString("sensorId");
            sensorName = bundle.getString("sensorName");
            sensorType = bundle.getString("sensorType");
            gatewayName = bundle.getString("gatewayName");
            roomName = bundle.getString("roomName");
            alias = bundle.getString("alias");
            serialno = bundle.getString("serialno");
            bgColor = bundle.getString("bgColor");
            imgUrl = bundle.getString("imgIco");
            stateValue = bundle.getString("value");
            // Both extras must be numeric strings; a missing or non-numeric one makes
            // Integer.valueOf throw NumberFormatException.
            battery = Integer.valueOf(bundle.getString("battery"));
            status = Integer.valueOf(bundle.getString("status"));

            txtPlaceName.setText(placeName);

            txtValue.setText(bundle.getString("htmlValue"));
            txtName.setText(bundle.getString("sensorName"));
            txtPosition.setText(bundle.getString("roomName"));
            // A value cached in the session for this sensor id takes precedence over the value
            // passed in the Bundle.
            if (mSession.getSensorMap().get(sensorId) != null) {
                // Only the exact text "StateOnOff":"0" means off. A value holding
                // "StateOnOff":"1", or no StateOnOff at all, gives onOff 0 and the open icon.
                if (!mSession.getSensorMap().get(sensorId).getValue()
                        .contains("\"StateOnOff\":\"0\"")) { // 0为关闭
                    onOff = 0;
                    imgOnOff.setImageResource(R.drawable.shome_socket_open);

                } else {
                    onOff = 1;
                    imgOnOff.setImageResource(R.drawable.shome_socket_close);
                }
            } else {
                if (!stateValue.contains("\"StateOnOff\":\"0\"")) { // 0为关闭
                    onOff = 0;
                    imgOnOff.setImageResource(R.drawable.shome_socket_open);

                } else {
                    onOff = 1;
                    imgOnOff.setImageResource(R.drawable.shome_socket_close);
                }
            }
            // Placeholder until the first history response replaces it with the history header.
            txtDetailTxt.setText("加载中...");
            // The first page is requested directly; currentIndex is still 0, so the response
            // builds a fresh adapter.
            SHomeApi.getSensorHistoryData(context, this, sensorId, 0, 10);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shome_socket_on_off:
                // onOff is flipped before the request goes out, and the icon changes only when
                // method 65 succeeds; a failure flips it back. The value sent is the opposite of
                // the new onOff: turning off sets onOff to 1 and sends 0.
                if (onOff == 0) {
                    onOff = 1;
                    SHomeApi.setOutLetSensorStatusInfo(context, this, sensorId,
                            0);

                } else {
                    onOff = 0;
                    SHomeApi.setOutLetSensorStatusInfo(context, this, sensorId,
                            1);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onSuccess(int method, Object obj) {
        SensorStatusInfo sensorStatusInfo;
        switch (method) {
            // 根据传感器id获取传感器
            case Constants.ACTION_GET_SENSOR_INFO:
                sensorStatusInfo = (SensorStatusInfo) obj;
                // Code 1000 is taken as success in every response case here; anything else shows
                // the server's description.
                if (sensorStatusInfo.getCode().intValue() == 1000) {
                    sensorInfoList = sensorStatusInfo.getData();
                    if (sensorInfoList != null && sensorInfoList.size() > 0) {
                        String placeName = sensorInfoList.get(0).getPlacename();
                        txtPlaceName
                                .setText(placeName == null ? "" : placeName);
                        txtValue.setText(sensorInfoList.get(0).getHtmlValue());
                        txtName.setText(sensorInfoList.get(0).getAlias() == null ? ""
                                : sensorInfoList.get(0).getAlias());
                        txtPosition
                                .setText(sensorInfoList.get(0).getAreaname() == null ? ""
                                        : sensorInfoList.get(0).getAreaname());
                        // Here the state comes from the displayed reading instead: exactly "0W"
                        // means off, and any other text, e.g. "12W", means on.
                        if (sensorInfoList.get(0).getHtmlValue().equals("0W")) {
                            onOff = 1;
                            imgOnOff.setImageResource(R.drawable.shome_socket_close);
                        } else {
                            onOff = 0;
                            imgOnOff.setImageResource(R.drawable.shome_socket_open);
                        }

                    } else {
                        showShortToast("无传感器信息");
                    }
                    // Requests page 0 again without resetting currentIndex, so a nonzero index
                    // makes the result append rather than replace.
                    SHomeApi.getSensorHistoryData(context, this, sensorId, 0, 10);
                } else {
                    showShortToast(sensorStatusInfo.getDes());
                }
                break;

            // 传感器历史数据
            case Constants.ACTION_GET_SENSOR_HISTORY_DATA:
                // The header is set before the result code is checked, so it replaces the loading
                // text even on failure.
                txtDetailTxt.setText(getString(R.string.shome_temper_sensor_history));
                SensorHistoryDataStatusInfo resultList = (SensorHistoryDataStatusInfo) obj;
                if (resultList.getCode().intValue() == 1000) {
                    List<SensorHistoryDataInfo> historyList = resultList
                            .getData();
                    if (historyList != null && historyList.size() > 0) {
                        // Only a first-page result discards earlier rows.
                        if (currentIndex == 0) {
                            listHistory.clear();
                        }
                        for (int i = 0; i < historyList.size(); i++) {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("time", historyList.get(i).getDatetime());
                            // Every row gets the same "TODAY" label whatever its datetime.
                            map.put("day", "TODAY");
                            map.put("content",
                                    historyList.get(i).getHtmlValue() == null ? ""
                                            : historyList.get(i).getHtmlValue());
                            listHistory.add(map);
                        }
                        if (currentIndex == 0) {
                            // A page-0 result with rows creates the adapter. Later pages rely on
                            // an adapter already built this way and only notify it.
                            adapter = new DoorSensorAdapter(context,
                                    listHistory);
                            lvwHistory.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty page leaves the current rows and adapter untouched.
                        showShortToast("无历史数据");
                    }
                    // Ends the matching refresh or load-more indicator, also after an empty page,
                    // but not when the code is not 1000.
                    if (currentIndex == 0) {
                        lvwHistory.doneRefresh();
                    } else {
                        lvwHistory.doneMore();
                    }
                } else {
                    showShortToast(resultList.getDes());
                }
                break;

            // 设置插座状态
            case Constants.ACTION_SET_OUT_LET_SENSOR_STATUS_INFO:
                SensorStatusInfo result = (SensorStatusInfo) obj;
                if (result.getCode().intValue() == 1000) {
                    // onOff was already flipped in onClick, so the icon now shows the requested
                    // state.
                    if(onOff == 0) {
                        imgOnOff.setImageResource(R.drawable.shome_socket_open);
                    }else {
                        imgOnOff.setImageResource(R.drawable.shome_socket_close);
                    }
                    // The reading shown is taken from the first element of the response data.
                    txtValue.setText(result.getData().get(0).getHtmlValue());
                } else {
                    // Undoes the flip made in onClick: 1 becomes 0 and 0 becomes 1, leaving the
                    // icon as it was.
                    onOff = 1 - onOff;
                    showShortToast(result.getDes());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(int method, Object obj) {

        // The error object's string form is read as a numeric state code.
        int stateCode = Integer.valueOf(obj.toString());
        // Only set-status requests flip onOff before sending, so only they are reverted here.
        if (method == Constants.ACTION_SET_OUT_LET_SENSOR_STATUS_INFO) {
            onOff = 1 - onOff;
        }
        // Codes other than these two show no message.
        if (Constants.BUSSINESS_ERROR == stateCode) {
            showShortToast(getString(R.string.shome_server_error));
        } else if (Constants.TIMEOUT_ERROR == stateCode) {
            showShortToast(getString(R.string.shome_server_internet_error));
        }
    }

}
