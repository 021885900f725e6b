/*
 * Builds a fixed catalogue of two device sets in memory and shows it as a list under a top bar.
 * loadinitData fills mLists with two SetInfo entries, each holding its own list of SetDetileInfo
 * items (name, drawable, description text). initView then hands that same list to
 * DiscoveryListAdapter. Because loadinitData runs before the adapter is attached, both sets are
 * already in the list when the ListView first draws it.
 */
package com.welrarix.unicom.SmartHome.view;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.view.adapter.DiscoveryListAdapter;
import com.welrarix.unicom.SmartHome.view.util.BaseActivity;
import com.welrarix.unicom.SmartHome.view.util.TopBarUtil;
import com.elterix.home.app.SetDetileInfo;
import com.elterix.home.app.SetInfo;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryActivity extends BaseActivity {
	/**
	 * Holds this activity so the adapter and TopBarUtil get an Activity context.
	 */
	private Context context = this;
	private ListView mListview;
	/**
	 * Filled only by loadinitData and shared by reference with the adapter, so the adapter sees
	 * exactly what was added here.
	 */
	private List<SetInfo> mLists = new ArrayList<SetInfo>();
	@Override
	protected void initView() {
		setContentView(R.layout.shome_main_discovery);
		loadinitData();
		mListview = (ListView) this.findViewById(R.id.shome_discovery_listview);
		mListview.setAdapter(new DiscoveryListAdapter(context, mLists));
		// A null divider removes the separator lines between rows.
		mListview.setDivider(null);
		// Registers this activity with mModule once the view is set up.
		mModule.addActivity(this);
	}
	
	/**
	 * Appends two sets to mLists without clearing it first, so each call adds two more entries.
	 * The order of add calls is the order the sets and their items appear.
	 */
	private void loadinitData() {
		SetDetileInfo dinfoA1 = new SetDetileInfo("门窗入侵检测传感器", R.drawable.intelligent_door_a, "        可贴在门、窗、抽屉等位置，实时监测其开关门状态并同步到用户的智能手机上。便捷的安装，"
				+ "无需专业安装人员操作，几秒钟内完成安装，门、窗被打开时及时通知主人，同时还可以监控其他需要监控的地方，比如：办公室的文件柜、家中的保险柜、衣橱等。");
		SetDetileInfo dinfoA2 = new SetDetileInfo("漏水检测传感器", R.drawable.water_leakage_a, "        漏水监测可以在事故初期及时告警，减少您的损失。5年不用更换电池，低电量告警。无论是暖气试水还是楼上装修，即使家中无人也让您多一份安心。"
				+ "同时还可以用于检测水位，比如放在鱼缸中，当水位过低时可以通知主人补水。");
		SetDetileInfo dinfoA3 = new SetDetileInfo("温湿度检测传感器", R.drawable.temperature_humidity_a, "        随时掌握家中的温湿度，特别是在温度异常的时候可以及时收到报警。温湿度传感重要功能是超高温报警，让火灾隐患消灭在萌芽状态。同时可以和其他设备联动，比如温度过高时接通空调电源调节温度。");
		SetDetileInfo dinfoA4 = new SetDetileInfo("智能插座", R.drawable.smart_socket_a, "        手机远程遥控开关，不在家也随意开关电源。只要手机上网，就能在任意地方控制开关，即使离开家也可以随时查看是否忘记关闭电器 。"
				+ "配合其他智能硬件产品，实现设备间联动，例如设置当湿度低于60%的时候，自动打开电源。同时具备能耗显示和用电量统计，帮您知道家中电器的用电情况。");
		SetDetileInfo dinfoA5 = new SetDetileInfo("智能灯泡", R.drawable.smart_light_a, "        回家自动点亮的灯泡，人不在家也可以远程开关。LED发光体拥有更长的使用寿命和更低的能耗；您还可以根据个人习惯调节照明的亮度；"
				+ "可以和门磁红外等实现智能联动 ，例如当您打开房门，灯泡自动点亮；您还可在家中无人的时候通过手机远程打开灯，模拟家中有人的场景。");
		SetDetileInfo dinfoA6 = new SetDetileInfo("智能网关", R.drawable.smart_gateway_a, "        网关是智能家居传感器的数据采集中心，将传感器上报的状态信息通过互联网传送至手机，让您随时随地了解家中状况。");
		// Set A's items are listed in the order added, with the gateway last.
		List<SetDetileInfo> slistA = new ArrayList<SetDetileInfo>();
		slistA.add(dinfoA1);
		slistA.add(dinfoA2);
		slistA.add(dinfoA3);
		slistA.add(dinfoA4);
		slistA.add(dinfoA5);
		slistA.add(dinfoA6);
		SetInfo setinfoA = new SetInfo();
		setinfoA.setSetName("A套装");
		setinfoA.setSetImageId(R.drawable.discovery_a_set);
		// Both sets start as not bought.
		setinfoA.setSetBuy(false);
		setinfoA.setSetDetileInfo(slistA);
		mLists.add(setinfoA);
		
		
		// Set B reuses four of set A's texts but uses the _b drawables, and lists the gateway
		// first.
		SetDetileInfo dinfoB1 = new SetDetileInfo("智能网关", R.drawable.smart_gateway_b, "        网关是智能家居传感器的数据采集中心，将传感器上报的状态信息通过互联网传送至手机，让您随时随地了解家中状况。");
		SetDetileInfo dinfoB2 = new SetDetileInfo("门窗入侵检测传感器", R.drawable.intelligent_door_b, "        可贴在门、窗、抽屉等位置，实时监测其开关门状态并同步到用户的智能手机上。便捷的安装，"
				+ "无需专业安装人员操作，几秒钟内完成安装，门、窗被打开时及时通知主人，同时还可以监控其他需要监控的地方，比如：办公室的文件柜、家中的保险柜、衣橱等。");
		SetDetileInfo dinfoB3 = new SetDetileInfo("温湿度检测传感器", R.drawable.temperature_humidity_b, "        随时掌握家中的温湿度，特别是在温度异常的时候可以及时收到报警。温湿度传感重要功能是超高温报警，让火灾隐患消灭在萌芽状态。同时可以和其他设备联动，比如温度过高时接通空调电源调节温度。");
		SetDetileInfo dinfoB4 = new SetDetileInfo("漏水检测传感器", R.drawable.water_leakage_b, "        漏水监测可以在事故初期及时告警，减少您的损失。5年不用更换电池，低电量告警。无论是暖气试水还是楼上装修，即使家中无人也让您多一份安心。"
				+ "同时还可以用于检测水位，比如放在鱼缸中，当水位过低时可以通知主人补水。");
		// Set B holds four items against set A's six.
		List<SetDetileInfo> slistB = new ArrayList<SetDetileInfo>();
		slistB.add(dinfoB1);
		slistB.add(dinfoB2);
		slistB.add(dinfoB3);
		slistB.add(dinfoB4);
		SetInfo setinfoB = new SetInfo();
		setinfoB.setSetName("B套装");
		setinfoB.setSetImageId(R.drawable.discovery_b_set);
		setinfoB.setSetBuy(false);
		setinfoB.setSetDetileInfo(slistB);
		mLists.add(setinfoB);
		
	}
	
	@Override
	protected void initActionbar(){
		super.initActionbar();
		// TopBarUtil matches the views and visibilities by index: the left and title views are
		// shown and the right view is hidden. The title comes from a string resource.
		TopBarUtil.createTopBar(this.context, new View[] { findViewById(R.id.shome_title_left), findViewById(R.id.shome_title_right),
				findViewById(R.id.shome_title_content) }, new int[] { View.VISIBLE, View.INVISIBLE, View.VISIBLE }, getString(R.string.shome_discovery_name));
	}
}
