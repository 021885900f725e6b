/*
 * Drives the home screen's draggable sensor grid, where each item is a string map for one sensor
 * card. build() fills a card from its map, preferring live values held in the shared Session over
 * the map's own copies. The adapter observes the Session, so alarm and sensor updates redraw the
 * grid and switch warning icons. In edit mode each card shows a close icon; pressing it drops the
 * sensor from its place's comma-separated id list, sends the place to the server and removes the
 * card.
 */
package com.welrarix.unicom.SmartHome.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.Session;
import com.welrarix.unicom.SmartHome.img.ImageLoader;
import com.welrarix.unicom.SmartHome.net.ApiRequestListener;
import com.welrarix.unicom.SmartHome.net.SHomeApi;
import com.welrarix.unicom.SmartHome.view.MainActivity;
import com.elterix.home.app.PlaceInfo;

import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;

/**
 * 首页拖拽界面
 */
public class HomeDynamicAdapter extends BaseDynamicGridAdapter implements
		ApiRequestListener, Observer {

	/**
	 * When true every card shows its close icon; build() reads it on each redraw, so a change only
	 * takes effect through notifyDataSetChanged.
	 */
	private boolean closeState = false;
	private Context context;
	private MainActivity main = null;
	private ImageLoader imageLoader;
	private Session session;
	public HomeDynamicAdapter(Context context, List<?> items, int columnCount,
			MainActivity main, Session session) {
		super(context, items, columnCount);
		this.context = context;
		this.main = main;
		this.session = session;
		// Registered here so the Session can call update() whenever its alarm or sensor data
		// changes.
		session.addObserver(this);
		imageLoader = new ImageLoader(this.context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheeseViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.shome_ui_grid_item, null);
			holder = new CheeseViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (CheeseViewHolder) convertView.getTag();
		}

		holder.build(position);
		return convertView;
	}

	public class CheeseViewHolder {
		public RelativeLayout linearBg;
		public ImageView imgClose;
		public ImageView imgIco;
		public ImageView imgWarning;
		public TextView tvState;
		public TextView tvSensor;
		public TextView tvSensorRoom;

		private CheeseViewHolder(View view) {

			linearBg = (RelativeLayout) view.findViewById(R.id.grid_item_bg);

			imgClose = (ImageView) view.findViewById(R.id.grid_item_close);

			imgIco = (ImageView) view.findViewById(R.id.grid_item_ico);
			imgWarning = (ImageView) view.findViewById(R.id.grid_item_warning);

			tvState = (TextView) view.findViewById(R.id.grid_item_state);

			tvSensor = (TextView) view.findViewById(R.id.grid_item_sensor);

			tvSensorRoom = (TextView) view
					.findViewById(R.id.grid_item_sensor_room);
		}
		/**
		 * Runs on every bind, new or recycled, so each branch must set every widget it touches, or
		 * the card keeps leftovers from its previous item.
		 */
		public void build(int position) {
			
			final Map<String, String> map = (Map<String, String>) getItem(position);

			String bgColor = map
					.get("bg_color");
			// An empty bg_color makes the state text black; any other value goes through
			// Color.parseColor, e.g. "#FF0000" gives red.
			tvState.setTextColor("".equals(bgColor) ? Color.BLACK : Color.parseColor(bgColor));

			if (map.size() > 0) {
				if (closeState) {
					imgClose.setVisibility(View.VISIBLE);
				} else {
					imgClose.setVisibility(View.INVISIBLE);
				}

				String roomName = "";
				if (map.get("home_name") == null) {
					roomName = " ";
				} else {
					roomName = map
							.get("home_name");
				}

				tvSensorRoom.setText(roomName);
				tvSensor.setText(map
						.get("sensor_name"));

				String url = "";
				// Live data wins: if the Session holds a sensor under this item's sensorId and
				// that sensor reports the same id, its current value and icon are shown; otherwise
				// the values stored in the item map are used.
				if ( session.getSensorMap().get(map.get("sensorId")) != null && 
						map.get("sensorId").equals(session.getSensorMap().get(map.get("sensorId")).getSensorId() ) ) {
					tvState.setText(session.getSensorMap().get(map.get("sensorId")).getHtmlValue());
					url = session.getSensorMap().get(map.get("sensorId")).getIconTemp();
				} else {
					tvState.setText(map
							.get("htmlValue"));
					 url = map
							.get("pic_url");
				}
				// The icon path is appended to a fixed host; an empty path skips loading and shows
				// the bundled default icon instead.
				String imageUrl = "http://img.example" + url;
				if (url.equals("")) {
					
					imgIco.setImageResource(R.drawable.shome_defult_ico);
					
				} else {
					imageLoader.DisplayImage(imageUrl, (Activity) context, imgIco);
				}

				// Sensor types containing the marker text show a two-part reading split by a bar,
				// and the spans below colour and size its parts.
				if (map.get("sensor_type").contains("温湿")) {
					if (!tvState.getText().toString().equals("")) {
						
						try {
							SpannableStringBuilder builder = new SpannableStringBuilder(
									tvState.getText().toString());
							ForegroundColorSpan blueSpan = new ForegroundColorSpan(
									Color.parseColor("#24B1F4"));

							ForegroundColorSpan xianSpan = new ForegroundColorSpan(
									Color.parseColor("#ADADAD"));

							// Example for "25°|60%": the bar is at index 3, so '°' at index 2 is
							// halved, the bar is grey, "60%" is blue and its last '%' is halved.
							// Text without a bar gives index -1, a negative span start, and the
							// exception falls back to the plain htmlValue.
							builder.setSpan(
									new RelativeSizeSpan(0.5f),
									tvState.getText().toString().indexOf("|") - 1,
									tvState.getText().toString().indexOf("|"),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							builder.setSpan(xianSpan,
									tvState.getText().toString().indexOf("|"),
									tvState.getText().toString().indexOf("|") + 1,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

							builder.setSpan(
									blueSpan,
									tvState.getText().toString().indexOf("|") + 1,
									tvState.getText().toString().length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							builder.setSpan(
									new RelativeSizeSpan(0.5f),
									tvState.getText().toString().length() - 1,
									tvState.getText().toString().length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

							tvState.setText(builder);
						} catch (Exception e) {
							tvState.setText(map
									.get("htmlValue"));
						}
					}
				}


				// The listener captures this item's map, so a recycled card gets a fresh listener
				// for its new item on every bind.
				imgClose.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String sensorId = map
								.get("sensor_id");// 当前点击传感器
						String placeId = map
								.get("place_id");

						// sensors map
						Map<String, String> sensorIdsMap = session.getSensorIdsMap();
						String sensorIds = sensorIdsMap.get(placeId);

						// Rebuilds the list without the clicked id, e.g. removing "b" from "a,b,c"
						// appends "a," then "c" to give "a,c"; every copy of the id is skipped.
						String[] split = sensorIds.split(",");
						StringBuffer str = new StringBuffer("");

						for (int i = 0; i < split.length; i++) {
							if (sensorId.equals(split[i])) {
								continue;
							}
							if (i == split.length - 1) {
								str.append(split[i]);
							} else {
								str.append(split[i]).append(",");
							}
						}

						String strs = str.toString();

						// When the removed id was the last entry, the entry before it leaves a
						// trailing comma: "a,b,c" minus "c" builds "a,b,", which is trimmed here
						// to "a,b".
						if (strs.length() > 0) {
							String lastChar = strs.substring(
									strs.length() - 1, strs.length());
							if (",".equals(lastChar)) {
								strs = strs.substring(0, strs.length() - 1);
							}
						}

						// The same trimmed list goes into the Session's id map and into the place
						// object sent to the server.
						sensorIdsMap.put(placeId, strs);
						session.setSensorIdsMap(sensorIdsMap);

						// placeinfo map
						Map<String, PlaceInfo> placeInfoMap = session.getPlaceInfoMap();
						PlaceInfo placeInfo = placeInfoMap.get(placeId);
						placeInfo.setSensorIds(strs);

						updatePlace(placeInfo);

						// The card leaves the grid before the empty check, so removing the last
						// card also ends edit mode on the main screen.
						HomeDynamicAdapter.this.remove(map);
						if (getCount() == 0) {
							
							main.gridView.stopEditMode();
							main.moveState = false;
							
						}
						notifyDataSetChanged();

					}
				});

				String sensorId = map
						.get("sensorId");
				// An active alarm for this sensor takes precedence over the link marker and makes
				// the warning icon blink.
				if (session.getAlarmIco().get(sensorId) != null) {
					imgWarning.setVisibility(View.VISIBLE);
					imgWarning.setImageResource(R.drawable.shome_index_warning);
					setFlickerAnimation(imgWarning);
				} else {
					// a reused card may still blink for the alarm of the sensor it showed before
					imgWarning.clearAnimation();
					// Without an alarm, islink equal to "1" shows the link icon; any other value
					// hides the icon.
					if (map.get("islink").equals("1")) {
						imgWarning.setVisibility(View.VISIBLE);
						imgWarning.setImageResource(R.drawable.shome_lianjie);
					} else {
						imgWarning.setVisibility(View.INVISIBLE);
					}
				}

			}
		}
	}

	/**
	 * Turns close icons on or off for every card by redrawing the whole grid.
	 */
	public void changeImageSate(boolean state) {
		closeState = state;
		notifyDataSetChanged();
	}

	// 更新房间的传感器列表
	private void updatePlace(PlaceInfo placeInfo) {

		SHomeApi.updatePlace(context, this, placeInfo);

	}

	@Override
	public void onSuccess(int method, Object obj) {

	}

	@Override
	public void onError(int method, Object obj) {

	}
	private void setFlickerAnimation(ImageView img) {
		// Fades between 10% and full opacity over 500 ms each way, reversing forever, so one full
		// blink takes a second.
		Animation animation = new AlphaAnimation(0.1f, 1.0f);
		animation.setDuration(500); // 动画持续时间

		animation.setInterpolator(new LinearInterpolator()); // 不停顿
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.REVERSE);
		img.setAnimation(animation);
	}

	@Override
	public void update(Observable observable, Object data) {
		
		// Only Integer notifications are handled: an alarm-icon change also sets the Session's
		// index refresh flag, a sensor-info change just redraws, and any other value is ignored.
		if (data instanceof Integer) {
			if (((Integer)data) == session.ALARMMESSAGEINFOICO) {
				session.setIndexRefresh(true);
				notifyDataSetChanged();
			} else if (((Integer)data) == session.ALARMSENSORINFO) {
				
				notifyDataSetChanged();
			}
		}
	}
}
