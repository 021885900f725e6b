/*
 * Shows the user's places in a pull-to-refresh list and lets them add, rename or delete a place
 * through dialogs. Each change goes to SHomeApi with this activity as listener, and onSuccess
 * branches on the action constant. Two parallel lists, placeNameList and placeInfoList, are kept
 * at the same indexes as the adapter rows, and mSession mirrors the places. The adapter gets
 * mHandler; a message with what 0 or 1 stores the row index in upPosition or delPosition and opens
 * a dialog. The confirm button and the later reply both read that stored index, so it must not
 * change while a request is pending.
 */
package com.welrarix.unicom.SmartHome.view;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.welrarix.unicom.SmartHome.view.adapter.InformationAdapter;
import com.welrarix.unicom.SmartHome.view.util.BaseActivity;
import com.welrarix.unicom.SmartHome.view.util.DialogShow;
import com.welrarix.unicom.SmartHome.view.util.TopBarUtil;
import com.welrarix.unicom.SmartHome.widget.SHomeMyHeaderListView;
import com.elterix.home.app.PlaceInfo;
import com.elterix.home.boco.json.PlaceStatusInfo;
import com.elterix.home.boco.json.StatusInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 住所信息管理：展示住所列表，并可添加、修改、删除住所
 */
public class InformationActivity extends BaseActivity implements
		ApiRequestListener {

	/**
	 * Lets the inner listener classes and the handler pass the activity as a Context without
	 * writing InformationActivity.this.
	 */
	private Context context = this;

	private SHomeMyHeaderListView lvwInfo;
	/**
	 * 展现的文本展现
	 */
	private TextView txtTile;
	/**
	 * Row names shown by the adapter; entry n must always describe the same place as placeInfoList
	 * entry n.
	 */
	private List<String> placeNameList = new ArrayList<String>();
	/**
	 * Full place records; their ids are what the update and delete requests send.
	 */
	private List<PlaceInfo> placeInfoList = new ArrayList<PlaceInfo>();
	/**
	 * Only written in the create branch of onSuccess.
	 */
	private List<PlaceInfo> createPlaceInfoList;
	/**
	 * 添加住所的展现对话框
	 */
	private DialogShow dlgAdd;
	/**
	 * 修改住所的展现对话框
	 */
	private DialogShow dlgUpdate;
	/**
	 * Last name typed in the add dialog; it is read from the dialog before the dialog is
	 * dismissed.
	 */
	private String mAddName = "";
	/**
	 * 记录Adapter中点击的需要删除的Item位置
	 */
	private int delPosition; // 记录删除列表的编号
	/**
	 * 删除住所的展现对话框
	 */
	private DialogShow dlgDelete;
	/**
	 * Set by message 0 and read by ListenerPositiveUpdate, updatePlace and the update reply.
	 * Opening a second rename dialog before the reply arrives moves the index the reply writes to.
	 */
	private int upPosition;

	/**
	 * Last name typed in the rename dialog.
	 */
	private String mUpdateName = "";

	/**
	 * 根据handler传输的不同参数更新显示效果
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			Bundle data = msg.getData();
			// what 0 opens the rename dialog and 1 opens the delete dialog. Any other value,
			// including the 11 sent from onSuccess and onError, falls to default and does nothing.
			switch (msg.what) {
			case 0:
				// The row index comes from the message Bundle under the key "position".
				upPosition = data.getInt("position");
				dlgUpdate = new DialogShow(context, R.style.SHome_DialogTheme);
				DisplayMetrics dm = new DisplayMetrics();
				dm = getResources().getDisplayMetrics();
				dlgUpdate.setScreenWidth(dm.widthPixels);
				dlgUpdate.setTitle("修改住所名称");
				// The field starts with the current name of that row.
				dlgUpdate.setName(placeNameList.get(upPosition));
				dlgUpdate.setMode(1);
				dlgUpdate.setContentMode(1);
				ListenerPositiveUpdate listPosUpdate = new ListenerPositiveUpdate();
				ListenerNegativeUpdate listNagUpdate = new ListenerNegativeUpdate();
				dlgUpdate.setPositive(R.string.shome_dialog_send, listPosUpdate);
				dlgUpdate.setNegative(R.string.shome_dialog_cancel,
						listNagUpdate);
				dlgUpdate.show();
				break;
			case 1:
				delPosition = data.getInt("position"); // 获取编号
				dlgDelete = new DialogShow(context, R.style.SHome_DialogTheme);
				DisplayMetrics dm1 = new DisplayMetrics();
				dm1 = getResources().getDisplayMetrics();
				dlgDelete.setScreenWidth(dm1.widthPixels);
				dlgDelete.setMode(1);
				dlgDelete.setTitle(R.string.shome_dialog_delete_place);
				dlgDelete.setContentMode(0);
				// 根据删除列表的编号 和相应的住所名进行提示
				String message = getResources().getString(
						R.string.shome_dialog_delete_content);
				// The confirmation text is the resource prefix, then the place name, then a
				// trailing question mark.
				dlgDelete.setMessage(message + placeInfoList.get(delPosition).getName() + "吗？");
				ListenerPositiveDelete listPosDelete = new ListenerPositiveDelete();
				ListenerNegativeDelete listNagDelete = new ListenerNegativeDelete();
				dlgDelete.setPositive(R.string.shome_dialog_send,
						listPosDelete);
				dlgDelete.setNegative(R.string.shome_dialog_cancel,
						listNagDelete);
				dlgDelete.show();
				break;
			default:
				break;
			}
		};

	};
	int i = 0;


	@Override
	protected void initView() {
		setContentView(R.layout.shome_ui_information);
		txtTile = (TextView) findViewById(R.id.shome_deploy_address);
		txtTile.setText("住所信息");

		lvwInfo = (SHomeMyHeaderListView) findViewById(R.id.shome_information_list);
		lvwInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long id) {
			}
		});

		// 下拉刷新时重新获取全部住所
		lvwInfo.setonRefreshListener(new SHomeMyHeaderListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
					// A pull fetches the whole list again, and the ACTION_GET_ALL_PALCE reply ends
					// the refresh animation.
					SHomeApi.getAllPalce(context,
							InformationActivity.this, mSession);

			}
		});
		mModule.addActivity(this);

		// First load of the list, made once the view and refresh listener are in place.
		SHomeApi.getAllPalce(context,
				InformationActivity.this, mSession);

	}

	/**
	 * 设置顶部topbar的标题即相关
	 */
	@Override
	protected void initActionbar() {
		super.initActionbar();

		LinearLayout layAdd = (LinearLayout) findViewById(R.id.shome_title_right);

		// Three top-bar slots in order: left, right (the add button) and title content; resID is
		// passed with its default entries.
		View[] view = new View[3];
		view[0] = findViewById(R.id.shome_title_left);
		view[1] = layAdd;
		view[2] = findViewById(R.id.shome_title_content);
		int[] resID = new int[3];
		TopBarUtil.createTopBar(context, view, resID,
				getString(R.string.shome_app_name));

		// Each tap builds a fresh add dialog, replacing the one held in dlgAdd.
		layAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlgAdd = new DialogShow(context, R.style.SHome_DialogTheme);
				DisplayMetrics dm = new DisplayMetrics();
				dm = getResources().getDisplayMetrics();
				dlgAdd.setScreenWidth(dm.widthPixels);
				dlgAdd.setTitle(R.string.shome_dialog_input_new_addr);
				dlgAdd.setMode(1);
				dlgAdd.setContentMode(1);
				ListenerPositiveAdd listPosAdd = new ListenerPositiveAdd();
				ListenerNegativeAdd listNagAdd = new ListenerNegativeAdd();
				dlgAdd.setPositive(R.string.shome_dialog_send, listPosAdd);
				dlgAdd.setNegative(R.string.shome_dialog_cancel, listNagAdd);
				dlgAdd.show();

			}
		});
	}

	class ListenerPositiveAdd implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			mAddName = dlgAdd.getName();
			createPlace(mAddName);
			dlgAdd.dismiss();
		}
	}

	class ListenerNegativeAdd implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			dlgAdd.dismiss();
		}
	}

	class ListenerPositiveUpdate implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			mUpdateName = dlgUpdate.getName();
			// The id is taken from placeInfoList at the same index the dialog showed from
			// placeNameList.
			String updatePlaceId = placeInfoList.get(upPosition).getId();
			updatePlace(updatePlaceId, mUpdateName);
			dlgUpdate.dismiss();
		}
	}

	class ListenerNegativeUpdate implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			dlgUpdate.dismiss();
		}
	}

	class ListenerPositiveDelete implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Reads the id at delPosition; the lists themselves only shrink when the success reply
			// arrives.
			String delplaceId = placeInfoList.get(delPosition).getId();
			deletePlace(delplaceId);
			dlgDelete.dismiss();
		}
	}

	class ListenerNegativeDelete implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			dlgDelete.dismiss();
		}
	}

	/**
	 * 创建住所 建立住所
	 * 
	 * @param name
	 */
	private void createPlace(String name) {
		// Only the name is set on the new record before it is sent.
		PlaceInfo placeInfo = new PlaceInfo();
		placeInfo.setName(name);
		SHomeApi.createPlace(context, this, placeInfo);
	}

	/**
	 * 删除住所
	 * 
	 * @param id
	 */
	private void deletePlace(String id) {
		SHomeApi.deletePlace(context, this, id);
	}

	/**
	 * 更新住所名称
	 * 
	 * @param id
	 * @param name
	 */
	private void updatePlace(String id, String name) {
		// Changes the record stored in placeInfoList in place. That entry therefore holds the new
		// name before the reply and keeps it even when the server returns an error.
		PlaceInfo placeInfo = placeInfoList.get(upPosition);
		placeInfo.setId(id);
		placeInfo.setName(name);
		SHomeApi.updatePlace(context, this, placeInfo);
	}

	@Override
	public void onSuccess(int method, Object arg1) {
		switch (method) {
		case Constants.ACTION_GET_ALL_PALCE:
			mHandler.sendEmptyMessage(11);
			PlaceStatusInfo placeStatusInfo = (PlaceStatusInfo) arg1;
			lvwInfo.onRefreshComplete();
			// Code 1000 is treated as success in every branch; any other code shows the reply's
			// description.
			if (placeStatusInfo.getCode() == 1000) {
				placeInfoList = new ArrayList<PlaceInfo>();
				// a reply without a list keeps the new empty one, which later adds go to
				if (placeStatusInfo.getData() != null) {
					placeInfoList = placeStatusInfo.getData();
				}
				// 清空原有数据，重新加载新的住所信息
				mSession.deletePlaceAll();
				// For a reply with three places, the names are rebuilt into a new list with three
				// entries, the session gets three inserts, and a new adapter is set.
				if (placeInfoList != null && placeInfoList.size() > 0) {
					// 防止住所名，每次查询出现重复问题
					placeNameList = new ArrayList<String>();
					for (int i = 0; i < placeInfoList.size(); i++) {
						String placeName = placeInfoList.get(i).getName();
						placeNameList.add(placeName);
						mSession.insetPlace(placeInfoList.get(i));
					}
					lvwInfo.setAdapter(new InformationAdapter(context,
							placeNameList, mHandler));
				} else {
					// no place left: the old names leave the list too
					placeNameList = new ArrayList<String>();
					lvwInfo.setAdapter(new InformationAdapter(context,
							placeNameList, mHandler));
					showShortToast("无住所信息");
				}
			} else {
				showShortToast(placeStatusInfo.getDes());
			}

			break;
		// New places are appended to both lists, which keeps the indexes aligned. With two
		// existing rows, one returned place becomes row 2.
		case Constants.ACTION_CREATE_PLACE:
			PlaceStatusInfo createPlaceInfo = (PlaceStatusInfo) arg1;
			if (createPlaceInfo.getCode() == 1000) {
				// Each successful add, rename or delete sets this flag in the session.
				mSession.setIndexRefresh(true);
				createPlaceInfoList = new ArrayList<PlaceInfo>();
				createPlaceInfoList = createPlaceInfo.getData();

				if (createPlaceInfoList != null
						&& createPlaceInfoList.size() > 0) {
					for (int i = 0; i < createPlaceInfoList.size(); i++) {
						mSession.insetPlace(createPlaceInfoList.get(i));
						String placeName = createPlaceInfoList.get(i).getName();
						placeNameList.add(placeName);
						placeInfoList.add(createPlaceInfoList.get(i));
					}
					lvwInfo.setAdapter(new InformationAdapter(context,
							placeNameList, mHandler));
				}
			} else {
				showShortToast(createPlaceInfo.getDes());
			}
			break;
		// Each returned name is written to row upPosition, so if several entries come back, the
		// last one wins.
		case Constants.ACTION_UPDATE_PLACE:
			PlaceStatusInfo updatePlaceInfo = (PlaceStatusInfo) arg1;
			if (updatePlaceInfo.getCode() == 1000) {
				mSession.setIndexRefresh(true);
				List<PlaceInfo> updatePlaceInfoList = new ArrayList<PlaceInfo>();
				updatePlaceInfoList = updatePlaceInfo.getData();

				if (updatePlaceInfoList != null
						&& updatePlaceInfoList.size() > 0) {
					for (int i = 0; i < updatePlaceInfoList.size(); i++) {
						String placeName = updatePlaceInfoList.get(i).getName();
						// The session update uses the id of the row being renamed, not an id taken
						// from the reply.
						mSession.updatePlace(placeInfoList.get(upPosition)
								.getId(), placeName);
						placeNameList.set(upPosition, placeName);

					}
					lvwInfo.setAdapter(new InformationAdapter(context,
							placeNameList, mHandler));
				}
			} else {
				showShortToast(updatePlaceInfo.getDes());
			}
			break;
		case Constants.ACTION_DELETE_PLACE:
			StatusInfo status = (StatusInfo) arg1;
			if (status.getCode() == 1000) {
				mSession.setIndexRefresh(true);
				// The id is read before the list entry is removed. Removing it first would shift
				// the list, so the id of the following place would be used instead.
				mSession.deletePlace(placeInfoList.get(delPosition).getId());
				showShortToast("删除成功");
				// Both lists drop the same index so that names and records stay paired.
				placeNameList.remove(delPosition);
				placeInfoList.remove(delPosition);
				lvwInfo.setAdapter(new InformationAdapter(context,
						placeNameList, mHandler));
			} else {
				showShortToast(status.getDes());
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 网络请求回调接口，当网络错误时返回给请求者错误信息
	 */
	@Override
	public void onError(int method, Object arg1) {
		// The error code arrives as an object whose string form must parse as an int; otherwise
		// Integer.valueOf throws NumberFormatException.
		int StateCode = Integer.valueOf(arg1.toString());
		mHandler.sendEmptyMessage(11);
		// Only the business-error and timeout codes show a message; any other code shows nothing.
		if (Constants.BUSSINESS_ERROR == StateCode) {
			showShortToast(R.string.shome_server_error);
		} else if (Constants.TIMEOUT_ERROR == StateCode) {
			showShortToast(R.string.shome_server_internet_error);
		}
	}

}
