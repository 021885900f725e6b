/*
 * Settings screen that shows the user's places as swipeable pages and opens room, gateway or
 * sensor setup for the place on screen. onResume reloads the places from the session into three
 * parallel lists (names, ids, PlaceInfo) kept in the same order, then loadViews rebuilds one grid
 * page per place. The page listener keeps index, currentPlaceId and currentPlaceName matched to
 * the shown page. onClick reads those fields to build the bundle for the next screen, and falls
 * back to the first place while they are still null.
 */
package com.welrarix.unicom.SmartHome.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.sqlite.pro.SHomePlace;
import com.welrarix.unicom.SmartHome.view.adapter.MyViewPagerAdapter;
import com.welrarix.unicom.SmartHome.view.adapter.PageSlideSwitchAdapter;
import com.welrarix.unicom.SmartHome.view.util.BaseActivity;
import com.welrarix.unicom.SmartHome.view.util.TopBarUtil;
import com.welrarix.unicom.SmartHome.widget.SHomeCustomIndicator;
import com.elterix.home.app.PlaceInfo;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private Context context = this;
    private ViewPager mViewPager;
    private SHomeCustomIndicator mCustomIndicator;
    private List<GridView> mLists;
    private List<String> placeNameList = new ArrayList<String>();
    private List<String> placeIdList = new ArrayList<String>();
    private List<PlaceInfo> placeInfoList = new ArrayList<PlaceInfo>();
    private MyViewPagerAdapter mAdapter;
    private PageSlideSwitchAdapter mGridViewAdapter;
    private GridView gv;
    /**
     * Position of the shown page in the place lists; it survives onResume so the same page is
     * selected again after returning.
     */
    private int index = 0;
    private Bundle bundle;
    /**
     * Static, so the time of the last back press outlives this instance; exitApp compares against
     * it.
     */
    private static long exitTime = 0; // 退出时间
    private LinearLayout linearRoom, linearGate, linearSensor;
    /**
     * Id and name of the shown place; null until onResume or a page change sets them.
     */
    private String currentPlaceId;
    private String currentPlaceName;

    @Override
    protected void initView() {
        setContentView(R.layout.shome_ui_setting);
        linearRoom = (LinearLayout) findViewById(R.id.shome_setting_linear_room);
        linearGate = (LinearLayout) findViewById(R.id.shome_setting_linear_gate);
        linearSensor = (LinearLayout) findViewById(R.id.shome_setting_linear_sensor);
        linearRoom.setOnClickListener(this);
        linearGate.setOnClickListener(this);
        linearSensor.setOnClickListener(this);
        mViewPager = (ViewPager) findViewById(R.id.shome_mobileom_commamd_viewpager);
        mCustomIndicator = (SHomeCustomIndicator) findViewById(R.id.shome_mobileom_indicator);

        mModule.addActivity(this);
    }

    @Override
    protected void initActionbar() {
        super.initActionbar();
        LinearLayout myActivity = (LinearLayout) this.findViewById(R.id.shome_title_right);
        TextView rightText = ((TextView) findViewById(R.id.shome_title_right_text));
        rightText.setText("住所");
        // The three views pair with the three visibility values by position: left slot hidden,
        // right slot ("住所") and title shown.
        TopBarUtil.createTopBar(this, new View[]{findViewById(R.id.shome_title_left), myActivity,
                        findViewById(R.id.shome_title_content)}, new int[]{View.INVISIBLE, View.VISIBLE, View.VISIBLE},
                getString(R.string.shome_app_name));
        myActivity.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        final List<SHomePlace> list = mSession.findPlace();
        // All three lists are cleared and refilled on every resume so places changed on other
        // screens show up; each place is added at the same position in each list.
        placeNameList.clear();
        placeIdList.clear();
        placeInfoList.clear();
        for (int i = 0; i < list.size(); i++) {
            PlaceInfo placeInfo = list.get(i).getPlaceInfo(list.get(i));
            placeNameList.add(i, list.get(i).getPlaceName());
            placeIdList.add(i, list.get(i).getPlaceId());
            placeInfoList.add(placeInfo);
        }
        // With a single place only page 0 exists, so the stored index is reset to it.
        if (list.size() == 1) {
            index = 0;
        }
        // the place of the shown page as it is now (renamed or deleted elsewhere meanwhile)
        if (index < list.size()) {
            currentPlaceName = placeNameList.get(index);
            currentPlaceId = placeIdList.get(index);
        }
        loadViews();
    }

    // One page per place, each showing a single-column grid
    private void loadViews() {
        // Math.ceil on an int leaves it unchanged, so there is one page per place: 3 places give 3
        // pages, 0 places give none.
        int PageCount = (int) Math.ceil(placeNameList.size());
        mLists = new ArrayList<GridView>();
        for (int i = 0; i < PageCount; i++) {
            gv = new GridView(context);
            // Each page gets its own adapter over the full name list plus its page number; after
            // the loop mGridViewAdapter holds the last page's adapter, which the page listener
            // notifies.
            mGridViewAdapter = new PageSlideSwitchAdapter(context, placeNameList, i);
            gv.setAdapter(mGridViewAdapter);
            gv.setGravity(Gravity.CENTER);
            gv.setClickable(true);
            gv.setFocusable(true);
            gv.setPadding(10, 4, 10, 4);
            // A transparent selector hides the touch highlight on grid items.
            gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gv.setNumColumns(1);
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });
            mLists.add(gv);
        }

        mAdapter = new MyViewPagerAdapter(context, mLists);
        // The pager gets its adapter before the indicator is attached, and the indicator is then
        // moved to index to restore the earlier page.
        mViewPager.setAdapter(mAdapter);
        mCustomIndicator.setViewPager(mViewPager);
        mCustomIndicator.setOnPageChangeListener(new MyOnPageChanger());
        mCustomIndicator.setCurrentItem(index);
        mCustomIndicator.setFillColor(Color.GRAY);
    }

    class MyOnPageChanger implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int scrollState) {
            // Notifies the adapter built last by loadViews on every scroll-state change.
            mGridViewAdapter.notifyDataSetChanged();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Tracks the selected page so onClick sends the matching place.
            index = position;
            currentPlaceName = placeNameList.get(index);
            currentPlaceId = placeIdList.get(index);
        }
    }

    @Override
    public void onClick(View arg0) {
        Bundle placeBundle = new Bundle();
        // The id comes from placeInfoList and the fallback name from placeNameList; both are
        // filled from the same entries, so index 0 is the same place in each. With no places the
        // bundle gets neither key.
        if (placeInfoList != null && placeInfoList.size() > 0) {
            if (currentPlaceId == null) {
                currentPlaceId = placeInfoList.get(0).getId();
            }
            placeBundle.putString("id", currentPlaceId);
        }
        if (placeNameList != null && placeNameList.size() > 0) {
            if (currentPlaceName == null) {
                currentPlaceName = placeNameList.get(0);
            }
            placeBundle.putString("name", currentPlaceName);
        }
        switch (arg0.getId()) {

            case R.id.shome_title_right:
                // This title button passes the bundle field, not placeBundle.
                openActivity(InformationActivity.class, bundle);
                break;
            case R.id.shome_setting_linear_room:
                openActivity(RoomActivity.class, placeBundle);
                break;
            case R.id.shome_setting_linear_gate:
                openActivity(GatewayActivity.class, placeBundle);
                break;
            case R.id.shome_setting_linear_sensor:
                // Marks the sensor screen as opened from settings.
                placeBundle.putString("sensorType", "setting");
                openActivity(GatewayTypeQuerySetting.class, placeBundle);
                break;

        }
    }

    @Override
    public void onBackPressed() {
        exitApp();
    }

    private void exitApp() {
        // A press more than 2000 ms after the last recorded one only shows a hint and records the
        // time; a press within 2000 ms goes to the home screen. Presses at t=0 and t=1500 leave;
        // presses at t=0 and t=2500 only hint again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            showShortToast(getString(R.string.shome_sys_exit));
            exitTime = System.currentTimeMillis();
        } else {
            // Starts the home launcher instead of finishing, so this task stays in the background.
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
        }
    }

}
