/*
 * Shows a form for one smart watch's details and either adds a new watch or edits an existing one,
 * chosen by the "type" extra ("1" add, "2" edit). initView binds the views, fills them from the
 * Intent, then wires the title button to the add or update path. A new head image goes from pick
 * (gallery or camera) to cropPicture, and a successful crop sets photoModify. When photoModify is
 * set, submitting runs UpLoadTask, which posts the cropped file with upload and then calls
 * SHomeApi; otherwise SHomeApi is called directly. SHomeApi reports back through
 * onSuccess/onError, which close the progress dialog and finish the screen on success.
 */
package com.welrarix.unicom.SmartHome.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.welrarix.unicom.SmartHome.Constants;
import com.welrarix.unicom.SmartHome.MyApplication;
import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.Session;
import com.welrarix.unicom.SmartHome.net.ApiRequestListener;
import com.welrarix.unicom.SmartHome.net.SHomeApi;
import com.welrarix.unicom.SmartHome.pro.SHomeUserInfo;
import com.welrarix.unicom.SmartHome.service.PushService;
import com.welrarix.unicom.SmartHome.view.util.BaseActivity;
import com.welrarix.unicom.SmartHome.view.util.ProgressShow;
import com.welrarix.unicom.SmartHome.wheelview.view.TimeWheelUI;
import com.welrarix.unicom.SmartHome.widget.CircleImageView;
import com.elterix.home.boco.json.DeviceStatusInfo;
import com.elterix.home.entity.SmartDevice;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 智能手表详细界面
 * 
 */
public class SmartWatchDeatail extends BaseActivity implements ApiRequestListener, Observer {

	/**
	 * Request code for the gallery pick; onActivityResult crops the returned Uri.
	 */
	private static final int REQUEST_PICK_IMG = 1;

	/**
	 * Request code for the camera capture; on RESULT_OK the file in cameraImg is cropped.
	 */
	private static final int REQUEST_TAKE_PHOTO = 2;

	/**
	 * Request code for the crop step; on RESULT_OK headTemp is shown and photoModify is set.
	 */
	private static final int REQUEST_CRUP_PICTURE = 3;
	
	private Context mContext = this;

	private TextView mTitle;

	private TextView mTitleRight;

	private LinearLayout shomeTitleLeft;

	private LinearLayout shomeTitleRight;

	private TextView tsWatchVender;

	private CircleImageView tsWatchHeadImg;

	private EditText tsWatchUserName;

	private TextView tsWatchBabySex;

	private EditText tsWatchSerailNumber;

	private TextView tsWatchBrithDay;

	private EditText tsWatchTellNumber;

	private ImageView ivWatchVender;

	private ImageView ivWatchHeadImg;

	private ImageView ivWatchUserName;

	private ImageView ivWatchBabySex;

	private ImageView ivWatchSerailNumber;

	private ImageView ivWatchTellNumber;

	private LinearLayout llWatchVender;

	private LinearLayout llWatchHeadImg;

	private LinearLayout llWatchUserName;

	private LinearLayout llWatchBabySex;

	private LinearLayout llWatchSerailNumber;

	private LinearLayout llWatchTellNumber;

	private LinearLayout llWatchBrithDay;

	/**
	 * The device passed in the "device" extra in edit mode; the update path writes the form into
	 * this object and sends it, and JudgemModify compares the form against it.
	 */
	private SmartDevice mSmartDevice;

	/**
	 * 是否是添加或更新 "1"代表添加 "2"代表更新
	 */
	private String statueFunction = "";

	/**
	 * 加载进度条
	 */
	private ProgressShow progressDialog;

	/** 保存智能手表 */
	private SmartDevice smartDevice;

	/** 上传地址 */
	private static final String UPLOAD_URL = "http://upload.example/UploadFileServlet";

	/**字符集*/
	private static final String ENCORDING = "UTF-8";

	/**
	 * Returned by upload in place of the response body when the HTTP status is not 200.
	 */
	public static final String ERROR = "false";

	/**
	 * Serves two roles: it is the result code set before finishing after a successful add or
	 * update, and the request code for the serial-number capture screen.
	 */
	private static final int S_RESULT_OK = 95;

	/**
	 * Time picker popup kept in a field so the cancel and confirm listeners can dismiss it; each
	 * openTimeWheelView call replaces it.
	 */
	private PopupWindow actionSheet;

	private AlertDialog dialog;

	private int crop = 180;

	/** 是否更新了图片 **/
	private boolean photoModify = false;

	/** 图片路径--拍照 **/
	private File cameraImg;

	/** 图片路径--裁剪 **/
	private File headTemp;

	/** 图片路径--相册 **/
	private File sdcardTempFile;

	/** 照片名称 **/
	private String filename = "";

	/**
	 * Observer callback; no change notification is acted on here.
	 */
	@Override
	public void update(Observable observable, Object data) {

	}

