/*
 * A Dialog without a title bar, whose title, message and single button are set by a nested
 * Builder. The title and message are string resource IDs; the button label is a plain string.
 */
package com.welrarix.unicom.SmartHome.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.welrarix.unicom.SmartHome.R;

/**
 * 提示对话框：标题、消息和一个按钮，由Builder创建
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		/**
		 * Stays 0 unless setTitle is called; create passes it to setText as a resource ID, so both
		 * setTitle and setMessage need valid IDs.
		 */
		private int title;
		private int message;
		private String negativeButtonText;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(int message) {
			this.message = message;
			return this;
		}

		public Builder setTitle(int title) {
			this.title = title;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * 按钮点击时把对话框交给监听器，由监听器决定是否关闭
		 */
		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			// Must come before setContentView, because requestWindowFeature fails once content has
			// been set.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.shome_custom_dialog);
			((TextView) dialog.findViewById(R.id.shome_custom_dialog_title)).setText(title);
			((TextView) dialog.findViewById(R.id.shome_custom_dialog_message)).setText(message);
			Button negative = (Button) dialog.findViewById(R.id.shome_custom_dialog_negative);
			negative.setText(negativeButtonText);
			negative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without a listener the click does nothing and the dialog stays open; with
					// one, the listener receives the dialog and BUTTON_NEGATIVE.
					if (negativeButtonClickListener != null) {
						negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					}
				}
			});
			return dialog;
		}
	}
}
