/*
 * Builds a themed dialog from one inflated layout and looks up its widgets once in the
 * constructor, so the text and click setters work before the dialog is shown. setMode and
 * setContentMode only store flags. onCreate later reads them to swap the single-button row for the
 * two-button row, or the message text for the name input. It then sets the content view at 80% of
 * the width given to setScreenWidth. Those three setters must therefore be called before the
 * dialog is first created, which normally happens on the first show().
 */
package com.welrarix.unicom.SmartHome.view.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrarix.unicom.SmartHome.R;

public class DialogShow extends Dialog {

	/** 设置界面的模式 */
	public static final int TAG_SINGLE_MODE = 0;
	public static final int TAG_MULTI_MODE = 1;

	/** 主要用于标记是普通的提醒语或是有输入框 */
	public static final int TXT_TEXT_MODE = 0;
	public static final int TXT_EDIT_MODE = 1;

	/** 窗体的宽度 */
	private int screenWidth;
	/** 窗体的高度 */
	protected int screenHeight;
	/** 窗体内容的Inflater */
	private LayoutInflater inflater;
	/** 窗体的内容视图 */
	private View view;
	/** 主要用于标记是什么模式 */
	private int mMode = TAG_SINGLE_MODE;
	/** 主要用于标记是普通的提醒语或是有输入框 */
	private int mContentMode = TXT_TEXT_MODE;

	/** 标题文本 */
	private TextView title;
	/** 显示消息 */
	private TextView message;
	/** 输入设备名称的 */
	private EditText homeName;

	/** 只有单个布局 */
	private LinearLayout single;
	/** 有连个布局 */
	private LinearLayout multi;

	/** 只有一个按钮 */
	private Button button;

	/** 两个按钮中的确定按钮 */
	private Button positive;
	/** 两个按钮中的取消按钮 */
	private Button negative;

	public DialogShow(Context context, int theme) {
		super(context, theme);

		inflater = LayoutInflater.from(context);
		// Inflated with no parent, so the root's size comes only from the params that configDialog
		// passes to setContentView.
		view = inflater.inflate(R.layout.shome_dialog_show, null);

		initView();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		title = (TextView) view.findViewById(R.id.shome_dialog_title);
		message = (TextView) view.findViewById(R.id.shome_dialog_message);
		homeName = (EditText) view.findViewById(R.id.shome_dialog_input_name);
		single = (LinearLayout) view.findViewById(R.id.shome_dialog_single_control);
		multi = (LinearLayout) view.findViewById(R.id.shome_dialog_control);
		button = (Button) view.findViewById(R.id.shome_dialog_single_cancel);
		positive = (Button) view.findViewById(R.id.shome_dialog_control_send);
		negative = (Button) view.findViewById(R.id.shome_dialog_control_cancel);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		configDialog();
	}

	/**
	 * 界面工作方式参数设置
	 */
	private void configDialog() {
		// Any value other than TAG_SINGLE_MODE switches to the two-button row, not just
		// TAG_MULTI_MODE; in single mode the visibilities set in the layout are kept.
		if (mMode != TAG_SINGLE_MODE) {

			single.setVisibility(View.GONE);
			multi.setVisibility(View.VISIBLE);
		}
		// As with the buttons, any value other than TXT_TEXT_MODE shows the name input in place of
		// the message.
		if (mContentMode != TXT_TEXT_MODE) {
			message.setVisibility(View.GONE);
			homeName.setVisibility(View.VISIBLE);
		}
		// The width is truncated to an int, e.g. a screen width of 1080 gives 864. If
		// setScreenWidth was never called, the width is 0 and the height still wraps the content.
		int dialogWidth = (int) (screenWidth * 0.8);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		setContentView(view, params);
	}

	/**
	 * Read only in configDialog, which runs from onCreate, so a value set after the dialog is
	 * first created does not resize it.
	 */
	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	/**
	 * 设置该界面的显示方式
	 * 
	 * @param mode
	 *            单按钮<code>TAG_SINGLE_MODE</code> 双按钮
	 *            <code>TAG_MULTI_MODE<code>
	 */
	public void setMode(int mode) {
		this.mMode = mode;
	}

	/**
	 * 设置设备内容的输入
	 * 
	 * @param mode
	 *            编辑设备名称 <code>TXT_EDIT_MODE</code> 提醒语 0
	 */
	public void setContentMode(int mode) {
		this.mContentMode = mode;
	}

	/**
	 * Overridden so the text goes into the layout's own title view rather than the window title.
	 */
	@Override
	public void setTitle(int txtId) {
		title.setText(txtId);
	}

	public void setTitle(String txt) {
		title.setText(txt);
	}

	public void setName(String str) {
		homeName.setText(str);
	}

	/**
	 * Returns whatever the input holds, even in text mode, where the input stays hidden.
	 */
	public String getName() {
		return homeName.getText().toString();
	}

	public void setMessage(int msg) {
		message.setText(msg);

	}

	public void setMessage(String msg) {
		message.setText(msg);
	}

	/**
	 * Used by the single-button row. This class never dismisses the dialog itself, so the listener
	 * must do that if the dialog should close.
	 */
	public void setButton(int buttonId, View.OnClickListener listener) {
		button.setText(buttonId);
		button.setOnClickListener(listener);

	}

	/**
	 * This button and the negative one belong to the two-button row, which is visible only when
	 * the mode is not TAG_SINGLE_MODE.
	 */
	public void setPositive(int positiveId, View.OnClickListener listener) {
		positive.setText(positiveId);
		positive.setOnClickListener(listener);
	}

	public void setNegative(int negativeId, View.OnClickListener listener) {
		negative.setText(negativeId);
		negative.setOnClickListener(listener);

	}

}
