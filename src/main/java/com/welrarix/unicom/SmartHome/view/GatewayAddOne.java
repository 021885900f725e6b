/*
 * Shows the first step of adding a gateway: fixed instruction text, a guide bar marking step 1,
 * and an exit button. initData keeps the incoming extras, and the exit button passes them on to
 * GatewayActivity and closes this screen. GatewayActivity loads gateways only when it gets extras,
 * so the place id and name given to this screen decide what that list shows.
 */
package com.welrarix.unicom.SmartHome.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.view.util.BaseActivity;
import com.welrarix.unicom.SmartHome.view.util.GuideBarUtil;
import com.welrarix.unicom.SmartHome.view.util.TopBarUtil;

public class GatewayAddOne extends BaseActivity {

    /**
     * Holds the intent extras unchanged so they can be forwarded; it is null when the screen was
     * started without extras.
     */
    private Bundle bundle;

    /** UI标签注释 **/
    private TextView txtContent;
    private Button btnExit;

    /** 临时变量注释 **/
    private Context context = this;

    /*
     * 初始化界面
     * 
     * (non-Javadoc)
     * 
     * @see com.welrarix.unicom.SmartHome.view.util.BaseActivity#initView()
     */
    @Override
    protected void initView() {

        setContentView(R.layout.shome_ui_gateway_add_one);
        txtContent = (TextView) findViewById(R.id.shome_gateway_add_content);
        txtContent.setText(R.string.shome_gateway_add_one_content);
        btnExit = (Button) findViewById(R.id.shome_gateway_add_exit);

        btnExit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Reads the bundle when the button is clicked, not when the listener is set, so
                // the value stored by initData is the one forwarded.
                openActivity(GatewayActivity.class, bundle);
                finish();

            }
        });
        mModule.addActivity(this);
        initGuidebar();
    }

    /*
     * 初始化导航条。
     */
    protected void initGuidebar() {

        // Calls the base title-bar setup before building the guide bar.
        super.initActionbar();
        // The five guide views, three points and two connecting views, are all visible, and the
        // last argument 1 marks this as the first step.
        GuideBarUtil
                .createGuideBar(
                        context,
                        new View[] {
                                findViewById(R.id.shome_guidebar_point1),
                                findViewById(R.id.shome_guidebar_point2),
                                findViewById(R.id.shome_guidebar_point3),
                                findViewById(R.id.shome_guidebar_view1),
                                findViewById(R.id.shome_guidebar_view2) },
                        new int[] { View.VISIBLE,
                                View.VISIBLE,
                                View.VISIBLE,
                                View.VISIBLE, View.VISIBLE },
                        1);

    }

    /*
     * 
     * 初始化标题栏
     * 
     * @see com.welrarix.unicom.SmartHome.view.util.BaseActivity#initActionbar()
     */
    @Override
    protected void initActionbar() {

        super.initActionbar();
        TopBarUtil.createTopBar(context, new View[] {
                this.findViewById(R.id.shome_title_left),
                this.findViewById(R.id.shome_title_right),
                this.findViewById(R.id.shome_title_content) }, new int[] {
                View.VISIBLE, View.INVISIBLE,
                View.VISIBLE }, "添加网关");
    }

    /*
     * 初始化数据
     * (non-Javadoc)
     * @see com.welrarix.unicom.SmartHome.view.util.BaseActivity#initData()
     */
    @Override
    protected void initData() {

        super.initData();
        bundle = this.getIntent().getExtras();

    }

}
