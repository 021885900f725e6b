/*
 * Shows the user's places as swipeable pages and, for the page in view, that place's sensors in a
 * draggable grid. lazyload requests all places. The place-list reply rebuilds the parallel name,
 * id and gateway lists and the per-place maps, hands the maps to the session, builds the pages,
 * then requests sensors for the current index. The sensor reply fills that index's slot in list,
 * and initGridView binds it. A long press starts reordering; the new comma-separated id order is
 * saved with savePlace on the next page change or back press, and session notifications update the
 * message text.
 */
package com.welrarix.unicom.SmartHome.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrarix.unicom.SmartHome.Constants;
import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.Session;
import com.welrarix.unicom.SmartHome.UDPClient.UDPClientDemo;
import com.welrarix.unicom.SmartHome.net.ApiRequestListener;
import com.welrarix.unicom.SmartHome.net.SHomeApi;
import com.welrarix.unicom.SmartHome.pro.SHomeUserInfo;
import com.welrarix.unicom.SmartHome.service.PushService;
import com.welrarix.unicom.SmartHome.view.adapter.HomeDynamicAdapter;
import com.welrarix.unicom.SmartHome.view.adapter.MyViewPagerAdapter;
import com.welrarix.unicom.SmartHome.view.adapter.PageSlideSwitchAdapter;
import com.welrarix.unicom.SmartHome.view.util.BaseActivity;
import com.welrarix.unicom.SmartHome.view.util.DialogShow;
import com.welrarix.unicom.SmartHome.view.util.ProgressShow;
import com.welrarix.unicom.SmartHome.view.util.TopBarUtil;
import com.welrarix.unicom.SmartHome.widget.SHomeCustomIndicator;
import com.welrarix.unicom.SmartHome.widget.SHomeTextView;
import com.elterix.home.app.PlaceInfo;
import com.elterix.home.app.SensorInfo;
import com.elterix.home.boco.json.PlaceStatusInfo;
import com.elterix.home.boco.json.SensorStatusInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.askerov.dynamicgrid.DynamicGridView;

/**
 * Every network reply arrives through onSuccess or onError, keyed by the request's method
 * constant, and session changes arrive through update.
 */
