/*
 * Shows the signed-in user's account and a list of accounts with their shared gateways, and lets a
 * long press on a row turn sharing of that gateway on or off. lazyload opens a progress dialog and
 * requests the share list. onSuccess turns each ShareUserInfo into a string map and binds the maps
 * through ShareManageAdapter. A long press remembers the row in indextPosition and confirms a stop
 * or start request. That request's success callback then rewrites the status of that same row and
 * refreshes the adapter. Each handled success case and every error posts message 7, and the
 * handler then closes the progress dialog.
 */
package com.welrarix.unicom.SmartHome.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welrarix.unicom.SmartHome.Constants;
import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.net.ApiRequestListener;
import com.welrarix.unicom.SmartHome.net.SHomeApi;
import com.welrarix.unicom.SmartHome.view.adapter.ShareManageAdapter;
import com.welrarix.unicom.SmartHome.view.util.BaseActivity;
import com.welrarix.unicom.SmartHome.view.util.DialogShow;
import com.welrarix.unicom.SmartHome.view.util.ProgressShow;
import com.welrarix.unicom.SmartHome.view.util.TopBarUtil;
import com.elterix.home.app.ShareUserInfo;
import com.elterix.home.boco.json.ShareUserStatusInfo;
import com.elterix.home.boco.json.StatusInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 类描述: 我的共享管理
 */
