/*
 * Shows one light sensor's settings: its alias, room, on/off state and a list of brightness scenes
 * loaded from the server. Each request goes through SHomeApi with this activity as listener, and
 * onSuccess picks the reply by its action constant, updates the views and often asks for the scene
 * list again. The scene with status 0 is kept in defultSceneInfo and shown above the list, with
 * the seek bar setting its brightness. The other scenes go to the adapter, which reports the
 * chosen row back through mHandler. Saving sends the adapter's list with the default scene
 * appended, and leaving asks first while Constants.LAMPFLAGE is set.
 */
package com.welrarix.unicom.SmartHome.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welrarix.unicom.SmartHome.Constants;
import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.net.ApiRequestListener;
import com.welrarix.unicom.SmartHome.net.SHomeApi;
import com.welrarix.unicom.SmartHome.view.adapter.LampInfoSettingAdapter;
import com.welrarix.unicom.SmartHome.view.util.BaseActivity;
import com.welrarix.unicom.SmartHome.view.util.DialogShow;
import com.welrarix.unicom.SmartHome.view.util.ProgressShow;
import com.welrarix.unicom.SmartHome.view.util.TopBarUtil;
import com.welrarix.unicom.SmartHome.widget.SHomeMyHeaderListView;
import com.welrarix.unicom.SmartHome.widget.SHomeSeekbar;
import com.elterix.home.app.SensorSceneInfo;
import com.elterix.home.boco.json.SensorSceneStatusInfo;
import com.elterix.home.boco.json.SensorStatusInfo;
import com.elterix.home.boco.json.StatusInfo;

import java.util.ArrayList;
import java.util.List;

public class LampInfoSetting extends BaseActivity implements View.OnClickListener, ApiRequestListener
{
    private Context context = this;
    private TextView tvSmallTitle, tvName, tvNumber, tvLocation, tvLiang, tvNoDate;
    private ImageView imgOnOff, icoLamp;
    private LinearLayout linearName, linearData;
    private SHomeSeekbar lampSeek;
    private Button btnSaveData;
    private String sensorName, sensorId;
    /**
     * location records the index the default scene held in the last reply; defultPosition is the
     * adapter row the handler last received, and saving reads it as the scene to make the new
     * default.
     */
    private int location, defultPosition;
    /**
     * The status-0 scene taken out of the last scene-list reply; the seek bar, the scene-name
     * dialog and saving all change this object directly.
     */
    private SensorSceneInfo defultSceneInfo;
    private SHomeMyHeaderListView listView;
    /**
     * Replaced by each successful scene-list reply, so it can become null when a reply has no
     * data.
     */
    private List<SensorSceneInfo> sensorList = new ArrayList<SensorSceneInfo>();
    private LampInfoSettingAdapter adapter;
    private ProgressShow progressDialog;
    /**
     * 0 stands for on and 1 for off, matching the icons set in initData and in the status reply.
     */
    private int onOff = 0;