	/**
	 * 请求成功回调
	 * 
	 * @param method
	 * @param obj
	 */
	@Override
	public void onSuccess(int method, Object obj) {
		// The dialog is dismissed before the switch, so it closes on both accepted and rejected
		// replies.
		progressDismiss(progressDialog);
		switch (method) {

		case Constants.ACTION_ADD_WATCH: {
			DeviceStatusInfo addResult = (DeviceStatusInfo) obj;
			// Success when the code is 1000 or the description is null or empty; otherwise the
			// description is the error text. For example, code 1001 with a non-empty des toasts
			// that des and keeps the screen open.
			if (addResult.getCode().intValue() == 1000 || addResult.getDes() == null || addResult.getDes().equals("")) {
				// The caller receives result "yes" with result code S_RESULT_OK, then this screen
				// closes.
				Intent resultIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("result", "yes");
				resultIntent.putExtras(bundle);
				this.setResult(S_RESULT_OK, resultIntent);
				this.finish();
			} else {
				showShortToast(addResult.getDes());
			}
			break;
		}

		// Same acceptance rule as the add branch, applied to the update reply.
		case Constants.ACTION_UPDATE_WATCH: {
			DeviceStatusInfo updateResult = (DeviceStatusInfo) obj;
			if (updateResult.getCode().intValue() == 1000 || updateResult.getDes() == null || updateResult.getDes().equals("")) {
				Intent resultIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("result", "yes");
				resultIntent.putExtras(bundle);
				this.setResult(S_RESULT_OK, resultIntent);
				this.finish();
			} else {
				showShortToast(updateResult.getDes());
			}
			break;
		}

		default:
			break;
		}
	}

	/**
	 * 请求失败回调
	 * 
	 * @param method
	 * @param obj
	 */
	@Override
	public void onError(int method, Object obj) {
		// Dismissed first so the dialog never stays up after a failed request.
		progressDismiss(progressDialog);
		switch (method) {
		case Constants.ACTION_ADD_WATCH:
		case Constants.ACTION_UPDATE_WATCH:
			// obj's string form must parse as an integer: TIMEOUT_ERROR picks the network error
			// message, and any other value picks the generic server error.
			showShortToast(Integer.valueOf(obj.toString()) == Constants.TIMEOUT_ERROR ? R.string.shome_server_internet_error : R.string.shome_server_error);
			break;
		}
	}