public class MainActivity extends BaseActivity implements ApiRequestListener,
		Observer {

	private Context context = this;
	private ViewPager mViewPager;
	private MyViewPagerAdapter mAdapter;
	private List<GridView> mLists;
	private PageSlideSwitchAdapter mGridViewAdapter;
	private SHomeCustomIndicator mCustomIndicator;
	private ProgressShow progressDialog;
	private SHomeTextView tvInfo;
	private String htmlValue;
	private List<String> placeNameList = new ArrayList<String>();
	private List<String> placeIdList = new ArrayList<String>();
	private List<PlaceInfo> placeInfoList = null;
	private List<String> sensorIdList = new ArrayList<String>();
	private GridView gv;
	/**
	 * Position of the page in view. It indexes placeNameList, placeIdList, placeInfoList,
	 * listGateway and list together, so these must keep the same place order.
	 */
	private int index = 0;
	/**
	 * True from a long press until the reordered ids are saved on a page change or back press.
	 */
	public boolean moveState = false;
	/**
	 * One sensor list per place. onSuccess grows it to the place count and replaces one slot per
	 * sensor reply; it never shrinks.
	 */
	List<List<Map<String, String>>> list = new ArrayList<List<Map<String, String>>>();
	/**
	 * Per place, the place's position as text if it has gateways, else an empty string. An empty
	 * entry makes the sensor reply show the gateway dialog.
	 */
	private List<String> listGateway = new ArrayList<String>();
	private Map<String, String> sensorIdsMap = new HashMap<String, String>();
	private Map<String, String> isstartsMap = new HashMap<String, String>();
	private Map<String, PlaceInfo> placeInfoMap = new HashMap<String, PlaceInfo>();
	/**
	 * Time of the last exit toast. A second back press within 2000 ms of it finishes the activity.
	 */
	private static long exitTime = 0;
	private List<String> imgIcoList = new ArrayList<String>();
	private List<String> bgColorList = new ArrayList<String>();
	/**
	 * False once a place-list reply is handled and true once a sensor reply is, so swiping reloads
	 * sensors only after a sensor reply has come in.
	 */
	private boolean state = false;
	private HomeDynamicAdapter gridAdapter;
	public DynamicGridView gridView;
	/**
	 * The place being reordered, set on long press and on each drag step, and read when the order
	 * is saved.
	 */
	private PlaceInfo placeInfo = new PlaceInfo();
	/**
	 * Working copy of that place's sensor ids, split at commas.
	 */
	String[] sensorIdArray;

	public UDPClientDemo getUdpClient() {
		return udpClient;
	}

	public void setUdpClient(UDPClientDemo udpClient) {
		this.udpClient = udpClient;
	}

	UDPClientDemo udpClient;

	@Override
	protected void initView() {
		setContentView(R.layout.shome_main);

		mViewPager = (ViewPager) findViewById(R.id.shome_mobileom_commamd_viewpager);
		mCustomIndicator = (SHomeCustomIndicator) findViewById(R.id.shome_mobileom_indicator);
		gridView = (DynamicGridView) findViewById(R.id.dynamic_grid);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		tvInfo = (SHomeTextView) findViewById(R.id.shome_txt);
		// Registers with the session so update receives alarm message changes.
		mSession.addObserver(this);
		tvInfo.setText("\u7cfb\u7edf\u6d88\u606f");
		tvInfo.getBackground().setAlpha(150);
		tvInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Bundle bundle = new Bundle();
				// Before any place list has loaded, a toast is shown instead of opening the
				// warnings screen for the current page.
				if (placeNameList != null && placeNameList.size() > 0) {

					bundle.putString("placeName", placeNameList.get(index));

					bundle.putString("placeId", placeIdList.get(index));

					openActivity(WarningAllShow.class, bundle);
				} else {
					showShortToast("\u5bf9\u4e0d\u8d77\uff0c\u65e0\u4f4f\u6240\u4fe1\u606f\uff0c\u67e5\u770b\u4e0d\u4e86\u7cfb\u7edf\u6d88\u606f");

				}
			}
		});

		mModule.addActivity(this);
	}

	@Override
	protected void initActionbar() {
		super.initActionbar();
		LinearLayout layAdd = (LinearLayout) findViewById(R.id.shome_title_right);
		TextView tvAdd = (TextView) findViewById(R.id.shome_title_right_text);
		tvAdd.setText("\u8bbe\u7f6e");
		LinearLayout layRe = (LinearLayout) findViewById(R.id.shome_title_left);
		TextView tvRefresh = (TextView) findViewById(R.id.shome_title_img_left);
		tvRefresh.setText("\u5237\u65b0");
		// Clears the label's drawables so the refresh button shows text only.
		tvRefresh
				.setCompoundDrawables(null, null, null,
						null);
		TopBarUtil.createTopBar(
				context,
				new View[] { layRe, layAdd, findViewById(R.id.shome_title_content) },
				new int[3], getString(R.string.shome_app_name));

		layRe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Without a session the refresh button logs out: it clears the login flag, stops
				// the push service, drops the session id, opens login and exits the module.
				// Otherwise it reloads the places.
				if (mSession == null) {
					Session.get(context).setLogin(false);
					PushService.actionStop(getApplicationContext());
					SHomeUserInfo.getInstance().setJsesSionId(null);
					openActivity(LoginActivity.class);
					finish();
					mModule.exit();
				} else {

					lazyload();
				}
			}
		});
		layAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle placeBundle = new Bundle();
				// With no places loaded, the settings screen opens with only sensorType set to
				// "index", and no id or name.
				if (placeInfoList != null && placeInfoList.size() > 0) {
					String currentPlaceId = placeInfoList.get(index).getId();
					placeBundle.putString("id", currentPlaceId);
					placeBundle.putString("name", placeInfoList.get(index)
							.getName());

				}
				placeBundle.putString("sensorType", "index");
				openActivity(GatewayTypeQuerySetting.class, placeBundle);

			}
		});

	}

	@Override
	protected void lazyload() {
		super.lazyload();
		// The reply reaches onSuccess under ACTION_GET_ALL_PALCE.
		SHomeApi.getAllPalce(context, this, mSession);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mSession == null) {
			Session.get(context).setLogin(false);
			PushService.actionStop(getApplicationContext());
			SHomeUserInfo.getInstance().setJsesSionId(null);
			openActivity(LoginActivity.class);
			finish();
			mModule.exit();
		} else {
			// Reloads only when another screen set the session's refresh flag. The flag is cleared
			// first so a later resume does not reload again.
			if (mSession.isIndexRefresh()) {
				mSession.setIndexRefresh(false);
				lazyload();
			}
		}

	}

	/**
	 * Builds one single-column page per place name, each with its own adapter given the full name
	 * list and its page position; three places give three pages. Ceil of an int count is the count
	 * itself. mGridViewAdapter ends up holding the last page's adapter, which is the one
	 * onPageScrollStateChanged refreshes. The indicator is rebound and set back to index.
	 */
	private void loadViews() {
		int pageCount = (int) Math.ceil(placeNameList.size());
		mLists = new ArrayList<GridView>();
		for (int i = 0; i < pageCount; i++) {
			gv = new GridView(context);
			mGridViewAdapter = new PageSlideSwitchAdapter(context,
					placeNameList, i);
			gv.setAdapter(mGridViewAdapter);
			gv.setGravity(Gravity.CENTER);
			gv.setClickable(true);
			gv.setFocusable(true);
			gv.setPadding(10, 4, 10, 4);
			gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
			gv.setNumColumns(1);
			mLists.add(gv);
		}

		mAdapter = new MyViewPagerAdapter(context, mLists);
		mViewPager.setAdapter(mAdapter);
		mCustomIndicator.setViewPager(mViewPager);
		mCustomIndicator.setOnPageChangeListener(new MyOnPageChanger());
		mCustomIndicator.setCurrentItem(index);
		mCustomIndicator.setFillColor(Color.GRAY);
	}

	private void savePlace(PlaceInfo placeInfo) {
		SHomeApi.savePlace(context, this, placeInfo);
	}

	/**
	 * Splits the place's ids at commas, so "a,b,c" becomes [a,b,c], and requests those sensors. A
	 * place with null ids sends an empty list. The reply is stored under whatever index holds when
	 * it arrives, and both the parameter and the local array hide fields of the same name.
	 */
	private void doLazyload(int index) {

		if (placeInfoList.get(index).getSensorIds() != null) {

			String[] sensorIdArray = placeInfoList.get(index).getSensorIds()
					.split(",");

			sensorIdList.clear();
			for (int i = 0; i < sensorIdArray.length; i++) {

				sensorIdList.add(sensorIdArray[i]);
			}
			SHomeApi.getSensor(context, this, sensorIdList);

		} else {
			sensorIdList.clear();
			SHomeApi.getSensor(context, this, sensorIdList);

		}
	}

	/**
	 * Binds the current place's slot of list to a new adapter with the column count from
	 * resources, then sets the drag, long-press and click listeners.
	 */
	private void initGridView() {

		if (list.get(index) != null) {
			gridAdapter = new HomeDynamicAdapter(context, list.get(index),
					getResources().getInteger(R.integer.shome_column_count),
					this, mSession);
			gridView.setAdapter(gridAdapter);
		}
		gridView.setOnDragListener(new DynamicGridView.OnDragListener() {
			@Override
			public void onDragStarted(int position) {
				Log.e("kw", "position:" + position);
			}

			@SuppressLint("DefaultLocale")
			@Override
			public void onDragPositionsChanged(int oldPosition, int newPosition) {
				// The ids are re-read from the place on every step, because each step writes its
				// result back.
				placeInfo = placeInfoList.get(index);
				sensorIdArray = placeInfo.getSensorIds().split(",");

				// move the dragged sensor id to its new slot, shifting the ones in between
				if (oldPosition < newPosition) {

					// Example: [a,b,c,d] with old 1 and new 3 saves b, shifts c and d left, and
					// puts b at 3, giving [a,c,d,b].
					String old = sensorIdArray[oldPosition];
					for (int i = oldPosition; i < newPosition; i++) {
						sensorIdArray[i] = sensorIdArray[i + 1];

					}
					sensorIdArray[newPosition] = old;

				} else {
					// Example: [a,b,c,d] with old 3 and new 1 saves d, shifts b and c right, and
					// puts d at 1, giving [a,d,b,c].
					String old = sensorIdArray[oldPosition];
					for (int i = oldPosition; i > newPosition; i--) {
						sensorIdArray[i] = sensorIdArray[i - 1];

					}
					sensorIdArray[newPosition] = old;
				}
				// each step is kept, so the next step and the close icon start from the new order
				sensorIdsMap.put(placeInfo.getId(), TextUtils.join(",", sensorIdArray));
				placeInfo.setSensorIds(sensorIdsMap.get(placeInfo.getId()));

			}
		});

		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Captures the current place and its ids, turns on the grid's edit mode and the
				// adapter's edit images, and sets moveState so the order is saved later. Returning
				// true consumes the long press, so no item click follows.
				placeInfo = placeInfoList.get(index);
				sensorIdArray = placeInfo.getSensorIds().split(",");
				gridView.startEditMode();
				gridAdapter.changeImageSate(true);
				moveState = true;
				return true;
			}

		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The item is one of the maps built in the sensor reply, so the keys read here
				// match the puts there.
				@SuppressWarnings("unchecked")
				Map<String, String> m = (Map<String, String>) parent
						.getAdapter().getItem(position);

				// Opening a sensor removes its alarm-icon entry from the session and writes the
				// map back.
				if (mSession.getAlarmIco().get(m.get("sensor_id")) != null) {
					mSession.getAlarmIco().remove(m.get("sensor_id"));
					mSession.setAlarmIco(mSession.getAlarmIco());
				}

				if (m != null && m.size() > 0) {
					String sensorType = m.get("sensor_type");

					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// "id" is the sensor's own place id from the reply, not the page's place id.
					bundle.putString("id", m.get("placeId"));

					bundle.putString("sensorId", m.get("sensor_id"));
					bundle.putString("sensorName", m.get("sensor_name"));
					bundle.putString("roomName", m.get("home_name"));
					bundle.putString("name", m.get("placeName"));
					bundle.putString("bgColor", m.get("bg_color"));
					bundle.putString("status", m.get("status"));
					bundle.putString("imgIco", m.get("pic_url"));
					bundle.putString("htmlValue", m.get("htmlValue"));
					bundle.putString("battery", m.get("battery"));

					bundle.putString("sensorType", sensorType);
					bundle.putString("gatewayName", m.get("gatewayName"));

					bundle.putString("alias", m.get("alias"));
					bundle.putString("serialno", m.get("serialno"));
					bundle.putString("gatewayId", m.get("gatewayId"));
					bundle.putString("value", m.get("value"));

					// The detail screen is chosen by testing the type name against fixed
					// substrings in this order. The first match wins, and a type matching none
					// opens DoorSensorDetailShow.
					if (sensorType.contains("\u706f")) {
						intent.setClass(context, LampInfoSetting.class);
					} else if (sensorType.contains("\u6e29")) {
						intent.setClass(context, TemperatureSensorDetailShow.class);
					} else if (sensorType.contains("\u63d2\u5ea7")) {
						intent.setClass(context, SocketDetailShow.class);
					} else {
						intent.setClass(context, DoorSensorDetailShow.class);
					}
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}

		});

	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(int method, Object response) {

		// The progress dialog is dismissed for every reply before dispatching.
		progressDismiss(progressDialog);
		switch (method) {
		case Constants.ACTION_GET_ALL_PALCE:
			state = false;
			PlaceStatusInfo placeStatusInfo = (PlaceStatusInfo) response;
			// Code 1000 marks success for every reply handled here; otherwise the server's
			// description is toasted.
			if (placeStatusInfo.getCode() == 1000) {
				// The session's place store is emptied and then refilled with one insert per place
				// below.
				mSession.deletePlaceAll();
				placeInfoList = new ArrayList<PlaceInfo>();
				placeInfoList = placeStatusInfo.getData();

				if (placeInfoList != null && placeInfoList.size() > 0) {
					placeNameList.clear();
					placeIdList.clear();
					listGateway.clear();

					for (int i = 0; i < placeInfoList.size(); i++) {
						PlaceInfo placeInfo = new PlaceInfo();
						placeInfo = placeInfoList.get(i);

						mSession.insetPlace(placeInfo);
						String placeName = placeInfo.getName();
						String placeId = placeInfo.getId();
						String sensorId = placeInfo.getSensorIds();
						// Missing ids or the text "null" become an empty string in the maps. The
						// place object itself keeps its original value.
						if (sensorId == null || "null".equals(sensorId)) {
							sensorId = "";
						}
						String isstarts = placeInfo.getIsstarts();
						if (isstarts == null || "null".equals(isstarts)) {
							isstarts = "";
						}
						sensorIdsMap.put(placeId, sensorId);

						isstartsMap.put(placeId, isstarts);
						placeInfoMap.put(placeId, placeInfo);
						placeNameList.add(placeName);
						placeIdList.add(placeId);
						// places without a gateway get an empty marker
						if (placeInfoList.get(i).getGatewayIds().size() > 0) {
							listGateway.add(i + "");
						} else {
							listGateway.add("");
						}

						// Adds empty slots until list matches the place count, keeping existing
						// slots. For example, two slots and four places gives four slots.
						if (list.size() < placeInfoList.size()) {
							list.add(new ArrayList<Map<String, String>>());
						}

					}
					mSession.setSensorIdsMap(sensorIdsMap);
					mSession.setIsstartsMap(isstartsMap);
					mSession.setPlaceInfoMap(placeInfoMap);

					loadViews();
					// A single place forces index 0. With several places the previous index is
					// kept.
					if (placeInfoList.size() == 1) {
						index = 0;
					}
			
					doLazyload(index);

				} else {
					// no place left: the old places' pages, names and sensors go too
					placeNameList.clear();
					placeIdList.clear();
					// Detaching both adapters empties the pager and the grid.
					mViewPager.setAdapter(null);
					gridView.setAdapter(null);
				}
			} else {
				showShortToast(placeStatusInfo.getDes());
			}
			break;
		case Constants.ACTION_GET_SENSOR:
			// Setting state here lets later page changes reload sensors.
			state = true;
			progressDismiss(progressDialog);
			// For a place without gateways, a dialog offers the gateway scan screen for that
			// place. The sensor list is still processed below.
			if (listGateway.get(index) != null
					&& listGateway.get(index).equals("")) {
				final DialogShow dlgDelete = new DialogShow(context,
						R.style.SHome_DialogTheme);
				dlgDelete.setScreenWidth(getResources().getDisplayMetrics().widthPixels);
				dlgDelete.setMode(1);
				dlgDelete.setTitle("\u63d0\u793a");
				dlgDelete.setContentMode(0);
				dlgDelete.setMessage(getString(R.string.shome_gateway_content));
				dlgDelete.setPositive(R.string.shome_dialog_send,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Bundle bundle = new Bundle();
								bundle.putString("id", placeIdList.get(index));
								bundle.putString("name",
										placeNameList.get(index));
								openActivity(GatewayScanCapture.class, bundle);

								dlgDelete.dismiss();
							}
						});
				dlgDelete.setNegative(R.string.shome_dialog_cancel,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dlgDelete.dismiss();
							}
						});
				dlgDelete.show();
			}

			SensorStatusInfo result = (SensorStatusInfo) response;
			if (result.getCode() == 1000) {
				imgIcoList.clear();
				bgColorList.clear();
				List<SensorInfo> sonsorList = result.getData();
				// Holds one map per non-null sensor; null entries are skipped. Missing status,
				// battery, gateway name and gateway id default to "0", and missing icon, color and
				// html default to "".
				List<Map<String, String>> pageSensors = new ArrayList<Map<String, String>>();
				if (sonsorList != null && sonsorList.size() > 0) {
					for (int i = 0; i < sonsorList.size(); i++) {
						if (sonsorList.get(i) != null) {
							String placeName = sonsorList.get(i)
									.getPlacename();
							Map<String, String> map = new HashMap<String, String>();
							map.put("sensorId", sonsorList.get(i).getId());
							map.put("placeName", placeName);
							map.put("placeId", sonsorList.get(i).getPlaceid());
							htmlValue = sonsorList.get(i).getHtmlValue() == null ? ""
									: sonsorList.get(i).getHtmlValue();
							map.put("htmlValue", htmlValue);
							map.put("home_name", sonsorList.get(i).getAreaname());
							map.put("sensor_type", sonsorList.get(i)
									.getTypename());
							map.put("sensor_id", sonsorList.get(i).getId());
							map.put("sensor_name", sonsorList.get(i).getAlias());
							// place_id comes from the page in view, while placeId above is the
							// sensor's own.
							map.put("place_id", placeIdList.get(index));
							map.put("status",
									sonsorList.get(i).getStatus() == null ? "0"
											: sonsorList.get(i).getStatus()
													.toString());
							map.put("battery",
									sonsorList.get(i).getBattery() == null ? "0"
											: sonsorList.get(i).getBattery());
							String picUrl = sonsorList.get(i).getIcon() == null ? ""
									: sonsorList.get(i).getIcon();
							String bgColor = sonsorList.get(i).getColor() == null ? ""
									: sonsorList.get(i).getColor();
							map.put("pic_url", picUrl);
							map.put("bg_color", bgColor);
							map.put("gatewayName",
									sonsorList.get(i).getGatewayname() == null ? "0"
											: sonsorList.get(i).getGatewayname());
							map.put("gatewayId",
									sonsorList.get(i).getGatewayid() == null ? "0"
											: sonsorList.get(i).getGatewayid());
							map.put("alias", sonsorList.get(i).getAlias());
							map.put("serialno", sonsorList.get(i)
									.getSerialno());

							map.put("islink", sonsorList.get(i).getIslink()
									+ "");
							map.put("value", sonsorList.get(i).getValue());

							imgIcoList.add(picUrl);
							bgColorList.add(bgColor);
							pageSensors.add(map);
						}
					}
				}
				// The slot is replaced with the latest reply even when it is empty, and
				// initGridView rebinds the grid.
				list.set(index, pageSensors);
				initGridView();
			} else {
				showShortToast(result.getDes());
			}
			break;
		case Constants.ACTION_SAVE_PLACE:
			PlaceStatusInfo resultSave = (PlaceStatusInfo) response;
			if (resultSave.getCode() == 1000) {
				// On a successful save only the grid is refreshed, since the adapter already shows
				// the new order.
				gridAdapter.notifyDataSetChanged();
			} else {
				showShortToast(resultSave.getDes());
			}
			break;

		}

	}

	@Override
	public void onError(int method, Object error) {
		// The error must be numeric text; otherwise Integer.valueOf throws. Only the business and
		// timeout codes show a toast, and any other code is silent.
		int stateCode = Integer.valueOf(error.toString());
		progressDismiss(progressDialog);
		if (Constants.BUSSINESS_ERROR == stateCode) {
			showShortToast(R.string.shome_server_error);
		} else if (Constants.TIMEOUT_ERROR == stateCode) {
			showShortToast(R.string.shome_server_internet_error);
		}
	}

	/**
	 * Tracks the page in view and, on each page change, saves a pending reorder and reloads
	 * sensors.
	 */
	class MyOnPageChanger implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int scrollState) {

			mGridViewAdapter.notifyDataSetChanged();
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {

			// index is updated first so the sensor reload targets the new page.
			index = position;

			if (moveState) {

				String sensorIds = "";
				// Only runs while edit mode is on; the place holds the order the drags and the close
				// icon left. Joins the ids and drops the trailing comma, so [a,c,d,b] becomes "a,c,d,b".
				sensorIdArray = placeInfo.getSensorIds().split(",");
				for (int i = 0; i < sensorIdArray.length; i++) {
					sensorIds = sensorIds + sensorIdArray[i] + ",";
				}
				sensorIds = sensorIds.substring(0, sensorIds.length() - 1);
				placeInfo.setSensorIds(sensorIds);

				savePlace(placeInfo);
				gridView.stopEditMode();
				moveState = false;
			}

			// Skipped until a sensor reply has arrived, so no second sensor request is sent while
			// the first is pending.
			if (state) {
				doLazyload(index);

			}

		}

	}

	@Override
	public void onBackPressed() {
		exitApp();
	}

	/**
	 * On a press more than 2000 ms after the last toast, either a pending reorder is saved and
	 * edit mode ends, returning without a toast or timestamp, or the exit toast is shown and
	 * timed. A press within 2000 ms finishes. For example, a toast at t and a press at t+1500
	 * exits, while a press at t+2500 toasts again.
	 */
	private void exitApp() {

		if ((System.currentTimeMillis() - exitTime) > 2000) {
			if (moveState) {

				String sensorIds = "";
				// sensorIdArray holds the order after the last drag, or the split taken at the
				// long press. The trailing comma is cut off.
				for (int i = 0; i < sensorIdArray.length; i++) {
					sensorIds = sensorIds + sensorIdArray[i] + ",";
				}
				sensorIds = sensorIds.substring(0, sensorIds.length() - 1);
				placeInfo.setSensorIds(sensorIds);

				savePlace(placeInfo);
				moveState = false;
				gridView.stopEditMode();
				gridAdapter.changeImageSate(false);
				return;
			}

			showShortToast(getString(R.string.shome_sys_exit));
			exitTime = System.currentTimeMillis();

		} else {
			finish();
		}
	}

	@Override
	public void update(Observable observable, Object data) {

		// Only Integer tags are handled, and only ALARMMESSAGEINFO changes the message text.
		if (data instanceof Integer) {

			int tag = (Integer) data;

			if (tag == mSession.ALARMMESSAGEINFO) {

				tvInfo.setText(mSession.getAlarmMessageInfo());
			}

		}
	}

}