public class MyShareManage extends BaseActivity implements
		ApiRequestListener {

	private Context context = this;
	private TextView txtMainAccount;
	private ListView lvwShareAccount;

	/**
	 * Row data shared by the adapter and the callbacks. Each map holds strings under "account",
	 * "gateway", "gatewayId" and "status", and "status" is always set when onSuccess builds a row.
	 */
	private List<Map<String, String>> listAccount = new ArrayList<Map<String, String>>();

	private ProgressShow progressDialog;
	
	/**
	 * Row chosen at the last long press. The stop and open callbacks update listAccount at this
	 * index, so it must still name the same row when the response arrives.
	 */
	private int indextPosition;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message message) {
			switch (message.what) {
			// Message 7 comes from the API callbacks. The dialog is dismissed only if one exists
			// and is showing, so an extra message does nothing.
			case 7:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDismiss(progressDialog);
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void initView() {
		setContentView(R.layout.shome_ui_my_share_manage);

		txtMainAccount = (TextView) findViewById(R.id.shome_textView_my_account);
		txtMainAccount.setText(mSession.getUserInfo().getUserAccount());

		lvwShareAccount = (ListView) findViewById(R.id.shome_my_share_account_to);
		lvwShareAccount
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, final int position, long id) {
						indextPosition = position;
						// The id is read here so both confirm handlers capture this row's gateway.
						// It is "" when the server sent no id.
						final String gatewayId = listAccount.get(position).get("gatewayId");
						final DialogShow dlgDelete = new DialogShow(context,
								R.style.SHome_DialogTheme);
						DisplayMetrics metrics = new DisplayMetrics();
						metrics = getResources().getDisplayMetrics();
						dlgDelete.setScreenWidth(metrics.widthPixels);
						dlgDelete.setMode(1);
						dlgDelete.setTitle(R.string.shome_dialog_delete_place);
						dlgDelete.setContentMode(0);
						// A status of "1" offers to stop sharing. Any other value, such as "0"
						// written by a stop callback, offers to start it.
						if(listAccount.get(position).get("status").equals("1")){
							dlgDelete.setMessage("是否停止分享网关功能？");
							dlgDelete.setPositive(R.string.shome_dialog_send,
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											dlgDelete.dismiss();
											stopShareGateway(gatewayId);
										}
									});							
						}
						else{
							dlgDelete.setMessage("是否启动分享网关功能？");
							dlgDelete.setPositive(R.string.shome_dialog_send,
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											dlgDelete.dismiss();
											openShareGateway(gatewayId);
										}
									});
						}

						dlgDelete
								.setNegative(R.string.shome_dialog_cancel,
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												dlgDelete.dismiss();
											}
										});
						dlgDelete.show();

						// Returning false reports the long press as not consumed by this listener.
						return false;
					}
				});
		
		mModule.addActivity(this);

	}

    //启动分享网关功能
	private void openShareGateway(String gatewayId) {
		// Each request stores its new dialog in the shared field, which is the one message 7 later
		// dismisses.
		progressDialog = getProgressDialog(R.string.shome_progress_dialog_default);
		progressDialog.show();
		SHomeApi.openShareGateway(context, this, gatewayId);
	}

	//停止分享网关功能
	private void stopShareGateway(String gatewayId) {
		progressDialog = getProgressDialog(R.string.shome_progress_dialog_default);
		progressDialog.show();
		SHomeApi.stopShareGateway(context, this, gatewayId);
	}

	@Override
	protected void lazyload() {
		super.lazyload();
		// The share list is fetched for the session user's id. The reply arrives in onSuccess as
		// ACTION_GET_SHARE_USER.
		progressDialog = getProgressDialog(R.string.shome_progress_dialog_default);
		progressDialog.show();
		// 获取共享用户的列表
		SHomeApi.getShareUser(context, this, mSession.getUserInfo().getUserId());
	}

	/**
	 * 初始化ActionBar
	 */
	protected void initActionbar() {
		super.initActionbar();
		// The left and content views are visible, the right view is hidden, and the app name is
		// the title.
		TopBarUtil.createTopBar(this, new View[] {
				findViewById(R.id.shome_title_left),
				findViewById(R.id.shome_title_right),
				findViewById(R.id.shome_title_content) }, new int[] { View.VISIBLE, View.INVISIBLE, View.VISIBLE }, getString(R.string.shome_app_name));
	}

	
	@Override
	public void onSuccess(int method, Object object) {
		switch (method) {
		case Constants.ACTION_GET_SHARE_USER:
			// The dialog is closed before the result code is checked, so it also goes away when
			// the server reports a failure.
			mHandler.sendEmptyMessage(7);
			// 获取共享用户的列表的任务执行OK
			ShareUserStatusInfo resultShareUser = (ShareUserStatusInfo) object;
			// 1000 is the success code in all three cases. Any other code shows the server's
			// description as a toast.
			if (resultShareUser.getCode() == 1000) {
				List<ShareUserInfo> list = resultShareUser.getData();
				// A null or empty list leaves the earlier rows and adapter in place and shows a
				// "no shared data" toast.
				if (list != null && list.size() > 0) {
					// The list is cleared before refilling so a repeated load does not duplicate
					// rows.
					listAccount.clear();
					for (int i = 0; i < list.size(); i++) {
						int status = list.get(i).getStatus();
						Map<String, String> mapAccount = new HashMap<String, String>();
						// Null fields become "" so the adapter and the long-press lookup never
						// read null values.
						mapAccount.put("account", list.get(i).getAccount() == null ? "" : list.get(i).getAccount());
						mapAccount.put("gateway", list.get(i).getGatewayname() == null ? "" : list.get(i).getGatewayname());
						mapAccount.put("gatewayId", list.get(i).getGatewayid() == null ? "" : list.get(i).getGatewayid());
						// The int status is stored as text, for example 1 becomes "1", to match
						// the string check in the long-press handler.
						mapAccount.put("status", status+"");
						listAccount.add(mapAccount);
					}
					lvwShareAccount.setAdapter(new ShareManageAdapter(context, listAccount));
				} else {
					showShortToast("暂无共享数据");
				}
			} else {
				showShortToast(resultShareUser.getDes());
			}
			break;
		case Constants.ACTION_STOP_SHARE_GATEWAY:
			mHandler.sendEmptyMessage(7);
			// 停止共享网关操作的任务执行OK
			StatusInfo resultStop = (StatusInfo) object;
			if (resultStop.getCode() == 1000) {
				// The map is changed in place, and set writes the same object back.
				// notifyDataSetChanged then redraws the row so the next long press offers "start".
				Map<String,String> map = listAccount.get(indextPosition);
				map.put("status", "0");
				listAccount.set(indextPosition, map);
				((ShareManageAdapter) lvwShareAccount.getAdapter()).notifyDataSetChanged();
					showShortToast("停止分享成功！");
			} else {
				showShortToast(resultStop.getDes());
			}
			break;
		case Constants.ACTION_OPEN_SHARE_GATEWAY:
			mHandler.sendEmptyMessage(7);
			// 重启共享网关操作的任务执行OK
			StatusInfo resultOpen = (StatusInfo) object;
			if (resultOpen.getCode() == 1000) {
				Map<String,String> map = listAccount.get(indextPosition);
				map.put("status", "1");
				listAccount.set(indextPosition, map);
				((ShareManageAdapter) lvwShareAccount.getAdapter()).notifyDataSetChanged();
				showShortToast("启动分享成功！");
			} else {
				showShortToast(resultOpen.getDes());
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onError(int method, Object errorResult) {
		// The error result is parsed as an integer code. A code other than the two checked below
		// closes the dialog with no toast, and a non-numeric value makes valueOf throw.
		int StateCode = Integer.valueOf(errorResult.toString());
		mHandler.sendEmptyMessage(7);
		if (Constants.BUSSINESS_ERROR == StateCode) {
			// 访问失败
			showShortToast(R.string.shome_server_error);
		} else if (Constants.TIMEOUT_ERROR == StateCode) {
			showShortToast(R.string.shome_server_internet_error);
		}
	}
	
}
