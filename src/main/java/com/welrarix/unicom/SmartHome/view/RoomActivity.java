/*
 * Shows the rooms of one place and lets the user add, rename and delete them, or in "detail" mode
 * pick one room and return it to the caller. initData reads the place from the intent extras and
 * asks SHomeApi for its rooms. Every request reports back through onSuccess or onError, keyed by
 * an action constant. RoomAdapter receives mHandler, which gets message 0 (rename), 1 (delete) or
 * 2 (select), each carrying a "position" index. areaInfoList and areaNameList are kept
 * index-aligned, and each successful change rebuilds the list adapter from areaNameList.
 */
package com.welrarix.unicom.SmartHome.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrarix.unicom.SmartHome.Constants;
import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.net.ApiRequestListener;
import com.welrarix.unicom.SmartHome.net.SHomeApi;
import com.welrarix.unicom.SmartHome.view.adapter.RoomAdapter;
import com.welrarix.unicom.SmartHome.view.util.BaseActivity;
import com.welrarix.unicom.SmartHome.view.util.DialogShow;
import com.welrarix.unicom.SmartHome.view.util.TopBarUtil;
import com.welrarix.unicom.SmartHome.widget.SHomeMyHeaderListView;
import com.elterix.home.app.AreaInfo;
import com.elterix.home.boco.json.AreaStatusInfo;
import com.elterix.home.boco.json.StatusInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * SHomeApi calls pass this activity as the listener, so their replies arrive in onSuccess and
 * onError with the request's action constant as method.
 */
