/*
 * Builds list rows of room names, each with a background that cycles through six drawables, a name
 * label, and either a radio button or a delete label, depending on the mode. Every tap is reported
 * to the caller's Handler as a Message: the what code marks the action (0 name tap, 1 delete, 2
 * check change), and the bundle carries the row index under "position". The checkedId field is
 * shared by every row's listener and keeps one radio button checked across rows. The context must
 * be an Activity, because getView casts it in order to look up the previously checked button.
 */
package com.welrarix.unicom.SmartHome.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welrarix.unicom.SmartHome.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 单/多选按钮行适配器
 * 
 * 
 */
public class RoomAdapter extends BaseAdapter {
	/**
	 * INVISIBLE_MODE shows the delete label and hides the radio button; VISIBLE_MODE does the
	 * reverse.
	 */
	public static final int INVISIBLE_MODE = 0;
	public static final int VISIBLE_MODE = 1;

	private LayoutInflater inflater;

	/**
	 * Read only inside getView, so a new value shows only once rows are drawn again.
	 */
	public int mVisibleMode = INVISIBLE_MODE;
	private List<String> list;
	private Context context;
	private Handler mHandler;	
	/**
	 * Row to preselect while nothing has been checked yet.
	 */
	private int location;

	/**
	 * 
	 * @param context
	 *            上下文
	 * @param list
	 *            要绑定的数据
	 * @param handler
	 *            按钮的事件监听，此处监听CompoundButton.的isChecked()，以确保某一次只有一个单/多选按钮被选中
	 * 
	 */
	public RoomAdapter(Context context, List<String> list, Handler handler,
			int mode, int location) {

		this.context = context;		
		this.mHandler = handler;
		this.mVisibleMode = mode;
		this.location = location;
		inflater = LayoutInflater.from(this.context);
		// The list passed in is stored as is, not copied, so getCount and getView read the
		// caller's own list.
		reLoad(list);
		init();

	}

	/**
	 * Replaces the backing list reference; rows change only after the caller calls
	 * notifyDataSetChanged.
	 */
	public void reLoad(List<String> list) {
		this.list = new ArrayList<String>();
		this.list = list;

	}

	public void init() {
		for (int i = 0; i < list.size(); i++)
			;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * The row id is the row index itself.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Each call inflates a new row and a new ViewHolder, fills it from list.get(position), and
	 * attaches listeners that capture this position.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder viewHolder;
		if (view != null) {
			viewHolder = (ViewHolder) view.getTag();
		} else {
			viewHolder = new ViewHolder();
			view = inflater.inflate(R.layout.shome_room_list_item, null);
			viewHolder.linearLayout = (LinearLayout) view
					.findViewById(R.id.linear_ico_room);	
			viewHolder.linearLayout = (LinearLayout) view.findViewById(R.id.linear_ico_room);
			viewHolder.mTvName = (TextView) view.findViewById(R.id.shome_room_item_title) ;
			viewHolder.mTvDel = (TextView) view.findViewById(R.id.shome_room_item_del) ;
			viewHolder.mCheck = (RadioButton) view.findViewById(R.id.shome_room_item_check) ;
			view.setTag(viewHolder);

		}
		// A null entry yields a row with only its inflated defaults and no listeners.
		if (list.get(position) != null) {

			// Example: position 8 gives 8 % 6 = 2, so that row uses shome_index_item_bg3; rows 0,
			// 6 and 12 share bg1.
			int imgPos = position % 6;

			if (imgPos == 0)
				viewHolder.linearLayout
						.setBackgroundResource(R.drawable.shome_index_item_bg1);
			else if (imgPos == 1)
				viewHolder.linearLayout
						.setBackgroundResource(R.drawable.shome_index_item_bg2);
			else if (imgPos == 2)
				viewHolder.linearLayout
						.setBackgroundResource(R.drawable.shome_index_item_bg3);
			else if (imgPos == 3)
				viewHolder.linearLayout
						.setBackgroundResource(R.drawable.shome_index_item_bg4);
			else if (imgPos == 4)
				viewHolder.linearLayout
						.setBackgroundResource(R.drawable.shome_index_item_bg5);
			else if (imgPos == 5)
				viewHolder.linearLayout
						.setBackgroundResource(R.drawable.shome_index_item_bg6);

			viewHolder.mTvName.setText(list.get(position));
			if (mVisibleMode == VISIBLE_MODE) {
				viewHolder.mCheck.setVisibility(View.VISIBLE);
				viewHolder.mTvDel.setVisibility(View.GONE);
			} else {
				viewHolder.mCheck.setVisibility(View.GONE);
				viewHolder.mTvDel.setVisibility(View.VISIBLE);
			}

			

			// Throws ClassCastException if the adapter was built with a non-Activity context.
			final Activity activity = (Activity) context;

			// Each button's id equals its row position, so checkedId (the last checked one) is also the
			// selected position.
			viewHolder.mCheck.setId(position);

			viewHolder.mCheck
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						// Every change, checked or unchecked, sends what=2 with the row position.
						// Only a check unchecks the previous button and records the new id in
						// checkedId.
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {

							System.out.println("isChecked is " + isChecked);
							if (isChecked) {
								// The previous button may belong to another row, so it is looked
								// up through the Activity's whole view tree; findViewById returns
								// null when no view with that id is found.
								if (checkedId != -1) {
									RadioButton checkedButton = (RadioButton) activity
											.findViewById(checkedId);
									if (checkedButton != null) {
										checkedButton.setChecked(false);
									}
								}
								checkedId = buttonView.getId();
								System.out.println(RoomAdapter.this.checkedId);

							}
							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putInt("position", position); // 送数据
							msg.setData(bundle); // 加到邮件
							msg.what = 2; // 消息标题
							mHandler.sendMessage(msg); // 发送
						}
					});
			// location is preselected only while nothing has been checked. The listener is already
			// attached, so this setChecked runs it: checkedId becomes location and a what=2 message is
			// sent.
			if (checkedId == -1 && position == location)
			{
				viewHolder.mCheck.setChecked(true);
			}			
			// A freshly inflated button starts unchecked. Here setChecked(true) therefore changes
			// state, fires the listener again and sends another what=2 message. setChecked(false)
			// changes nothing and sends nothing.
			if (position == checkedId) {
				viewHolder.mCheck.setChecked(true);
			} else if (checkedId != -1) {
				viewHolder.mCheck.setChecked(false);
			}

			// A tap on the name only reports what=0 with the position; it does not touch the
			// selection.
			viewHolder.mTvName.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putInt("position", position); // 送数据
					msg.setData(bundle); // 加到邮件
					msg.what = 0; // 消息标题
					mHandler.sendMessage(msg); // 发送
				}
			});
			// Sends what=1 and redraws at once, but this adapter's list is left unchanged. Any
			// removal is up to the Handler, whose queued message is handled after this redraw
			// call.
			viewHolder.mTvDel.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putInt("position", position); // 送数据
					msg.setData(bundle); // 加到邮件
					msg.what = 1; // 消息标题
					mHandler.sendMessage(msg); // 发送
					notifyDataSetChanged();
				}
			});

		}

		return view;
	}

	/**
	 * Holds the row's views. It is set as the row's tag, though getView always builds a new one.
	 */
	public class ViewHolder {
		LinearLayout linearLayout;
		TextView mTvName;
		public RadioButton mCheck;
		TextView mTvDel;

	}

	/**
	 * Index of the row checked last, shared by all rows; -1 means no row is selected.
	 */
	private int checkedId = -1;
}
