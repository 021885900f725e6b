/*
 * Binds grouped sensor rows to an expandable list and lets each row's switch add or remove that
 * sensor's id in per-place comma-separated lists held by the Session. Group titles come from
 * groups and rows come from the parallel childs list, where childs.get(g) holds the rows of group
 * g, each row a string map with keys such as content, pic_url, sensor_id and place_id. The
 * buttomState mode picks whether a row shows a text value or a switch, and which of warning_state
 * or show_state the switch reads and writes. Toggling a switch updates both the row map and the
 * matching Session map, so later redraws and Session readers agree.
 */
package com.welrarix.unicom.SmartHome.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.Session;
import com.welrarix.unicom.SmartHome.img.ImageLoader;
import com.welrarix.unicom.SmartHome.view.util.SwitchButton;

import java.util.ArrayList;
import java.util.Map;

public class GatewayTypeQueryExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Group titles, indexed in step with childs; both lists are kept as given, so toggles write
     * into the caller's row maps.
     */
    private ArrayList<String> groups;
    private ArrayList<ArrayList<Map<String, String>>> childs;
    private Context context;
    private Session session;
    /**
     * Row mode: 1 shows the html_value text and hides the switch, 2 makes the switch track
     * warning_state and the Session isstarts map, and any other value makes it track show_state
     * and the Session sensor-ids map.
     */
    private int buttomState;
    /**
     * When equal to "room", child rows show content alone, without the area name prefix.
     */
    private String type;
    /**
     * Child position of the last toggled switch, written by the switch listener before it reads
     * the row.
     */
    private int index;
    private ImageLoader imageLoader;
    private LayoutInflater inflater;

    public GatewayTypeQueryExpandableListAdapter(Context context, ArrayList<String> groups, ArrayList<ArrayList<Map<String, String>>> childs,
                                                 int buttomState, Session session, String type) {
        this.context = context;
        this.groups = groups;
        this.childs = childs;
        this.session = session;
        this.buttomState = buttomState;
        this.type = type;
        this.imageLoader = new ImageLoader(this.context);
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 修改适配器数据
     */
    public void changeData(int buttomState, int switchBtnState, String placeId) {
        // Only the mode is replaced and the other two arguments are not read; notifyDataSetChanged
        // makes the list redraw every row under the new mode.
        this.buttomState = buttomState;
        notifyDataSetChanged();
    }

    class GroupViewHolder {
        TextView groupName;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Needs an inner list in childs for every group index; an empty inner list gives a group
        // with no children.
        return childs.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childs.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, so a child id is unique only within its group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;
        // The passed view is cleared, so each call inflates a new row and the GONE settings below
        // start from the layout defaults every time.
        convertView = null;
        if (convertView != null) {
            holder = (GroupViewHolder) convertView.getTag();
        } else {
            holder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.shome_gate_expandable_listview_group, null);
            holder.groupName = (TextView) convertView.findViewById(R.id.shome_gate_group_name);
            convertView.setTag(holder);
        }
        if (groups.size() > 0) {
            holder.groupName.setText(groups.get(groupPosition));
        }
        return convertView;
    }

    class ChildViewHolder {
        LinearLayout linearLayout;
        ImageView imageView;
        ImageView icon;
        TextView childName;
        TextView state;
        SwitchButton mBtnState;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        final int selectedChild = childPosition;
        ChildViewHolder holder = null;
        convertView = null;
        if (convertView != null) {
            holder = (ChildViewHolder) convertView.getTag();
        } else {
            holder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.shome_gate_listview_item, null);
            //绑定控件
            holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.linear_ico_gateway_type);
            holder.imageView = (ImageView) convertView.findViewById(R.id.image_ico_gateway_type);
            holder.icon = (ImageView) convertView.findViewById(R.id.shome_gate_list_item_ico);
            holder.childName = (TextView) convertView.findViewById(R.id.shome_gate_list_item_content);
            holder.state = (TextView) convertView.findViewById(R.id.shome_gate_list_item_state_txt);
            holder.mBtnState = (SwitchButton) convertView.findViewById(R.id.shome_gate_list_item_state);
            convertView.setTag(holder);
        }
        // Rows are filled only when childs is non-empty; the listener below is attached either
        // way.
        if (childs.size() > 0) {
            Map<String, String> map = (Map<String, String>) getChild(groupPosition, childPosition);
            String bgColor = map.get("bg_color");
            String picUrl = map.get("pic_url");
            // An empty pic_url shows the bundled default icon; otherwise the path is appended to a
            // fixed image host and loaded by ImageLoader, which needs context to be an Activity.
            if (picUrl.equals("")) {
                holder.imageView.setImageResource(R.drawable.shome_defult_ico);
            } else {
                imageLoader.DisplayImage("http://images.example" + picUrl, (Activity) context, holder.imageView);
            }
            String content = map.get("content");
            String areaName = map.get("area_name");
            // Example: area_name "Kitchen" and content "Smoke" give "Kitchen-Smoke", unless type
            // is "room" or the area is missing or empty.
            if (type.equals("room") || areaName == null || areaName.equals("")) {
                holder.childName.setText(content);
            } else {
                holder.childName.setText(areaName + "-" + content);
            }
            holder.state.setText(map.get("html_value"));
            // In switch modes the text is hidden; the row must carry warning_state or show_state,
            // since its value is compared directly, and only "1" checks the switch.
            if (buttomState == 1) {
                holder.mBtnState.setVisibility(View.GONE);
            } else {
                holder.state.setVisibility(View.GONE);
                if (buttomState == 2) {
                    if (map.get("warning_state").equals("1")) {
                        holder.mBtnState.setChecked(true);
                    } else {
                        holder.mBtnState.setChecked(false);
                    }
                } else {
                    if (map.get("show_state").equals("1")) {
                        holder.mBtnState.setChecked(true);
                    } else {
                        holder.mBtnState.setChecked(false);
                    }
                }

            }
        }
        // A new listener is set on each render and captures this row's group and child positions,
        // so a toggle edits the row it was drawn for.
        holder.mBtnState.setOnChangeListener(new SwitchButton.OnSwitchChangedListener() {

            @Override
            public void onSwitchChange(SwitchButton switchView, boolean isChecked) {
                Log.d("switchButton", isChecked ? "开" : "关");
                final int index = selectedChild;
                GatewayTypeQueryExpandableListAdapter.this.index = index;
                String sensorId = childs.get(groupPosition).get(index).get("sensor_id");
                String place_ID = childs.get(groupPosition).get(index).get("place_id");
                // Both Session maps are keyed by place_id and hold comma-separated sensor ids;
                // they are edited in place and then set back on the Session.
                Map<String, String> map = session.getSensorIdsMap();
                Map<String, String> isstartMap = session.getIsstartsMap();
                String sensorIds = map.get(place_ID);
                String isStarts = isstartMap.get(place_ID);
                // A place with no lists in the session starts from empty strings. Adding sensor 5
                // then gives ",5", and removing it later brings the list back to an empty string.
                if (sensorIds == null) {
                    sensorIds = "";
                }
                if (isStarts == null) {
                    isStarts = "";
                }
                String temp = "";
                // Turning on appends a comma and the id with no check for an existing entry;
                // turning off removes every entry equal to the id.
                if (isChecked) {
                    if (buttomState == 2) {
                        childs.get(groupPosition).get(index).put("warning_state", "1");
                        // Example: ",3" with sensor 5 becomes ",3,5".
                        isStarts = isStarts + "," + sensorId;
                        isstartMap.put(place_ID, isStarts);
                        session.setIsstartsMap(isstartMap);
                    } else {
                        childs.get(groupPosition).get(index).put("show_state", "1");
                        sensorIds = sensorIds + "," + sensorId;
                        map.put(place_ID, sensorIds);
                        session.setSensorIdsMap(map);
                    }

                } else {
                    if (buttomState == 2) {
                        childs.get(groupPosition).get(index).put("warning_state", "0");
                        // Example removing 5 from ",3,5": the split gives "", "3" and "5"; the
                        // empty first part and 3 are kept with commas, building ",3,", and 5 is
                        // skipped.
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
                        // A skipped last entry leaves a trailing comma, so ",3," is trimmed to
                        // ",3"; an empty result is stored as an empty string.
                        if (temp.length() > 0) {
                            String tail = temp.substring(temp.length() - 1, temp.length());
                            if (",".equals(tail)) {
                                temp = temp.substring(0, temp.length() - 1);
                            }
                        }
                        isstartMap.put(place_ID, temp);
                        session.setIsstartsMap(isstartMap);
                    } else {
                        childs.get(groupPosition).get(index).put("show_state", "0");
                        String[] arr = sensorIds.split(",");
                        StringBuffer sb = new StringBuffer("");
                        for (int i = 0; i < arr.length; i++) {
                            if (!sensorId.equals(arr[i])) {//不相等，不删除，保留
                                // Here each kept entry, including the last, gets a comma, and the
                                // trim below removes the final one; removing 3 from ",3,5" builds
                                // ",5," and then stores ",5".
                                if (i == (arr.length)) {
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
                        // Stores the trimmed list under the place and sets the map back so the
                        // Session holds the change.
                        map.put(place_ID, temp);
                        session.setSensorIdsMap(map);
                    }
                }
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
