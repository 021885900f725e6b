/*
 * Binds a flat list of sensor rows to a ListView, each row showing an icon, a name and either a
 * text value or a switch depending on buttomState. Each row is a string map with keys such as
 * content, pic_url, sensor_id and place_id. Switching a row updates its warning_state or
 * show_state and adds or removes its sensor_id in the Session's per-place comma-separated lists,
 * so redraws and later Session readers see the same state. changeData switches the mode and
 * redraws every row.
 */
package com.welrarix.unicom.SmartHome.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.Session;
import com.welrarix.unicom.SmartHome.img.ImageLoader;
import com.welrarix.unicom.SmartHome.view.util.SwitchButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GatewayTypeQueryListViewAdapter extends BaseAdapter {

    /**
     * Row maps, kept as given so toggles write into the caller's maps; never null after
     * construction.
     */
    private List<Map<String, String>> list;
    private Context context;
    private Session session;
    /**
     * 1 shows the html_value text, 2 binds the switch to warning_state and the isstarts map, and
     * any other value binds it to show_state and the sensor-ids map.
     */
    private int buttomState;
    /**
     * Position of the last toggled row; the listener sets it and then reads the row through it.
     */
    private int index = 0;
    private ImageLoader imageLoader;
    private LayoutInflater inflater;

    public GatewayTypeQueryListViewAdapter(Context context, List<Map<String, String>> list, int buttomState, Session session) {
        this.context = context;
        this.buttomState = buttomState;
        this.session = session;
        // A null list becomes an empty one, so getCount and getView need no null checks.
        if (list == null) {
            this.list = new ArrayList<Map<String, String>>();
        } else {
            this.list = list;
        }
        this.imageLoader = new ImageLoader(this.context);
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * 修改适配器数据
     */
    public void changeData(int buttomState, int switchBtnState, String placeId) {
        // Only the mode changes and the other arguments are not read; the redraw re-applies the
        // mode to every row.
        this.buttomState = buttomState;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions.
        return position;
    }

    public class ViewHolder {
        LinearLayout linearLayout;
        ImageView imageView;
        ImageView mImgIco;
        TextView mTvContent;
        TextView mTvStateTxt;
        public SwitchButton mBtnState;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int selectedPosition = position;
        ViewHolder holder = null;
        // The passed view is cleared, so each call inflates a fresh row and hidden views start
        // from the layout defaults.
        convertView = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.shome_gate_listview_item_btn, null);
            holder = new ViewHolder();
            holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.linear_ico_gateway_all);
            holder.mImgIco = (ImageView) convertView.findViewById(R.id.shome_gate_list_item_ico);
            holder.mTvContent = (TextView) convertView.findViewById(R.id.shome_gate_list_item_content);
            holder.mTvStateTxt = (TextView) convertView.findViewById(R.id.shome_gate_list_item_state_txt);
            holder.mBtnState = (SwitchButton) convertView.findViewById(R.id.shome_gate_list_item_state);
            holder.imageView = (ImageView) convertView.findViewById(R.id.image_ico_gateway_all);
            convertView.setTag(holder);
        }

        // Rows are filled only when the list is non-empty; the listener below is attached either
        // way.
        if (list.size() > 0) {
            Map<String, String> map = list.get(position);
            String bgColor = map.get("bg_color");
            String picUrl = map.get("pic_url");
            // An empty pic_url shows the default icon; otherwise ImageLoader loads the path from a
            // fixed image host, which requires context to be an Activity.
            if (picUrl.equals("")) {
                holder.imageView.setImageResource(R.drawable.shome_defult_ico);
            } else {
                imageLoader.DisplayImage("http://images.example" + picUrl, (Activity) context, holder.imageView);
            }
            String content = map.get("content");
            String areaName = map.get("area_name");
            // Example: area "Hall" and content "Door" show "Hall-Door"; with no area name only the
            // content shows.
            if (areaName == null || areaName.equals("")) {
                holder.mTvContent.setText(content);
            } else {
                holder.mTvContent.setText(areaName + "-" + content);
            }

            final String sensor_id = map.get("sensor_id");

            holder.mTvStateTxt.setText(map.get("html_value"));
            if (buttomState == 1) {
                holder.mBtnState.setVisibility(View.GONE);
            } else {
                holder.mTvStateTxt.setVisibility(View.GONE);
                if (buttomState == 2) {
                    // "1".equals tolerates a missing key, leaving the switch unchecked.
                    if ("1".equals(map.get("warning_state"))) {
                        holder.mBtnState.setChecked(true);
                    } else {
                        holder.mBtnState.setChecked(false);
                    }
                } else {
                    if ("1".equals(map.get("show_state"))) {
                        holder.mBtnState.setChecked(true);
                    } else {
                        holder.mBtnState.setChecked(false);
                    }
                }
            }
        }
        // Set on each render and bound to this row's position, so a toggle edits the row it was
        // drawn for.
        holder.mBtnState.setOnChangeListener(new SwitchButton.OnSwitchChangedListener() {
            @Override
            public void onSwitchChange(SwitchButton switchView, boolean isChecked) {
                Log.d("switchButton", isChecked ? "开" : "关");
                GatewayTypeQueryListViewAdapter.this.index = selectedPosition;
                String sensorId = list.get(index).get("sensor_id");
                String place_ID = list.get(index).get("place_id");
                Map<String, String> map = session.getSensorIdsMap();
                Map<String, String> isstartMap = session.getIsstartsMap();
                // Both maps are keyed by place_id, edited in place, and then set back on the
                // Session.
                String sensorIds = map.get(place_ID);
                String isStarts = isstartMap.get(place_ID);
                // A place with no alarm or shown-sensor list starts from an empty string. Adding
                // sensor 5 then gives ",5", and removing it later brings the list back to an empty
                // string.
                if (sensorIds == null) {
                    sensorIds = "";
                }
                if (isStarts == null) {
                    isStarts = "";
                }
                String temp = "";
                if (isChecked) {
                    if (buttomState == 2) {
                        list.get(index).put("warning_state", "1");
                        // Appends with no duplicate check; ",3" plus sensor 5 gives ",3,5".
                        isStarts = isStarts + "," + sensorId;
                        isstartMap.put(place_ID, isStarts);
                        session.setIsstartsMap(isstartMap);
                    } else {
                        list.get(index).put("show_state", "1");
                        sensorIds = sensorIds + "," + sensorId;
                        map.put(place_ID, sensorIds);
                        session.setSensorIdsMap(map);
                    }
                } else {
                    if (buttomState == 2) {
                        list.get(index).put("warning_state", "0");
                        // Every entry equal to the id is dropped; removing 3 from ",3,5" keeps the
                        // empty first part as "," and 5 as the last part with no comma, giving
                        // ",5".
                        String[] arr = isStarts.split(",");
                        StringBuffer sb = new StringBuffer("");
                        for (int i = 0; i < arr.length; i++) {
                            if (!sensorId.equals(arr[i])) {//不相等，不删除，保留
                                if (i == (arr.length - 1)) {
                                    sb.append(arr[i]);
                                } else {
                                    sb.append(arr[i]).append(",");
                                }
                            }
                        }
                        temp = sb.toString();
                        // Removing the last entry leaves a trailing comma, as with ",3," from
                        // ",3,5" minus 5, which is trimmed to ",3".
                        if (temp.length() > 0) {
                            String tail = temp.substring(temp.length() - 1, temp.length());
                            if (",".equals(tail)) {
                                temp = temp.substring(0, temp.length() - 1);
                            }
                        }
                        isstartMap.put(place_ID, temp);
                        session.setIsstartsMap(isstartMap);
                    } else {
                        list.get(index).put("show_state", "0");
                        String[] arr = sensorIds.split(",");
                        StringBuffer sb = new StringBuffer("");
                        for (int i = 0; i < arr.length; i++) {
                            if (!sensorId.equals(arr[i])) {//不相等，不删除，保留
                                if (i == (arr.length - 1)) {
                                    sb.append(arr[i]);
                                } else {
                                    sb.append(arr[i]).append(",");
                                }
                            }
                        }
                        temp = sb.toString();
                        if (temp.length() > 0) {
                            String tail = temp.substring(temp.length() - 1, temp.length());
                            if (",".equals(tail)) {
                                temp = temp.substring(0, temp.length() - 1);
                            }
                        }
                        // Stores the shown-sensor list for the place and hands the map back to the
                        // Session.
                        map.put(place_ID, temp);
                        session.setSensorIdsMap(map);
                    }
                }
            }
        });

        return convertView;
    }

}
