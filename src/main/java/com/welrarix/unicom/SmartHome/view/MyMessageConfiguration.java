/*
 * Builds a message-settings screen with three switches and two rows that open single-choice
 * dialogs. The switches only log and toast their new on or off state; nothing is stored. Tapping a
 * row calls CreatDialog with DIALOG_VIBRATE or DIALOG_RINGTONE, and a tap on an item writes its
 * index into mDialogVibrateID or mDialogRingtoneID. Only the vibrate dialog copies its choice back
 * to the screen, into txtVibrate.
 */
package com.welrarix.unicom.SmartHome.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.view.util.BaseActivity;
import com.welrarix.unicom.SmartHome.view.util.SwitchButton;
import com.welrarix.unicom.SmartHome.view.util.TopBarUtil;

public class MyMessageConfiguration extends BaseActivity {
	
	private TextView txtVibrate;
	private TextView txtRingtone;
	private RelativeLayout layVibrate;
	private RelativeLayout layRingtone;
	private SwitchButton btnPush;
	private SwitchButton btnLamp;
	private SwitchButton btnSilent;
	
	private Context		context	= MyMessageConfiguration.this;
	/**
	 * The vibrate dialog's selected id is an index into this array.
	 */
	private final String[] mItemVibrate = {"仅在静音模式下提醒振动", "始终", "一律不"};  
	private final String[] mItemRingtone = {"Whistle", "Whistle", "Whistle", "Whistle", "Whistle"};  
	/**
	 * A value of -1 means no item has been tapped since the dialog last opened; each dialog resets
	 * its own id to -1 before it is shown.
	 */
	private int mDialogVibrateID = -1; // 默认选中
	private int mDialogRingtoneID = -1; // 默认选中
	public static final int DIALOG_VIBRATE = 0;
	public static final int DIALOG_RINGTONE = 1;
	
	@Override
	protected void initView() {
		setContentView(R.layout.shome_ui_my_message_configuration);
		txtVibrate = (TextView) findViewById(R.id.shome_my_message_vibrate_content);
		// Starts on the first entry, which matches the item the vibrate dialog preselects.
		txtVibrate.setText(mItemVibrate[0]);
		txtRingtone = (TextView) findViewById(R.id.shome_my_message_ringtone_content);
		btnPush = (SwitchButton) findViewById(R.id.shome_my_message_push);
		btnLamp = (SwitchButton) findViewById(R.id.shome_my_message_warning_lamp);
		btnSilent = (SwitchButton) findViewById(R.id.shome_my_message_silent_mode);
		// Each switch gets its own listener with the same body, which logs under the tag
		// switchButton and toasts the new state.
		btnPush.setOnChangeListener(new SwitchButton.OnSwitchChangedListener()
	    {
		    @Override
		    public void onSwitchChange(SwitchButton switchView, boolean isChecked)
		    {
		        Log.d("switchButton", isChecked?"开":"关");
		        Toast.makeText(MyMessageConfiguration.this, isChecked?"开":"关", Toast.LENGTH_SHORT).show();
		    }
	    });
		btnLamp.setOnChangeListener(new SwitchButton.OnSwitchChangedListener()
	    {
		    @Override
		    public void onSwitchChange(SwitchButton switchView, boolean isChecked)
		    {
		        Log.d("switchButton", isChecked?"开":"关");
		        Toast.makeText(MyMessageConfiguration.this, isChecked?"开":"关", Toast.LENGTH_SHORT).show();
		    }
	    });
		btnSilent.setOnChangeListener(new SwitchButton.OnSwitchChangedListener()
	    {
		    @Override
		    public void onSwitchChange(SwitchButton switchView, boolean isChecked)
		    {
		        Log.d("switchButton", isChecked?"开":"关");
		        Toast.makeText(MyMessageConfiguration.this, isChecked?"开":"关", Toast.LENGTH_SHORT).show();
		    }
	    });
		layVibrate = (RelativeLayout) findViewById(R.id.shome_my_message_vibrate);
		layRingtone = (RelativeLayout) findViewById(R.id.shome_my_message_ringtone);
		layVibrate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CreatDialog(DIALOG_VIBRATE);
			}
		});
		layRingtone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CreatDialog(DIALOG_RINGTONE);
			}
		});
		mModule.addActivity(this);
	}

	/**
	 * The top bar shows the left and title views and hides the right one, and it is titled with
	 * the app name.
	 */
	protected void initActionbar() {
		super.initActionbar();
		TopBarUtil.createTopBar(
				context, 
				new View[]{findViewById(R.id.shome_title_left),
						findViewById(R.id.shome_title_right),
						findViewById(R.id.shome_title_content)},
				new int[]{View.VISIBLE, View.INVISIBLE, View.VISIBLE},
				getString(R.string.shome_app_name));
	}
	
	/**
	 * Builds and shows a new AlertDialog on every call. An id other than the two constants shows a
	 * dialog with no title, items or buttons.
	 */
	public void CreatDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {			
		case DIALOG_VIBRATE:
			// The reset is needed because item 0 appears preselected without firing the item
			// listener. Confirming without a tap leaves the id at -1 and the text unchanged.
			mDialogVibrateID = -1;
			builder.setTitle("振动");
			builder.setSingleChoiceItems(mItemVibrate, 0, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					mDialogVibrateID = whichButton;
				}
			});
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Example: tapping the third item sets the id to 2, and confirming then shows
					// mItemVibrate[2].
					if (-1 < mDialogVibrateID)
						txtVibrate.setText(mItemVibrate[mDialogVibrateID]);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
			break;
		case DIALOG_RINGTONE:
			// Same reset as in the vibrate case; the index of the tapped item is recorded in
			// mDialogRingtoneID.
			mDialogRingtoneID = -1;
			builder.setTitle("铃声");
			builder.setSingleChoiceItems(mItemRingtone, 0, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					mDialogRingtoneID = whichButton;
				}
			});
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
			
			break;
		default:
			break;
		}
		builder.create().show();
	}
}
