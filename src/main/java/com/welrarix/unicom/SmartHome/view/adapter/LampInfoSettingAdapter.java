/*
 * Lists a lamp's light scenes, one row per scene object, and edits those objects in place: a
 * rename dialog sets the name, the brightness slider sets the light value and a radio button picks
 * one scene. Selection changes reach the owning screen's handler as UPDATESCENEINFO with the row
 * position. Deleting asks for confirmation and calls the server; on success the row is removed and
 * DELETENAME is sent. Each user edit also sets Constants.LAMPFLAGE to true.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welrarix.unicom.SmartHome.Constants;
import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.net.ApiRequestListener;
import com.welrarix.unicom.SmartHome.net.SHomeApi;
import com.welrarix.unicom.SmartHome.view.util.DialogShow;
import com.welrarix.unicom.SmartHome.widget.SHomeSeekbar;
import com.elterix.home.app.SensorSceneInfo;
import com.elterix.home.boco.json.StatusInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 情景模式 适配器
 */
public class LampInfoSettingAdapter extends BaseAdapter implements ApiRequestListener {
	private Context context;
	private List<SensorSceneInfo> list;
	private Handler handler;
	private LayoutInflater inflater;
	public static final int DELETENAME = 11; // 删除scene name id
	public static final int UPDATESCENEINFO = 22; // 编辑scene
	
	/**
	 * Position of the checked row, which is also the id given to its radio button; -1 means none.
	 */
	private int checkedId = -1;
	/**
	 * Static, so all instances share it; it is set on any radio change and cleared when the
	 * checked row is deleted.
	 */
	public static Boolean rbCheckState = false;
	/**
	 * Row awaiting deletion; set just before the server call and used again in onSuccess to remove
	 * that row.
	 */
	int deletePosition = 0;
	/**
	 * Holds the holder of the most recently built row, because each getView call overwrites it.
	 */
	ViewHolder viewHolder = null;