    /**
     * Runs on the thread that created the activity, so the adapter can post here and the view and
     * list changes run there.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case LampInfoSettingAdapter.DELETENAME:
                    loadData();
                    break;
                // The adapter sends the picked row under the "position" key; it is only stored
                // here and is used when the save button is pressed.
                case LampInfoSettingAdapter.UPDATESCENEINFO:
                    defultPosition = msg.getData().getInt("position");
                    break;
                // Sent after every scene-list reply and every error, so a progress dialog opened
                // after a list update closes whichever way the reload ends.
                case 51:
                    if ((progressDialog != null) && progressDialog.isShowing())
                    {
                        progressDismiss(progressDialog);
                    }
                    break;
            }

        };
    };

    /**
     * Brightness is sent only when the finger lifts, not on each step, and it is also copied into
     * the default scene so that a later save carries the same value.
     */
    private SeekBar.OnSeekBarChangeListener pushSeek = new SeekBar.OnSeekBarChangeListener()
    {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {
            // tvLiang always holds the last progress as a decimal string, written by
            // onProgressChanged or by the scene-list reply, so parsing it gives the bar's current
            // value.
            int value = Integer.valueOf(tvLiang.getText().toString());
            defultSceneInfo.setLightValue(value);
            updateLampValue(value);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar)
        {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        {
            seekBar.setProgress(progress);
            tvLiang.setText(progress + "");
        }
    };

    @Override
    protected void initView()
    {
        setContentView(R.layout.shome_ui_lamp);
        tvSmallTitle = (TextView) findViewById(R.id.shome_deploy_address);

        tvSmallTitle.setOnClickListener(this);
        imgOnOff = (ImageView) findViewById(R.id.ico_on_off);
        icoLamp = (ImageView) findViewById(R.id.ico_lamp);
        imgOnOff.setOnClickListener(this);
        tvNoDate = (TextView) findViewById(R.id.tv_no_date);
        tvLiang = (TextView) findViewById(R.id.lamp_liang);
        linearName = (LinearLayout) findViewById(R.id.linear_lamp_scene_name);
        linearName.setOnClickListener(this);
        linearData = (LinearLayout) findViewById(R.id.linear_data);
        tvName = (TextView) findViewById(R.id.lamp_scene_name);
        lampSeek = (SHomeSeekbar) findViewById(R.id.lamp_scene_bulk);
        lampSeek.setOnSeekBarChangeListener(pushSeek);
        tvNumber = (TextView) findViewById(R.id.shome_lamp_number);
        tvLocation = (TextView) findViewById(R.id.shome_lamp_location);
        btnSaveData = (Button) findViewById(R.id.btn_save_setting);
        btnSaveData.setOnClickListener(this);
        listView = (SHomeMyHeaderListView) findViewById(R.id.shome_gateway_listview);
        listView.setonRefreshListener(new SHomeMyHeaderListView.OnRefreshListener()
        {
            public void onRefresh()
            {
                loadData();
            }
        });

        // Registers the activity with the app module; what that enables is decided in the module.
        mModule.addActivity(this);
    }

    private void loadData()
    {
        SHomeApi.getLightSensorSceneInfo(context, this, sensorId);
    }

    @Override
    protected void initActionbar()
    {
        super.initActionbar();
        LinearLayout add = (LinearLayout) findViewById(R.id.shome_title_right);
        // The title text comes from the app name; this screen's heading is the separate
        // tvSmallTitle, which shows the sensor alias.
        TopBarUtil.createTopBar(context, new View[] { findViewById(R.id.shome_title_left), add, findViewById(R.id.shome_title_content) }, new int[3], getString(R.string.shome_app_name));
        LinearLayout backImage = (LinearLayout) findViewById(R.id.shome_title_left);
        backImage.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The flag stays true until the save button clears it, so once a save has run the
                // back button closes the screen with no prompt.
                if (Constants.LAMPFLAGE)
                {
                    quit();
                }
                else
                {
                    finish();
                }
            }
        });

        // The right-hand title button adds a scene, and the add reply reloads the list when it
        // succeeds.
        add.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                addLamp();
            }

        });
    }

    /**
     * Both buttons finish the activity; only the positive one first runs the save path by
     * simulating a click on the save button, so its update request is sent before the screen
     * closes.
     */
    private void quit()
    {
        final DialogShow dlgDelete = new DialogShow(context, R.style.SHome_DialogTheme);
        dlgDelete.setScreenWidth(this.context.getResources().getDisplayMetrics().widthPixels);
        dlgDelete.setMode(DialogShow.TAG_MULTI_MODE);
        dlgDelete.setTitle("提示");
        dlgDelete.setContentMode(DialogShow.TXT_TEXT_MODE);
        dlgDelete.setMessage("是否保存设置？");
        dlgDelete.setPositive(R.string.shome_dialog_send, new View.OnClickListener()
        {
            public void onClick(View v)
            {
                btnSaveData.performClick();
                dlgDelete.dismiss();
                finish();
            }
        });
        dlgDelete.setNegative(R.string.shome_dialog_cancel, new View.OnClickListener()
        {
            public void onClick(View v)
            {
                dlgDelete.dismiss();
                finish();
            }
        });
        dlgDelete.show();
    }

    @Override
    protected void initData()
    {
        super.initData();
        // Without extras, sensorId stays null and every later request is sent with a null id.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            tvSmallTitle.setText(bundle.getString("sensorName"));
            sensorId = bundle.getString("sensorId");
            String state = bundle.getString("htmlValue");
            // The state cached in the session's sensor map wins over the htmlValue extra; the
            // extra is read only when the map has no entry for this id.
            if(mSession.getSensorMap().get(sensorId) != null){
                // Only an exact match with "开" counts as on; any other text, including an empty
                // one, shows the off icons and sets onOff to 1.
                if (mSession.getSensorMap().get(sensorId).getHtmlValue().equals("开"))
                {
                    onOff = 0;
                    imgOnOff.setImageResource(R.drawable.shome_lightbtn_open);
                    icoLamp.setImageResource(R.drawable.shome_znd_on);
                }
                else
                {
                    onOff = 1;
                    imgOnOff.setImageResource(R.drawable.shome_lightbtn_close);
                    icoLamp.setImageResource(R.drawable.shome_znd_offg);
                }
            }else{
                if (state.equals("开"))
                {
                    onOff = 0;
                    imgOnOff.setImageResource(R.drawable.shome_lightbtn_open);
                    icoLamp.setImageResource(R.drawable.shome_znd_on);
                }
                else
                {
                    onOff = 1;
                    imgOnOff.setImageResource(R.drawable.shome_lightbtn_close);
                    icoLamp.setImageResource(R.drawable.shome_znd_offg);
                }
            }

            tvNumber.setText(sensorId);
            tvLocation.setText(bundle.getString("roomName"));
        }
    }

    @Override
    protected void lazyload()
    {
        super.lazyload();
        // First load of the scene list. Pull-to-refresh, message 11 and successful add or rename
        // replies send the same request through loadData().
        SHomeApi.getLightSensorSceneInfo(context, this, sensorId);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.shome_deploy_address:
                final DialogShow dlgUpdate = new DialogShow(context, R.style.SHome_DialogTheme);
                dlgUpdate.setScreenWidth(this.getResources().getDisplayMetrics().widthPixels);
                dlgUpdate.setTitle(getString(R.string.shome_dialog_input_sensor));
                // Pre-filled with the alias now shown; the new name is sent by updateLamp, and the
                // title changes only after the server's reply.
                dlgUpdate.setName(tvSmallTitle.getText().toString());
                dlgUpdate.setMode(DialogShow.TAG_MULTI_MODE);
                dlgUpdate.setContentMode(DialogShow.TXT_EDIT_MODE);
                dlgUpdate.setPositive(R.string.shome_dialog_send, new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        updateLamp(dlgUpdate.getName());
                        dlgUpdate.dismiss();
                    }
                });
                dlgUpdate.setNegative(R.string.shome_dialog_cancel, new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        dlgUpdate.dismiss();
                    }
                });
                dlgUpdate.show();
                break;
            case R.id.ico_on_off:
                // onOff 0 means on and 1 means off. The flag flips before the request, and the
                // icons follow it only when reply 53 returns code 1000; a failure flips it back.
                // Switching on sends the brightness now shown, and switching off sends 0.
                if (onOff == 0)
                {
                    onOff = 1;
                    SHomeApi.setLightSensorStatusInfo(context, this, sensorId, 0);
                }
                else
                {
                    onOff = 0;
                    // This reads the brightness label rather than the stored scene, so any value
                    // dragged but not saved is the one sent.
                    int value = Integer.valueOf(tvLiang.getText().toString());
                    SHomeApi.setLightSensorStatusInfo(context, this, sensorId, value);
                }
                break;
            case R.id.linear_lamp_scene_name:
                final DialogShow dlgUpdateName = new DialogShow(context, R.style.SHome_DialogTheme);
                dlgUpdateName.setScreenWidth(this.getResources().getDisplayMetrics().widthPixels);
                dlgUpdateName.setTitle(getString(R.string.lamp_small_title_name));
                dlgUpdateName.setName(tvName.getText().toString());
                dlgUpdateName.setMode(DialogShow.TAG_MULTI_MODE);
                dlgUpdateName.setContentMode(DialogShow.TXT_EDIT_MODE);
                dlgUpdateName.setPositive(R.string.shome_dialog_send, new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        updateSceneName(dlgUpdateName.getName());
                        dlgUpdateName.dismiss();
                    }
                });
                dlgUpdateName.setNegative(R.string.shome_dialog_cancel, new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        dlgUpdateName.dismiss();
                    }
                });
                dlgUpdateName.show();
                break;
            // Builds the full list for one update call: adapter rows plus the default scene
            // appended at the end.
            case R.id.btn_save_setting:
                Constants.LAMPFLAGE = false;
                List<SensorSceneInfo> adapterData = adapter.getData();
                // rbCheckState is a static flag on the adapter; it is reset here so a later save
                // without a new pick takes the plain path.
                if (LampInfoSettingAdapter.rbCheckState)
                {
                    LampInfoSettingAdapter.rbCheckState = false;
                    defultSceneInfo.setStatus(1);
                    adapterData.add(defultSceneInfo);
                    // Appending leaves earlier indices as they were, so defultPosition still
                    // points at the picked row; e.g. rows [A,B] with B picked give [A,B,D], where
                    // D now has status 1 and B has 0.
                    adapterData.get(defultPosition).setStatus(0);
                }
                else
                {
                    adapterData.add(defultSceneInfo);
                }
                updateSceneName(adapterData);

                break;
        }
    }

    private void addLamp()
    {
        // Same request the empty-list branch of the scene-list reply sends, except for the last
        // argument, which is 1 here and 0 there.
        SHomeApi.addLightSensorScene(context, this, sensorId, 50, "", "白天", 1);
    }

    private void updateLamp(String lampName)
    {
        // Kept in sensorName before the reply arrives; the title is set from the alias the server
        // returns, not from this field.
        sensorName = lampName;
        SHomeApi.updateSensor(context, this, sensorId, sensorName);

    }

    /**
     * Renames only the default scene and sends it alone as a one-item list, so the list rows are
     * not resent; the name is changed locally even if the server rejects it.
     */
    private void updateSceneName(String sceneName)
    {
        List<SensorSceneInfo> sensorSceneInfoList = new ArrayList<SensorSceneInfo>();
        defultSceneInfo.setName(sceneName);
        sensorSceneInfoList.add(defultSceneInfo);
        updateSceneName(sensorSceneInfoList);
    }

    private void updateSceneName(List<SensorSceneInfo> sensorList)
    {
        SHomeApi.updateLightSensorSceneList(context, this, sensorList);
    }
    
    private void updateLampValue(int lampValue){
        SHomeApi.setLightSensorInfo(context, this, sensorId, lampValue);
    }

    public void onSuccess(int method, Object obj)
    {
        switch (method)
        {
            // Message 51 is sent before the code check, so the progress dialog closes for failed
            // replies too.
            case Constants.ACTION_GET_LIGHT_SENSOR_SCENE_INFO:
                mHandler.sendEmptyMessage(51);
                SensorSceneStatusInfo resultList = (SensorSceneStatusInfo) obj;
                if (resultList.getCode() == 1000)
                {
                    listView.onRefreshComplete();
                    // The old list is cleared before the field is replaced, so an adapter built on
                    // the previous reply is left holding an empty list rather than stale scenes. A
                    // reply without a data list leaves the field null.
                    if (sensorList != null)
                    {
                        sensorList.clear();
                    }
                    sensorList = resultList.getData();
                    if (sensorList != null && sensorList.size() > 0)
                    {
                        linearData.setVisibility(View.VISIBLE);
                        tvNoDate.setVisibility(View.GONE);
                        btnSaveData.setVisibility(View.VISIBLE);
                        // Every status-0 scene is taken out of the list; if there are several, the
                        // last one ends up in defultSceneInfo and the header.
                        for (int i = 0; i < sensorList.size(); i++)
                        {
                            if (sensorList.get(i).getStatus() == 0)
                            {
                                location = i;
                                tvName.setText(sensorList.get(i).getName());
                                lampSeek.setProgress(sensorList.get(i).getLightValue());
                                tvLiang.setText(sensorList.get(i).getLightValue()+"");
                                defultSceneInfo = sensorList.get(i);
                                // The post-decrement makes the loop look at the same index again
                                // after the shift; e.g. statuses [1,0,1] remove index 1, i goes
                                // back to 0 then up to 1, and the former index 2 is checked.
                                sensorList.remove(i--);
                            }
                        }
                        // A new adapter is built on every reload over the list left without the
                        // default scene.
                        adapter = new LampInfoSettingAdapter(context, sensorList, mHandler);
                        listView.setAdapter(adapter);
                    }
                    else
                    {
                        linearData.setVisibility(View.GONE);
                        btnSaveData.setVisibility(View.GONE);
                        // An empty list makes the server add a scene, and a successful add reply
                        // triggers another load, which fills the screen.
                        SHomeApi.addLightSensorScene(context, this, sensorId, 50, "", "白天", 0);
                    }
                }
                else
                {
                    showShortToast(resultList.getDes());
                }
                break;
            // The brightness reply is read but has no effect on the screen.
            case Constants.ACTION_SET_LIGHT_SENSOR_INFO:
                StatusInfo resultLampValue = (StatusInfo) obj;
                int code = resultLampValue.getCode();
                break;
            case Constants.ACTION_SET_LIGHT_SENSOR_STATUS_INFO:
                StatusInfo resultOnOff = (StatusInfo) obj;
                if (resultOnOff.getCode() == 1000)
                {

                    if (onOff == 1)
                    {
                        imgOnOff.setImageResource(R.drawable.shome_lightbtn_close);
                        icoLamp.setImageResource(R.drawable.shome_znd_offg);
                    }
                    else
                    {
                        imgOnOff.setImageResource(R.drawable.shome_lightbtn_open);
                        icoLamp.setImageResource(R.drawable.shome_znd_on);
                    }
                }
                else
                {
                    // A rejected switch undoes the flip made in onClick, so onOff again matches
                    // the icons still shown.
                    onOff = 1 - onOff;
                    showShortToast(resultOnOff.getDes());
                }
                break;
            case Constants.ACTION_ADD_LIGHT_SENSOR_SCENE:
                StatusInfo result = (StatusInfo) obj;
                if (result.getCode() == 1000)
                {
                    showShortToast("添加成功");
                    loadData();
                }
                else
                {
                    showShortToast(result.getDes());
                }
                break;
            case Constants.ACTION_UPDATE_SENSOR:
                SensorStatusInfo updateResult = (SensorStatusInfo) obj;
                if (updateResult.getCode() == 1000)
                {
                    // Takes the alias from the first item of the reply's data, so the title shows
                    // what the server stored.
                    tvSmallTitle.setText(updateResult.getData().get(0).getAlias());
                    showShortToast("修改成功");
                }
                else
                {
                    showShortToast(updateResult.getDes());
                }
                break;
            case Constants.ACTION_UPDATE_LIGHT_SENSOR_SCENE_LIST:
                StatusInfo resultsceneName = (StatusInfo) obj;
                if (resultsceneName.getCode() == 1000)
                {
                    showShortToast("修改成功");
                    // The dialog opened here is closed by message 51 when the reload reply or an
                    // error arrives.
                    progressDialog = getProgressDialog(R.string.shome_progress_dialog_default);
                    progressDialog.show();
                    loadData();
                }
                else
                {
                    showShortToast(resultsceneName.getDes());
                }
                break;
        }
    }

    @Override
    public void onError(int method, Object obj)
    {
        // The error object is expected to be a numeric code in string form; codes other than the
        // two checked below produce no toast.
        int stateCode = Integer.valueOf(obj.toString());
        mHandler.sendEmptyMessage(51);
        // Only the switch request flips onOff in advance, so only its failure flips it back.
        if (method == Constants.ACTION_SET_LIGHT_SENSOR_STATUS_INFO)
        {
            onOff = 1 - onOff;
        }
        if (Constants.BUSSINESS_ERROR == stateCode)
        {
            showShortToast(R.string.shome_server_error);
        }
        else if (Constants.TIMEOUT_ERROR == stateCode)
        {
            showShortToast(R.string.shome_server_internet_error);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Same rule as the title-bar back button: prompt to save while the flag is set, otherwise
        // close at once.
        if (Constants.LAMPFLAGE)
        {
            quit();
        }
        else
        {
            finish();
        }
    }
}
