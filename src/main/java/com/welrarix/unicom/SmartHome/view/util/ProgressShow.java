/*
 * Shows a themed progress dialog with one message view, inflated and looked up in the constructor.
 * onCreate sets the content view at 80% of the width given to setScreenWidth, so that setter must
 * be called before the first show().
 */
package com.welrarix.unicom.SmartHome.view.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrarix.unicom.SmartHome.R;

public class ProgressShow extends Dialog {

	private int screenWidth;

	protected int screenHeight;
	private LayoutInflater inflater;
	private View view;

	/** 显示消息 */
	private TextView message;

	public ProgressShow(Context context, int theme) {
		super(context, theme);

		inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.shome_progress_show, null);

		initView();
	}

	private void initView() {
		message = (TextView) view.findViewById(R.id.shome_progress_message);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		configDialog();
	}

	private void configDialog() {
		// For example, a width of 720 gives 576; with no width set, the dialog width is 0.
		int dialogWidth = (int) (screenWidth * 0.8);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		setContentView(view, params);
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	/**
	 * The message view is found in the constructor, so the text can be set before or after the
	 * dialog is shown.
	 */
	public void setMessage(int msg) {
		message.setText(msg);
	}

}