	public LampInfoSettingAdapter(Context context, List<SensorSceneInfo> list,
			Handler handler) {
		this.context = context;
		this.handler = handler;
		this.list = list;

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

	/**
	 * Returns a new list holding the same scene objects, so edits to a scene show through, but
	 * adding or removing entries in the copy leaves the adapter untouched.
	 */
	public List<SensorSceneInfo> getData() {

		List<SensorSceneInfo> newList = new ArrayList<SensorSceneInfo>();
		for (int i = 0; i < getCount(); i++) {
			newList.add((SensorSceneInfo) getItem(i));
		}
		return newList;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		// 不复用旧视图，每次都重新创建
		view = null;
		// With the view cleared above, this branch never runs and every row is inflated fresh.
		if (view != null) {
			viewHolder = (ViewHolder) view.getTag();
		} else {

			viewHolder = new ViewHolder();
			view = inflater.inflate(R.layout.shome_lamp_listview_item, null);

			viewHolder.tvSceneName = (TextView) view
					.findViewById(R.id.lamp_scene_name);// 场景名称
			viewHolder.tvLiang = (TextView) view.findViewById(R.id.lamp_liange);
			viewHolder.linearName = (LinearLayout)view.findViewById(R.id.linear_item_lamp_scene_name);

			viewHolder.seekBulk = (SHomeSeekbar) view
					.findViewById(R.id.lamp_scene_bulk);// 亮度设定
			viewHolder.rbCheck = (RadioButton) view
					.findViewById(R.id.lamp_scene_check);// 选择框
			viewHolder.imgDel = (ImageView) view.findViewById(R.id.lamp_scene_del);// 删除图标
			view.setTag(viewHolder);

		}
		final SensorSceneInfo sensorSceneInfo = list.get(position);
		if (sensorSceneInfo != null) {

			viewHolder.tvSceneName.setText(sensorSceneInfo.getName());
			viewHolder.linearName.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Constants.LAMPFLAGE = true;
					final DialogShow dlgUpdate = new DialogShow(context, R.style.SHome_DialogTheme);

					// 获取屏幕信息
					dlgUpdate.setScreenWidth(context.getResources().getDisplayMetrics().widthPixels);

					dlgUpdate.setTitle("修改场景名称");

					 dlgUpdate.setName(sensorSceneInfo.getName());

					dlgUpdate.setMode(DialogShow.TAG_MULTI_MODE);
					dlgUpdate.setContentMode(DialogShow.TXT_EDIT_MODE);
					dlgUpdate.setPositive(
							R.string.shome_dialog_send,
							new android.view.View.OnClickListener() {

								@Override
								public void onClick(View v) {
									LampInfoSettingAdapter.this
											.notifyDataSetChanged();
									// The new name goes into the scene object, which rows read
									// from when they are rebuilt.
									sensorSceneInfo.setName(dlgUpdate.getName());
									viewHolder.tvSceneName
											.setText(dlgUpdate.getName());

									dlgUpdate.dismiss();
								}

							});
					dlgUpdate.setNegative(R.string.shome_dialog_cancel,
							new android.view.View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dlgUpdate.dismiss();
								}

							});
					dlgUpdate.show();

				}
			});
			// A light value of 40 shows as "40%" and puts the slider at 40.
			viewHolder.tvLiang.setText(sensorSceneInfo.getLightValue() + "%");
			// Progress is set before this row's listener is attached, so filling a fresh row
			// neither marks LAMPFLAGE nor writes back into the scene.
			viewHolder.seekBulk.setProgress(sensorSceneInfo.getLightValue()
					.intValue());
			viewHolder.seekBulk
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

						// seekBar停止滑动时调用
						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {

						}

						// seekBar开始滑动时调用
						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {

						}

						// 滑动过程中一直调用
						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							Constants.LAMPFLAGE = true;
							// Every slider change, by the user or by code, stores the value in the
							// scene object at once.
							sensorSceneInfo.setLightValue(progress);
							seekBar.setProgress(progress);

						}
					});
			final Activity activity = (Activity) context;
			// The radio's id is its position, which lets the listener find the previously checked
			// button in the activity by id.
			viewHolder.rbCheck.setId(position);
			viewHolder.rbCheck
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							rbCheckState = true;
							Message msg = new Message();

							// Checking a row unchecks the previously checked button, if it can
							// still be found, and records the new one; unchecking records nothing
							// but still notifies the handler.
							if (isChecked) {
								Constants.LAMPFLAGE = true;
								if (checkedId != -1) {
									RadioButton checkedButton = (RadioButton) activity
											.findViewById(checkedId);
									if (checkedButton != null)
										checkedButton.setChecked(false);
								}
								checkedId = buttonView.getId();
							}

							Bundle bundle = new Bundle();
							bundle.putInt("position", position);
							msg.setData(bundle);
							msg.what = UPDATESCENEINFO;
							handler.sendMessage(msg);

						}

					});
			// Restores the check mark from checkedId, since every row is built from a new view.
			if (position == checkedId) {
				viewHolder.rbCheck.setChecked(true);
			} else {
				viewHolder.rbCheck.setChecked(false);
			}

			viewHolder.imgDel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Constants.LAMPFLAGE = true;

					final DialogShow dlgDelete = new DialogShow(context,
							R.style.SHome_DialogTheme);

					// 获取屏幕信息
					dlgDelete.setScreenWidth(context.getResources().getDisplayMetrics().widthPixels);

					dlgDelete.setMode(DialogShow.TAG_MULTI_MODE);

					dlgDelete.setTitle("删除场景");
					dlgDelete.setContentMode(DialogShow.TXT_TEXT_MODE);

					// The confirmation text is the resource string followed by the scene's name
					// and a closing question.
					dlgDelete.setMessage(context.getResources().getString(
							R.string.shome_dialog_delete_content)
							+ list.get(position).getName() + "吗？");

					dlgDelete
							.setPositive(
									R.string.shome_dialog_send,
									new android.view.View.OnClickListener() {

										@Override
										public void onClick(View v) {

											deletePosition = position;
											deleteLightSensorScene();
											dlgDelete.dismiss();

										}

									});
					dlgDelete.setNegative(R.string.shome_dialog_cancel,
							new android.view.View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dlgDelete.dismiss();
								}

							});
					dlgDelete.show();

				}
			});

		}
		return view;
	}

	// 删除
	private void deleteLightSensorScene() {
		// Deletes by the scene's id and sends an empty string when the id is null; the result
		// arrives in onSuccess or onError.
		SHomeApi.deleteLightSensorScene(context, this,
				list.get(deletePosition).getId() == null?"":list.get(deletePosition).getId());
	}

	// 列表项视图
	public class ViewHolder {
		TextView tvSceneName;
		TextView tvLiang;
		LinearLayout linearName;
		SHomeSeekbar seekBulk;
		RadioButton rbCheck;
		ImageView imgDel;
	}

	@Override
	public void onSuccess(int method, Object obj) {
		if (method == Constants.ACTION_DELETE_LIGHT_SENSOR_SCENE) {
			StatusInfo result = (StatusInfo) obj;
			// Code 1000 counts as success; any other code is shown to the user as a raw number.
			if (result.getCode() == 1000) {
				Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
				Message msg = new Message();
				msg.what = DELETENAME;
				handler.sendMessage(msg);
				// Later rows shift up by one; e.g. with row 3 checked, deleting row 1 moves
				// checkedId to 2, while deleting row 3 sets it to -1.
				list.remove(deletePosition);
				// The checked row moves up with the rows below the removed one; removing the checked
				// row itself leaves no choice.
				if (checkedId > deletePosition) {
					checkedId--;
				} else if (checkedId == deletePosition) {
					checkedId = -1;
					rbCheckState = false;
				}
				notifyDataSetChanged();
			} else {
				Toast.makeText(context, String.valueOf(result.getCode()), Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	public void onError(int method, Object obj) {
		// The error object is read as a numeric status code; codes other than the two below
		// produce no message.
		int stateCode = Integer.valueOf(obj.toString());
		if (Constants.BUSSINESS_ERROR == stateCode) {
			Toast.makeText(context, "连接服务器失败,请稍后重试", Toast.LENGTH_SHORT).show();
		} else if (Constants.TIMEOUT_ERROR == stateCode) {
			Toast.makeText(context, "请检查网络连接", Toast.LENGTH_SHORT).show();
		}
	}

}