	@Override
	protected void initView() {
		// Order matters: InitContentView binds the fields, initIntent fills them and sets
		// statueFunction, and initTitleView reads both.
		setContentView(R.layout.shome_ui_smartwatch_deatial);
		InitContentView();
		// 初始化Intent
		initIntent();
		// 初始化Title
		initTitleView(statueFunction);
		mModule = (MyApplication) getApplication();
		mSession = mModule.getSession();
		// 判断是否登录
		if (mSession.getUserInfo().getUserAccount() == null) {
			// With no account on record, the login flag is cleared, the push service stopped and
			// the session id reset before LoginActivity opens and the app module exits.
			mSession.setLogin(false);
			PushService.actionStop(getApplicationContext());
			mSession.getUserInfo().setJsesSionId(null);
			openActivity(LoginActivity.class);
			finish();
			mModule.exit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 判断是否登录，如果没有登录，跳转到登录界面
		if (mSession == null) {
			// mSession is only assigned in initView; if it is still null, the same logout sequence
			// runs through the static Session and SHomeUserInfo accessors.
			Session.get(this).setLogin(false);
			PushService.actionStop(getApplicationContext());
			SHomeUserInfo.getInstance().setJsesSionId(null);
			openActivity(LoginActivity.class);
			finish();
			mModule.exit();
		} else {
			// The refresh flag is cleared before lazyload, so one request triggers one reload.
			if (mSession.isIndexRefresh()) {
				mSession.setIndexRefresh(false);
				lazyload();
			}
		}
	}

	/**
	 * 初始化title
	 * 
	 * @param fuction
	 *            1 代表添加 2代表更新
	 */
	private void initTitleView(String fuction) {
		shomeTitleLeft = (LinearLayout) findViewById(R.id.shome_title_left);
		shomeTitleRight = (LinearLayout) findViewById(R.id.shome_title_right);
		mTitle = (TextView) findViewById(R.id.shome_title_content);
		mTitleRight = (TextView) findViewById(R.id.shome_title_right_text);
		shomeTitleLeft.setVisibility(View.VISIBLE);
		shomeTitleRight.setVisibility(View.VISIBLE);
		mTitle.setVisibility(View.VISIBLE);
		mTitle.setText(R.string.home_care_des);
		// 标题栏受到点击
		shomeTitleLeft.setOnClickListener(new MyOnClickListener());
		// Edit mode. ViewEdit(true) runs first, so the two serial-number lines after it override
		// it and leave the serial fixed; the right button runs updateSmartWatch.
		if (fuction.equals("2")) {
			mTitleRight.setText("保存");
			ViewEdit(true);
			tsWatchSerailNumber.setFocusable(false);
			llWatchSerailNumber.setClickable(false);
			mTitleRight.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 更新手表信息
					updateSmartWatch();

				}
			});

		} else {
			// Any type other than "2" takes the add path.
			mTitleRight.setText("添加");
			// 将view变为可填写状态
			ViewEdit(true);
			// 填写完毕后调用添加接口
			mTitleRight.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 组装设备信息并提交
					smartDevice = new SmartDevice();
					// A fresh SmartDevice is built from the form on each click. The photo starts
					// as a placeholder that UpLoadTask replaces when a cropped image exists.
					smartDevice.setDeviceManu(tsWatchVender.getText().toString());
					smartDevice.setPhoto("blank");
					// "男" maps to sex 0 and any other text, empty included, to 1; this mirrors the
					// display mapping in initIntent.
					if (tsWatchBabySex.getText().toString().trim().equals("男")) {
						smartDevice.setSex(0);
					} else {
						smartDevice.setSex(1);
					}
					smartDevice.setSerialNo(tsWatchSerailNumber.getText().toString());
					smartDevice.setType(1);
					smartDevice.setDeviceTeleNum(tsWatchTellNumber.getText().toString());
					smartDevice.setDeviceUserName(tsWatchUserName.getText().toString());
					// The birthday text must match this pattern; if it does not parse, the current
					// time is used instead and the submit goes on.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date curDate;
					try {
						curDate = sdf.parse(tsWatchBrithDay.getText().toString());
					} catch (ParseException e) {
						curDate = new Date(System.currentTimeMillis());
						e.printStackTrace();
					}
					smartDevice.setBirthday(curDate);

					// With a new photo, the upload runs first and UpLoadTask.onPostExecute sends
					// addWatch; otherwise addWatch is called straight away.
					if (photoModify) {
						// 直接开始上传
						new UpLoadTask().execute();
					} else {
						// 直接提交
						SHomeApi.addWatch(mContext, SmartWatchDeatail.this, mSession.getUserInfo().getUserAccount(), smartDevice);
					}
				}
			});
		}
	}

	private void InitContentView() {
		tsWatchVender = (TextView) findViewById(R.id.watch_vender_txt);
		tsWatchHeadImg = (CircleImageView) findViewById(R.id.watch_head_portrait_txt);
		tsWatchUserName = (EditText) findViewById(R.id.watch_username_txt);
		tsWatchBabySex = (TextView) findViewById(R.id.watch_babysex_txt);
		tsWatchSerailNumber = (EditText) findViewById(R.id.watch_serailnumber_txt);
		tsWatchTellNumber = (EditText) findViewById(R.id.watch_tellnumber_txt);
		tsWatchBrithDay = (TextView) findViewById(R.id.watch_brith_txt);
		// The phone number field takes digits only.
		tsWatchTellNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
		ivWatchVender = (ImageView) findViewById(R.id.watch_vender_img);
		ivWatchHeadImg = (ImageView) findViewById(R.id.watch_head_portrait_img);
		ivWatchUserName = (ImageView) findViewById(R.id.watch_username_img);
		ivWatchBabySex = (ImageView) findViewById(R.id.watch_babysex_img);
		ivWatchSerailNumber = (ImageView) findViewById(R.id.watch_serailnumber_img);
		ivWatchTellNumber = (ImageView) findViewById(R.id.watch_tellnumber_img);
		llWatchVender = (LinearLayout) findViewById(R.id.watch_vender_ll);
		llWatchHeadImg = (LinearLayout) findViewById(R.id.watch_head_portrait_ll);
		llWatchUserName = (LinearLayout) findViewById(R.id.watch_username_ll);
		llWatchBabySex = (LinearLayout) findViewById(R.id.watch_babysex_ll);
		llWatchSerailNumber = (LinearLayout) findViewById(R.id.watch_serailnumber_ll);
		llWatchTellNumber = (LinearLayout) findViewById(R.id.watch_tellnumber_ll);
		llWatchBrithDay = (LinearLayout) findViewById(R.id.watch_birth_ll);
		// Setting a click listener also makes each row clickable; ViewEdit and initTitleView
		// adjust that later.
		llWatchVender.setOnClickListener(new MyOnClickListener());
		llWatchBabySex.setOnClickListener(new MyOnClickListener());
		llWatchBrithDay.setOnClickListener(new MyOnClickListener());
		llWatchHeadImg.setOnClickListener(new MyOnClickListener());
		llWatchSerailNumber.setOnClickListener(new MyOnClickListener());
	}

	/**
	 * 获取Intent传递的值
	 */
	private void initIntent() {
		// The "type" extra sets the mode. "2" fills the form from the Serializable "device" extra,
		// and any other value only prefills the birthday.
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (intent != null) {
			statueFunction = intent.getStringExtra("type");
		}
		// A "type" extra is required, since statueFunction is compared here directly.
		if (statueFunction.equals("2")) {
			mSmartDevice = (SmartDevice) extras.getSerializable("device");
			if (mSmartDevice != null) {
				// Null device fields are shown as empty text, here and in the fields below.
				tsWatchVender.setText(mSmartDevice.getDeviceManu() != null ? mSmartDevice.getDeviceManu() : "");
				String urlload = "";
				if (mSmartDevice.getPhoto() != null) {
					urlload = mSmartDevice.getPhoto();
				}else{
					urlload = "";
				}		
				// The background download into the head image view starts only for a non-empty
				// photo URL.
				if( !urlload.equals("")){				

					loadImage(urlload, R.id.watch_head_portrait_txt);
				
				}						
				tsWatchUserName.setText(mSmartDevice.getDeviceUserName() != null ? mSmartDevice.getDeviceUserName() : "");
				// Sex 0 shows "男" and any other value shows "女".
				if (mSmartDevice.getSex() == 0) {
					tsWatchBabySex.setText("男");
				} else {
					tsWatchBabySex.setText("女");
				}
				tsWatchSerailNumber.setText(mSmartDevice.getSerialNo() != null ? mSmartDevice.getSerialNo() : "");
				tsWatchTellNumber.setText(mSmartDevice.getDeviceTeleNum() != null ? mSmartDevice.getDeviceTeleNum() : "");
				// The same pattern the submit paths parse, so an unchanged birthday is read back
				// as the same date.
				if (mSmartDevice.getBirthday() != null) {
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String str = format.format(mSmartDevice.getBirthday()); // 日期转换为字符串
					tsWatchBrithDay.setText(str);
				}
			}

		} else {
			// 添加
			SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = new Date();
			formater.format(date);
			// The default birthday is one day before now, at the current time of day. It is
			// written only when the type is exactly "1".
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DAY_OF_MONTH, -1);
			// 前一天
			String dateStrbegin = formater.format(c.getTime());
			if (statueFunction.equals("1")) {
				tsWatchBrithDay.setText(dateStrbegin);
			}
		}
	}

	/*
	 * 设置view是否可填写状态
	 */
	private void ViewEdit(boolean editStatue) {
		// Rows are toggled by clickability and the two free-text fields by enabled state; both
		// modes call this with true.
		llWatchVender.setClickable(editStatue);
		llWatchBabySex.setClickable(editStatue);
		llWatchHeadImg.setClickable(editStatue);
		llWatchSerailNumber.setClickable(editStatue);
		llWatchBrithDay.setClickable(editStatue);
		tsWatchUserName.setEnabled(editStatue);
		tsWatchTellNumber.setEnabled(editStatue);
	}

	/**
	 * 从互联网上读取头像
	 * @param urladdr
	 * @return
	 */
	private Drawable loadImageFromNetwork(String urladdr) {
		Drawable drawable = null;
		try {
			drawable = Drawable.createFromStream(new URL(urladdr).openStream(), "image.jpg");
		} catch (IOException e) {
			Log.d("test", e.getMessage());
		}
		if (drawable == null) {
			Log.d("test", "null drawable");
		} else {
			Log.d("test", "not null drawable");
		}
		return drawable;
	}

	/**
	 * 加载Image更新到UI
	 * @param url
	 * @param id
	 */
	private void loadImage(final String url, final int id) {
		// The download runs on a new thread to keep network access off the main thread. The
		// drawable, or null after an IOException, is posted to handler with the target view id in
		// arg1.
		Thread thread = new Thread() {
			@Override
			public void run() {
				Drawable drawable = null;
				try {
					drawable = Drawable.createFromStream(new URL(url).openStream(), "image.png");
				} catch (IOException e) {
				}
				Message message = handler.obtainMessage();
				message.arg1 = id;
				message.obj = drawable;
				handler.sendMessage(message);
			}
		};
		thread.start();
	}

	/**
	 * 在主线程中把下载的图片设置到对应的ImageView
	 */
	final Handler handler = new Handler() {
		// The Handler is created as an activity field, so it binds to the main thread and can
		// touch views. arg1 must be the id of an ImageView in this layout, and a null drawable
		// clears the image.
		public void handleMessage(Message message) {
			((ImageView) findViewById(message.arg1)).setImageDrawable((Drawable) message.obj);
		}
	};

	/**
	 * 弹出选择列表
	 * @param v
	 * @param mViewText
	 * @param mList
	 * @param width
	 * @param height
	 */
	private void showPopupWindow(View v, final TextView mViewText, final List<String> mList, int width, int height) {
		// 创建一个viewGroup 把mList中的数据加载进去
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.watch_select_list, null);
		// width and height are in pixels. The popup is always shown centred.
		final PopupWindow popupWindow = new PopupWindow(contentView, width, height);
		popupWindow.setContentView(contentView);
		ListView mListView = (ListView) contentView.findViewById(R.id.watch_select_list);
		// Each entry uses watch_select_txt as its row layout, and list order is display order.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.watch_select_txt, mList);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The chosen text is written into the target TextView, then the popup closes.
				mViewText.setText(mList.get(position));
				popupWindow.dismiss();
			}

		});
		// 如果要获取焦点，要设置背景
		popupWindow.setFocusable(true);
		// The width and height passed in are used as given, so they depend on screen density.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	class MyOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Each case is picked by the clicked view's id; an id with no case does nothing.
			switch (v.getId()) {
			// 标题栏--返回
			case R.id.shome_title_left:
				onBackPressed();
				break;

			// 设备壳--选择头像
			case R.id.watch_head_portrait_ll:
				pick();
				break;

			// 设备壳--选择性别
			case R.id.watch_babysex_ll:
				List<String> listsex = new ArrayList<String>();
				listsex.add("女");
				listsex.add("男");
				// A fixed 400x210 pixel popup offering female, then male.
				showPopupWindow(v, tsWatchBabySex, listsex, 400, 210);
				break;

			case R.id.watch_serailnumber_ll:
				// The serial number comes from the capture screen; its "result" extra is written
				// back in onActivityResult under request code S_RESULT_OK.
				Intent intent = new Intent();
				intent.setClass(mContext, ShomeWatchCaptureActivity.class);
				startActivityForResult(intent, S_RESULT_OK);
				break;

			// 设置出生日期
			case R.id.watch_birth_ll:
				openTimeWheelView(tsWatchBrithDay, mContext);
				break;

			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A gallery pick is cropped whenever data with a Uri comes back, whatever the result code;
		// camera and crop results need RESULT_OK.
		if (requestCode == REQUEST_PICK_IMG) {
			if (intent != null) {
				Uri uri = intent.getData();
				if (uri != null) {
					cropPicture(uri);
				}
			}
		} else if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
			// The camera wrote to cameraImg, which takePhoto set, so the crop reads from that
			// file.
			Uri uri = Uri.fromFile(cameraImg);
			cropPicture(uri);
		} else if (requestCode == REQUEST_CRUP_PICTURE && resultCode == RESULT_OK) {
			// The crop wrote into headTemp. photoModify makes the next submit upload the image
			// before the API call.
			Uri headUri = Uri.fromFile(headTemp);
			tsWatchHeadImg.setImageURI(headUri);
			photoModify = true;
		} else if (requestCode == S_RESULT_OK) {
			// The serial field is only replaced when the capture screen returned a non-null
			// "result".
			if (intent != null && intent.getStringExtra("result") != null) {
				tsWatchSerailNumber.setText(intent.getStringExtra("result"));
			}
		}
	}

	/**
	 * 判断是否进行了修改操作
	 * @return
	 */
	private boolean JudgemModify() {
		// Needs mSmartDevice to be set, so it is meant for edit mode. It checks in order photo,
		// maker, user name, sex, serial, phone, birthday, and the first difference makes it true.
		// A null device field never equals the form text, so a null maker shown as empty text
		// counts as a change.
		boolean modify = false;
		if (this.photoModify) {
			modify = true;
		} else if (!this.tsWatchVender.getText().toString().equals(mSmartDevice.getDeviceManu())) {
			modify = true;
		} else if (!this.tsWatchUserName.getText().toString().equals(mSmartDevice.getDeviceUserName())) {
			modify = true;
		} else if (!this.tsWatchBabySex.getText().toString().equals(mSmartDevice.getSex() == 0 ? "男" : "女")) {
			modify = true;
		} else if (!this.tsWatchSerailNumber.getText().toString().equals(mSmartDevice.getSerialNo())) {
			modify = true;
		} else if (!this.tsWatchTellNumber.getText().toString().equals(mSmartDevice.getDeviceTeleNum())) {
			modify = true;
		} else if (!this.tsWatchBrithDay.getText().toString().equals(mSmartDevice.getBirthday() == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(mSmartDevice.getBirthday()))) {
			modify = true;
		}
		return modify;
	}

	/**
	 * 判断是否存在空值
	 * @return
	 */
	private boolean JudgeEmpty() {
		// Stops at the first empty field in order maker, user name, sex, serial, phone, so the
		// toast names one field. With an empty user name it reads "手表用户名 不能为空". Birthday and photo
		// are not checked.
		boolean isempty = false;
		StringBuffer msg = new StringBuffer();
		if (this.tsWatchVender.getText().toString().equals("")) {
			msg.append("厂家 ");
			isempty = true;
		} else if (this.tsWatchUserName.getText().toString().equals("")) {
			msg.append("手表用户名 ");
			isempty = true;
		} else if (this.tsWatchBabySex.getText().toString().equals("")) {
			msg.append("宝贝性别 ");
			isempty = true;
		} else if (this.tsWatchSerailNumber.getText().toString().equals("")) {
			msg.append("手表序列号 ");
			isempty = true;
		} else if (this.tsWatchTellNumber.getText().toString().equals("")) {
			msg.append("手表电话号码 ");
			isempty = true;
		}
		if (!msg.toString().equals("")) {
			msg.append("不能为空");
			Toast.makeText(mContext, msg.toString(), Toast.LENGTH_SHORT).show();
		}
		return isempty;
	}

	/*
	 * 选择上传方式
	 */
	private void pick() {
		// The width comes from DisplayUtil.dip2px with 220 and the height wraps the content. The
		// popup is focusable with a background, so a tap outside closes it.
		final PopupWindow popupWindow = new PopupWindow(DisplayUtil.dip2px(mContext, 220), LayoutParams.WRAP_CONTENT);
		View contentView = View.inflate(mContext, R.layout.window_pick_img, null);
		contentView.findViewById(R.id.tv_img_store).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// "mounted" is the Environment.MEDIA_MOUNTED value. When storage is not mounted, a
				// toast is shown and the popup stays open.
				if (!"mounted".equals(Environment.getExternalStorageState())) {
					showShortToast("sd卡未挂载");
				} else {
					// The picked image comes back under REQUEST_PICK_IMG.
					Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(intent, REQUEST_PICK_IMG);
					popupWindow.dismiss();
				}
			}
		});
		contentView.findViewById(R.id.tv_take_a_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!"mounted".equals(Environment.getExternalStorageState())) {
					showShortToast("sd卡未挂载");
				} else {
					takePhoto();
					popupWindow.dismiss();
				}
			}
		});
		popupWindow.setContentView(contentView);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	/**
	 * 拍照
	 */
	private void takePhoto() {
		// The camera writes the full image to one fixed file, overwriting any earlier capture. The
		// parent folder is created first so the camera can write there.
		String path = Environment.getExternalStorageDirectory().getPath() + "/wo" + "/outputtem.jpg";
		cameraImg = new File(path);
		cameraImg.getParentFile().mkdirs();
		Uri uri = Uri.fromFile(cameraImg);// 指定存储路径，这样就可以保存原图了
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("orientation", 0);
		startActivityForResult(intent, REQUEST_TAKE_PHOTO);
	}

	/**
	 * 日期转换
	 * @param str
	 * @return
	 */
	private String subdate(String str) {
		// Removes the separators from the cropPicture timestamp. Its pattern has two spaces before
		// the time, so the hour starts at index 12: "YYYY-MM-DD  hh:mm:ss" becomes
		// "YYYYMMDDhhmmss". The input must be at least 20 characters long.
		StringBuffer sb = new StringBuffer();
		sb.append(str.substring(0, 4));
		sb.append(str.substring(5, 7));
		sb.append(str.substring(8, 10));
		sb.append(str.substring(12, 14));
		sb.append(str.substring(15, 17));
		sb.append(str.substring(18, 20));
		return sb.toString();
	}

	/**
	 * 对拍照和上传的图片进行裁切
	 * @param uri
	 */
	private void cropPicture(Uri uri) {
		// 保存头像图片的名称
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd  hh:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String str = sDateFormat.format(curDate);
		// The name is set once per activity and then reused, so later crops write to the same
		// file, and UpLoadTask uploads under that name.
		if (filename.equals("") || filename.isEmpty()) {
			filename = subdate(str) + ".png";
		}
		// The cropped image goes to the "wow" folder; UpLoadTask rebuilds this same path from
		// filename.
		String path = Environment.getExternalStorageDirectory().getPath() + "/wow/" + filename;
		// 保存头像图片的路径
		headTemp = new File(path);
		headTemp.getParentFile().mkdirs();
		Uri headUri = Uri.fromFile(headTemp);
		// The output is a square 128x128 image with a 1:1 aspect ratio.
		int height = 128;
		int width = 128;
		Intent intent = new Intent();
		// The crop result is written to headUri instead of being returned as bitmap data, and face
		// detection is turned off.
		intent.setAction("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("output", headUri);
		intent.putExtra("crop", "true"); // 发送裁剪信号
		intent.putExtra("aspectX", width); // X方向上的比例
		intent.putExtra("aspectY", height); // Y方向上的比例
		intent.putExtra("outputX", width); // 裁剪区的宽
		intent.putExtra("outputY", height); // 裁剪区的高
		intent.putExtra("noFaceDetection", true); // 关闭人脸识别
		intent.putExtra("return-data", false); // 是否将数据保留在Bitmap中返回
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, headUri);
		startActivityForResult(intent, REQUEST_CRUP_PICTURE);
		return;
	}

	/**
	 * 文件上传
	 * @param file
	 * @return
	 * @throws IOException
	 */
	public static String upload(File file) throws IOException {
		// Builds one multipart/form-data part by hand: a header block, the raw file bytes, then
		// the closing boundary. Content-Length is the sum of the three; a 1000-byte file with a
		// 150-byte header and a 40-byte trailer gives 1190.
		String BOUNDARY = "---------------------------7db1c523809b2";
		URL url = new URL(UPLOAD_URL);
		StringBuilder sb = new StringBuilder();
		sb.append("--" + BOUNDARY + "\r\n");
		sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n");
		sb.append("Content-Type: application/octet-stream\r\n");
		sb.append("\r\n");
		byte[] before = sb.toString().getBytes(ENCORDING);
		byte[] after = new StringBuilder().append("\r\n--").append(BOUNDARY).append("--\r\n").toString().getBytes(ENCORDING);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// Only the connect timeout is set, at 10 seconds; reads have no timeout here.
		conn.setConnectTimeout(10000);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		conn.setRequestProperty("Content-Length", String.valueOf(before.length + file.length() + after.length));
		conn.setDoOutput(true);
		conn.setDoInput(true);
		OutputStream out = conn.getOutputStream();
		FileInputStream fis = new FileInputStream(file);
		out.write(before);
		// The file is copied into the request in 5 KB chunks between the header and trailer bytes.
		byte[] buf = new byte[5 * 1024];
		int len = 0;
		while ((len = fis.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
		out.write(after);
		// Reading the response completes the request. The body lines are joined with no separator
		// between them.
		InputStream in = conn.getInputStream();
		InputStreamReader isReader = new InputStreamReader(in);
		BufferedReader bufReader = new BufferedReader(isReader);
		String data = new String();
		String line = null;
		while ((line = bufReader.readLine()) != null) {
			data = data + line;
		}
		// A status other than 200 returns ERROR in place of the body.
		int code = conn.getResponseCode();
		in.close();
		fis.close();
		out.close();
		conn.disconnect();
		if (code != HttpURLConnection.HTTP_OK)
			return ERROR;
		return data;
	}

	/** 上传头像操作 */
	private class UpLoadTask extends AsyncTask<Void, Void, String> {

		/**
		 * The progress message follows the mode: add when statueFunction is "1", update otherwise.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			if (statueFunction.equals("1")) {
				progressDialog = getProgressDialog(R.string.shome_progress_dialog_add_watch);
				progressDialog.show();
			} else {
				progressDialog = getProgressDialog(R.string.shome_progress_dialog_update_watch);
				progressDialog.show();
			}
		}

		/**
		 * Runs off the main thread. It uploads the file at the "wow" path built from filename, the
		 * same file cropPicture asked the crop activity to write.
		 */
		protected String doInBackground(Void... params) {
			List<File> files = new ArrayList<File>();
			files.add(headTemp);
			String path = Environment.getExternalStorageDirectory() + "/wow/" + filename;
			File mfile = new File(path);
			// 保存头像图片的路径
			mfile.getParentFile().mkdirs();
			String url = "";
			try {
				// On IOException, url stays empty, which onPostExecute handles as a failure.
				url = upload(mfile);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return url;
		}

		@Override
		protected void onPostExecute(String result) {
			// For a non-empty result, the photo URL is built from filename and the add or update
			// call is made; its callback later dismisses the dialog. An empty result dismisses the
			// dialog here.
			if (result != null && !result.equals("")) {
				if (statueFunction.equals("1")) {
					smartDevice.setPhoto("http://upload.example/file/testlog/" + filename);
					SHomeApi.addWatch(mContext, SmartWatchDeatail.this, mSession.getUserInfo().getUserAccount(), smartDevice);
				} else {
					mSmartDevice.setPhoto("http://upload.example/file/testlog/" + filename);
					SHomeApi.updateWatch(mContext, SmartWatchDeatail.this, mSession.getUserInfo().getUserAccount(), mSmartDevice);
				}
			} else {
				progressDismiss(progressDialog);
			}
		}
	}

	/*
	 * 跟新智能手表数据
	 * 
	 */
	private void updateSmartWatch() {
		// With a new photo, the form is copied into mSmartDevice and sent through UpLoadTask,
		// skipping the empty and change checks. Otherwise the form must pass JudgeEmpty and
		// JudgemModify before updateWatch is called.
		if (photoModify) {
			// 直接开始上传
			mSmartDevice.setDeviceManu(tsWatchVender.getText().toString());
			if (tsWatchBabySex.getText().toString().trim().equals("男")) {
				mSmartDevice.setSex(0);
			} else {
				mSmartDevice.setSex(1);
			}
			mSmartDevice.setSerialNo(tsWatchSerailNumber.getText().toString());
			mSmartDevice.setDeviceUserName(tsWatchUserName.getText().toString());
			mSmartDevice.setType(1);
			mSmartDevice.setDeviceTeleNum(tsWatchTellNumber.getText().toString());
			SimpleDateFormat birthFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date curDate;
			try {
				curDate = birthFormat.parse(tsWatchBrithDay.getText().toString());
			} catch (ParseException e) {
				curDate = new Date(System.currentTimeMillis());
				e.printStackTrace();
			}
			mSmartDevice.setBirthday(curDate);
			// 提交后台进行更新
			new UpLoadTask().execute();
		} else {
			// 检测是否为空
			boolean isempty = JudgeEmpty();
			// An empty field stops here, after JudgeEmpty's toast; unchanged data sends nothing
			// and the screen stays open.
			if (!isempty) {
				// 检测是否进行了修改
				boolean ismodify = JudgemModify();
				if (ismodify) {
					mSmartDevice.setDeviceManu(tsWatchVender.getText().toString());
					if (tsWatchBabySex.getText().toString().trim().equals("男")) {
						mSmartDevice.setSex(0);
					} else {
						mSmartDevice.setSex(1);
					}
					mSmartDevice.setSerialNo(tsWatchSerailNumber.getText().toString());
					mSmartDevice.setDeviceUserName(tsWatchUserName.getText().toString());
					mSmartDevice.setType(1);
					mSmartDevice.setDeviceTeleNum(tsWatchTellNumber.getText().toString());
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date curDate;
					try {
						curDate = sdf.parse(tsWatchBrithDay.getText().toString());
					} catch (ParseException e) {
						curDate = new Date(System.currentTimeMillis());
						e.printStackTrace();
					}
					mSmartDevice.setBirthday(curDate);
					// 调用后台接口进行更新
					progressDialog = getProgressDialog(R.string.shome_progress_dialog_update_watch);
					progressDialog.show();
					SHomeApi.updateWatch(mContext, this, mSession.getUserInfo().getUserAccount(), mSmartDevice);
				}
			}

		}

	}

	/*
	 * 打开时间选择器查看
	 */
	private void openTimeWheelView(final TextView textView, Context contexts) {
		// 获得LayoutInflater对象
		LayoutInflater inflater = (LayoutInflater) contexts.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 获得提交时间布局视图
		View timeView = inflater.inflate(R.layout.commonui_wheelview_timeparam_layout, null);
		// 获得时间选择控件
		final TimeWheelUI timeWheelUI = (TimeWheelUI) timeView.findViewById(R.id.commonui_wheelview_timewheelview);
		// 当前时间设置为时间控件的默认值
		String dateStr = textView.getText().length() > 0 ? (String) textView.getText() : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		// Empty text (a device without a birthday) starts at now; any other text must hold at
		// least "yyyy-MM-dd HH:mm", since each part is cut at a fixed offset.
		String yearStr = dateStr.substring(0, 4);
		// Each part is cut at a fixed offset, e.g. month from index 5 to 7.
		String monthStr = dateStr.substring(5, 7);
		String dayStr = dateStr.substring(8, 10);
		String hourStr = dateStr.substring(11, 13);
		String minStr = dateStr.substring(14, 16);
		int year = Integer.valueOf(yearStr);
		// The month is passed one lower than written, e.g. "03" becomes 2.
		int month = Integer.valueOf(monthStr) - 1;
		int day = Integer.valueOf(dayStr);
		int hour = Integer.valueOf(hourStr);
		int minute = Integer.valueOf(minStr);
		// Seconds always start at 0 because the text is only parsed to the minute.
		timeWheelUI.initDate(year, month, day, hour, minute, 0);
		// 取消按钮
		Button cancelButton = (Button) timeView.findViewById(R.id.commonui_wheelview_cancelbutton);
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				timeWheelUI.negativeClick();
				// Cancel closes the popup and leaves the text unchanged.
				actionSheet.dismiss();
			}
		});
		// 确定按钮
		Button confirmButton = (Button) timeView.findViewById(R.id.commonui_wheelview_confirmbutton);
		confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 获得时间值
				timeWheelUI.positiveClick();
				actionSheet.dismiss();
				// On confirm, the text is rebuilt as year-month-day hour:minute with seconds fixed
				// at "00", in the layout the submit paths parse.
				String year = timeWheelUI.getYearString();
				String month = timeWheelUI.getMonthString();
				String day = timeWheelUI.getDayString();
				String hour = timeWheelUI.getHourString();
				String minute = timeWheelUI.getMinuteString();
				String timeStr = year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + "00";
				textView.setText(timeStr);
			}
		});
		// popupWindow
		actionSheet = new PopupWindow(timeView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		actionSheet.setFocusable(true);
		// With a background drawable set, a touch outside the popup closes it.
		actionSheet.setBackgroundDrawable(new BitmapDrawable());
		// Anchored to the watch_detail layout and shown at the bottom centre.
		LinearLayout parentLayout = (LinearLayout) findViewById(R.id.watch_detail);
		// 设置popupWindow显示的动画效果
		actionSheet.setAnimationStyle(R.style.commonui_wheelview_animationpreview);
		// 将popupWindow显示在父窗口底部
		actionSheet.showAtLocation(parentLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

}