public class RoomActivity extends BaseActivity implements ApiRequestListener {
	private Context context = RoomActivity.this;
	private TextView txtPlaceName;
	private SHomeMyHeaderListView lvwRoom;
	/**
	 * Index-aligned with areaNameList: entry i of both lists describes the same room, and every
	 * add, set and remove below touches both at the same index.
	 */
	private List<AreaInfo> areaInfoList = new ArrayList<AreaInfo>();
	private List<String> areaNameList = new ArrayList<String>();
	/**
	 * Three separate dialogs: add (dialog), delete (dlgDelete) and rename (dlgUpdate), each
	 * dismissed by its own listener classes.
	 */
	private DialogShow dialog, dlgDelete, dlgUpdate;
	private String currentPlaceId;
	private String currentPlaceName;
	/**
	 * "detail" turns the screen into a picker with a confirm button; any other value, including
	 * the empty string used when the extra is absent, gives the add/rename/delete mode.
	 */
	private String type;
	/**
	 * Room name to preselect in detail mode; compared against areaNameList when the room list
	 * arrives.
	 */
	private String location;
	private String roomName;
	/**
	 * Set only by handler message 2. If no row was tapped before confirming, both roomId and
	 * roomName go back to the caller as null.
	 */
	private String roomId;
	/**
	 * Index of the room whose name equals location. It starts at 0 and keeps its old value when no
	 * name matches, so the first row is preselected in that case.
	 */
	private int position;
	/**
	 * Captured when the delete dialog opens. Both the delete confirm button and the
	 * ACTION_DELETE_AREA success branch use it to pick the entry to delete and remove.
	 */
	private int delPosition;
	private String mAddName = "";
	private String mUpdateName = "";
	/**
	 * Rename index, shared by the rename dialog, updateArea and the ACTION_UPDATE_AREA success
	 * branch, which writes the server's reply back at this index.
	 */
	private int mPosition;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			switch (msg.what) {
			case 0: {
				// Read before the dialog is built, because setName below prefills the text field
				// with the room's current name at this index.
				mPosition = data.getInt("position");
				// 构造对话框

				dlgUpdate = new DialogShow(context, R.style.SHome_DialogTheme);
				DisplayMetrics dm = new DisplayMetrics();
				dm = getResources().getDisplayMetrics();
				int screenWidth = dm.widthPixels;
				// The dialog is given the current screen width in pixels from the display metrics.
				dlgUpdate.setScreenWidth(screenWidth);
				dlgUpdate.setTitle("修改房间名称");
				dlgUpdate.setName(areaNameList.get(mPosition));
				dlgUpdate.setMode(1);
				dlgUpdate.setContentMode(1);

				ListenerPositiveUpdate listPosUpdate = new ListenerPositiveUpdate();
				ListenerNegativeUpdate listNagUpdate = new ListenerNegativeUpdate();
				dlgUpdate.setPositive(R.string.shome_dialog_send, listPosUpdate);
				dlgUpdate.setNegative(R.string.shome_dialog_cancel, listNagUpdate);
				dlgUpdate.show();
				break;
			}
			case 1: {
				// 构造对话框
				delPosition = data.getInt("position");
				dlgDelete = new DialogShow(context, R.style.SHome_DialogTheme);
				DisplayMetrics dm = new DisplayMetrics();
				dm = getResources().getDisplayMetrics();
				int screenWidth = dm.widthPixels;
				dlgDelete.setScreenWidth(screenWidth);
				dlgDelete.setMode(1);
				dlgDelete.setTitle(R.string.shome_dialog_delete_room);
				dlgDelete.setContentMode(0);
				String strContent = getResources().getString(R.string.shome_dialog_delete_content);
				// Message is the resource text, then the room name, then "吗？". For example, with
				// the name "卧室" the message is that text + "卧室" + "吗？".
				dlgDelete.setMessage(strContent + areaInfoList.get(delPosition).getName() + "吗？");

				ListenerPositiveDelete listPosDelete = new ListenerPositiveDelete();
				ListenerNegativeDelete listNagDelete = new ListenerNegativeDelete();
				dlgDelete.setPositive(R.string.shome_dialog_send, listPosDelete);
				dlgDelete.setNegative(R.string.shome_dialog_cancel, listNagDelete);
				dlgDelete.show();
				break;
			}
			// 房间编辑模式的listview的点击获取的
			case 2:
				// This local shadows the position field. Case 2 only records the choice for the
				// confirm button and sends no request.
				int position = data.getInt("position");
				roomId = areaInfoList.get(position).getId();
				roomName = areaInfoList.get(position).getName();
				break;
			default:
				break;
			}
		};
	};
	int i = 1;

	@Override
	protected void initView() {
		setContentView(R.layout.shome_ui_room);
		txtPlaceName = (TextView) findViewById(R.id.shome_deploy_address);
		lvwRoom = (SHomeMyHeaderListView) findViewById(R.id.shome_gateway_listview);
		lvwRoom.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Returning true consumes the long press, so the list performs no further
				// long-click handling.
				return true;
			}
		});
		lvwRoom.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});

		// Pull-to-refresh sends the same request as initData. The ACTION_GET_ALL_AREA_INFO reply
		// calls onRefreshComplete to stop the header animation.
		lvwRoom.setonRefreshListener(new SHomeMyHeaderListView.OnRefreshListener() {
			// 下拉刷新业务
			@Override
			public void onRefresh() {
				// 访问服务器 请求所有房间
				SHomeApi.getAllAreaByPlaceId(context, RoomActivity.this, currentPlaceId);
			}
		});
		mModule.addActivity(this);
	}

	@Override
	protected void initData() {
		super.initData();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			currentPlaceId = bundle.getString("id");
			currentPlaceName = bundle.getString("name");
			// Null extras become "" so the equals calls on type and location elsewhere don't
			// throw.
			type = bundle.getString("type") == null ? "" : bundle.getString("type");
			location = bundle.getString("location") == null ? "" : bundle.getString("location");
			txtPlaceName.setText(currentPlaceName);
			// 访问服务器 请求所有房间
			SHomeApi.getAllAreaByPlaceId(context, RoomActivity.this, currentPlaceId);
		}
	}

	@Override
	protected void initActionbar() {
		super.initActionbar();
		LinearLayout layAdd = (LinearLayout) findViewById(R.id.shome_title_right);
		// new int[3] is all zeros, and 0 is View.VISIBLE, so all three title-bar views get the
		// same value as an explicit VISIBLE.
		TopBarUtil.createTopBar(context, new View[] { findViewById(R.id.shome_title_left), layAdd, findViewById(R.id.shome_title_content) }, new int[3], "房间信息");

		TextView tv = (TextView) findViewById(R.id.shome_title_right_text);
		// 选择模式：确认后把选中的房间返回给调用方
		if (type.equals("detail")) {
			tv.setText("确认");
			layAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent();
					// Result code 101 carries the chosen room's id and name back to the activity
					// that started this screen, and finish closes this screen.
					it.putExtra("roomId", roomId);
					it.putExtra("roomName", roomName);
					setResult(101, it);
					finish();

				}
			});
		} else {
			tv.setText("添加");
			// 导航栏位置添加按钮
			layAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 构造对话框

					dialog = new DialogShow(context, R.style.SHome_DialogTheme);
					DisplayMetrics dm = new DisplayMetrics();
					dm = getResources().getDisplayMetrics();
					int screenWidth = dm.widthPixels;
					dialog.setScreenWidth(screenWidth);
					dialog.setTitle(R.string.shome_dialog_input_new_room);
					dialog.setMode(1);
					dialog.setContentMode(1);

					ListenerPositive listPos = new ListenerPositive();
					ListenerNegative listNag = new ListenerNegative();
					dialog.setPositive(R.string.shome_dialog_send, listPos);
					dialog.setNegative(R.string.shome_dialog_cancel, listNag);
					dialog.show();
				}
			});

		}

	}

	// Dialog----------------------------------------------
	// 添加房间按钮确定按钮
	class ListenerPositive implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// 访问服务器 添加房间
			mAddName = dialog.getName().toString();
			createArea();
			dialog.dismiss();
		}
	}

	// 创建房间
	private void createArea() {
		// Only the name is set; the new room's id comes from the server reply.
		AreaInfo areaInfo = new AreaInfo();
		areaInfo.setName(mAddName);
		SHomeApi.createArea(context, RoomActivity.this, areaInfo, currentPlaceId);
	}

	// 删除房间
	private void deleteArea(String areaId) {
		// The local lists are untouched here. The entry is removed only when the delete reply
		// carries code 1000.
		SHomeApi.deleteArea(context, RoomActivity.this, areaId, currentPlaceId);
	}

	// 更新区域
	private void updateArea(String id, String name) {
		// This AreaInfo is the list's own object, so its id and name change in place before the
		// request is sent. areaNameList changes only on a successful reply.
		AreaInfo areaInfo = areaInfoList.get(mPosition);
		areaInfo.setId(id);
		areaInfo.setName(name);
		SHomeApi.updateArea(context, RoomActivity.this, areaInfo);
	}

	// 房间更新确定按钮
	class ListenerPositiveUpdate implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			mUpdateName = dlgUpdate.getName();
			// The id sent is the one stored at mPosition. Only the name changes.
			final String updateAreaId = areaInfoList.get(mPosition).getId();
			updateArea(updateAreaId, mUpdateName);
			dlgUpdate.dismiss();
		}

	}

	class ListenerNegativeUpdate implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			dlgUpdate.dismiss();
		}
	}

	// 删除房间确定按钮
	class ListenerPositiveDelete implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			final String areaId = areaInfoList.get(delPosition).getId();
			deleteArea(areaId);
			dlgDelete.dismiss();
		}
	}

	// 删除房间取消按钮
	class ListenerNegativeDelete implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			dlgDelete.dismiss();
		}
	}

	// 添加房间取消按钮
	class ListenerNegative implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	}

	@Override
	public void onSuccess(int method, Object result) {
		switch (method) {
		case Constants.ACTION_GET_ALL_AREA_INFO: {
			mHandler.sendEmptyMessage(24);
			// 刷新动画
			lvwRoom.onRefreshComplete();
			AreaStatusInfo areaStatusInfo = (AreaStatusInfo) result;
			// 判断返回的状态码
			int StateCode = areaStatusInfo.getCode();
			switch (StateCode) {
			case 1000:
				// Both lists are emptied before the new data, so a refresh never duplicates rows.
				areaInfoList.clear();
				areaNameList.clear();
				// The old list is cleared and then replaced by the reply's list; a reply without
				// data leaves an empty list, so rooms added later can be appended to it.
				areaInfoList = areaStatusInfo.getData();
				if (areaInfoList == null) {
					areaInfoList = new ArrayList<AreaInfo>();
				}
				if (areaInfoList != null && areaInfoList.size() > 0) {
					String areaName = null;
					for (int i = 0; i < areaInfoList.size(); i++) {
						areaName = areaInfoList.get(i).getName();
						areaNameList.add(areaName);
					}
					// 设置默认房间的位置
					for (int i = 0; i < areaNameList.size(); i++) {
						if (location.equals(areaNameList.get(i))) {
							position = i;
						}
					}
					// Only detail mode passes VISIBLE_MODE with the preselected index; the other
					// mode passes INVISIBLE_MODE with -1 for no selection.
					if (type.equals("detail")) {
						lvwRoom.setAdapter(new RoomAdapter(context, areaNameList, mHandler, RoomAdapter.VISIBLE_MODE, position));
					} else {
						lvwRoom.setAdapter(new RoomAdapter(context, areaNameList, mHandler, RoomAdapter.INVISIBLE_MODE, -1));
					}
				} else {
					// An adapter is still set on the empty list so that rows from an earlier load
					// disappear.
					lvwRoom.setAdapter(new RoomAdapter(context, areaNameList, mHandler, RoomAdapter.INVISIBLE_MODE, -1));
					showShortToast("该住所无房间信息");
				}
				break;
			default:
				// Any code other than 1000 shows the server's own description text.
				showShortToast(areaStatusInfo.getDes());
				break;
			}
			break;
		}
		case Constants.ACTION_CREATE_AREA: {
			AreaStatusInfo createAreaInfo = (AreaStatusInfo) result;
			// 判断返回的状态码
			int StateCode = createAreaInfo.getCode();
			switch (StateCode) {
			case 1000:
				// Each returned room is appended to both lists together. The rebuilt adapter
				// always uses INVISIBLE_MODE, whatever type is.
				List<AreaInfo> createAreaInfoList = new ArrayList<AreaInfo>();
				createAreaInfoList = createAreaInfo.getData();
				if (createAreaInfoList != null && createAreaInfoList.size() > 0) {
					String areaName = null;
					for (int i = 0; i < createAreaInfoList.size(); i++) {
						areaName = createAreaInfoList.get(i).getName();
						areaNameList.add(areaName);
						areaInfoList.add(createAreaInfoList.get(i));
					}
					lvwRoom.setAdapter(new RoomAdapter(context, areaNameList, mHandler, RoomAdapter.INVISIBLE_MODE, -1));
				}
				break;
			default:
				showShortToast(createAreaInfo.getDes());
				break;
			}
			break;
		}
		case Constants.ACTION_UPDATE_AREA: {
			AreaStatusInfo updateAreaInfo = (AreaStatusInfo) result;
			// 判断返回的状态码
			int StateCode = updateAreaInfo.getCode();
			switch (StateCode) {
			case 1000:
				List<AreaInfo> updateAreaInfoList = new ArrayList<AreaInfo>();
				updateAreaInfoList = updateAreaInfo.getData();
				// Every returned item is written at mPosition, so if the reply held several, the
				// last one stays.
				if (updateAreaInfoList != null && updateAreaInfoList.size() > 0) {
					String areaName = null;
					for (int i = 0; i < updateAreaInfoList.size(); i++) {
						areaName = updateAreaInfoList.get(i).getName();
						areaNameList.set(mPosition, areaName);
						areaInfoList.set(mPosition, updateAreaInfoList.get(i));
					}
					lvwRoom.setAdapter(new RoomAdapter(context, areaNameList, mHandler, RoomAdapter.INVISIBLE_MODE, -1));
				}
				break;
			default:
				showShortToast(updateAreaInfo.getDes());
				break;
			}
			break;
		}
		// 删除
		case Constants.ACTION_DELETE_AREA: {
			StatusInfo status = (StatusInfo) result;
			// 判断返回的状态码
			int StateCode = status.getCode();
			switch (StateCode) {
			case 1000:
				showShortToast("删除成功");
				// remove(int) removes by index, so both lists drop the same row and stay aligned.
				areaNameList.remove(delPosition);
				areaInfoList.remove(delPosition);
				// Both branches set the same adapter; only the empty case adds the no-rooms toast.
				if (areaNameList.size() > 0) {
					lvwRoom.setAdapter(new RoomAdapter(context, areaNameList, mHandler, RoomAdapter.INVISIBLE_MODE, -1));
				} else {
					lvwRoom.setAdapter(new RoomAdapter(context, areaNameList, mHandler, RoomAdapter.INVISIBLE_MODE, -1));
					showShortToast("该住所无房间信息");
				}
				break;
			default:
				showShortToast(status.getDes());
				break;
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onError(int method, Object result) {
		// /异常处理
		int StateCode;
		// result's text must parse as an integer, because Integer.valueOf throws
		// NumberFormatException otherwise.
		StateCode = Integer.valueOf(result.toString());
		switch (method) {
		case Constants.ACTION_GET_ALL_AREA_INFO:
			mHandler.sendEmptyMessage(24);
			lvwRoom.onRefreshComplete();
			// Only BUSSINESS_ERROR and TIMEOUT_ERROR produce a message; any other code is silent.
			if (Constants.BUSSINESS_ERROR == StateCode) {
				showShortToast(R.string.shome_server_error);
			} else if (Constants.TIMEOUT_ERROR == StateCode) {
				showShortToast(R.string.shome_server_internet_error);
			}
			break;
		case Constants.ACTION_CREATE_AREA:
			// The create, delete and update failures show the same two messages and leave the
			// lists as they were.
			if (Constants.BUSSINESS_ERROR == StateCode) {
				showShortToast(R.string.shome_server_error);
			} else if (Constants.TIMEOUT_ERROR == StateCode) {
				showShortToast(R.string.shome_server_internet_error);
			}
			break;
		case Constants.ACTION_DELETE_AREA:
			if (Constants.BUSSINESS_ERROR == StateCode) {
				showShortToast(R.string.shome_server_error);
			} else if (Constants.TIMEOUT_ERROR == StateCode) {
				showShortToast(R.string.shome_server_internet_error);
			}
			break;
		case Constants.ACTION_UPDATE_AREA:
			if (Constants.BUSSINESS_ERROR == StateCode) {
				showShortToast(R.string.shome_server_error);
			} else if (Constants.TIMEOUT_ERROR == StateCode) {
				showShortToast(R.string.shome_server_internet_error);
			}
			break;
		default:
			break;
		}
	}
}
