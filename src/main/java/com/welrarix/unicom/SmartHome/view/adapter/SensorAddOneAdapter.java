/*
 * Shows one row per map in the list, with an image and a name. The image comes from the "pic_url"
 * entry and the name from the "name" entry. An empty pic_url shows a bundled default icon.
 * Otherwise a single ImageLoader loads the image from a fixed base address joined with pic_url
 * into the row's ImageView, using the context as an Activity.
 */
package com.welrarix.unicom.SmartHome.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.img.ImageLoader;

import java.util.List;
import java.util.Map;

public class SensorAddOneAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private List<Map<String, Object>> list;
	private ImageLoader imageLoader;
	
	public SensorAddOneAdapter(Context context,List<Map<String, Object>> list)
	{
		this.context = context;
		this.list = list;
		// One loader instance is created per adapter and reused by every row.
		imageLoader = new ImageLoader(this.context);
		inflater = LayoutInflater.from(this.context);		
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row and ViewHolder rather than reusing one.
		ViewHolder viewHolder;
		View view = null;
		if (view != null) {
			viewHolder = (ViewHolder) view.getTag();
		} else {
			viewHolder = new ViewHolder();
			view = inflater.inflate(R.layout.shome_sensor_add_one_list_item, null);			
			viewHolder.linearLayout = (LinearLayout) view.findViewById(R.id.shome_sensor_add_item_linear) ;
			viewHolder.imageView = (ImageView)view.findViewById(R.id.shome_sensor_add_item_img) ;
			viewHolder.txtName = (TextView)view.findViewById(R.id.shome_sensor_add_item_name);
			view.setTag(viewHolder);
		}
		Map<String, Object> map = list.get(position);
		// A null or empty map leaves the row with its inflated defaults.
		if(map != null && map.size() > 0)
		{
			// Both "pic_url" and "name" must be present; a missing key makes toString throw
			// NullPointerException.
			String n = map.get("pic_url").toString();
			if(n.equals(""))
			{
				viewHolder.imageView.setImageResource(R.drawable.shome_defult_ico);
			}
			else
			{				
				// The context must be an Activity, otherwise this cast throws ClassCastException.
				imageLoader.DisplayImage("http://images.vendor.example" +n, (Activity) context, viewHolder.imageView);
			}	
			viewHolder.txtName.setText(map.get("name").toString());
		}
		return view;
	}
	
	public class ViewHolder {
		LinearLayout linearLayout;
		ImageView imageView;
		TextView txtName;
	}

}
