/*
 * Takes a photo, decodes its QR code with GatewayScanCapture.decodeQRCode and then closes,
 * returning the text to the caller.
 */
package com.welrarix.unicom.SmartHome.view;

import android.content.Intent;
import android.provider.MediaStore;

import com.welrarix.unicom.SmartHome.view.util.BaseActivity;

/**
 * 扫描手表二维码：拍照识别出序列号，以"result"返回；取消或识别不出时不返回结果
 */
public class ShomeWatchCaptureActivity extends BaseActivity {

	@Override
	protected void initView() {
		mModule.addActivity(this);
	}

	@Override
	protected void lazyload() {
		super.lazyload();
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String serialno = GatewayScanCapture.decodeQRCode(resultCode, data);
		if (serialno != null) {
			setResult(RESULT_OK, new Intent().putExtra("result", serialno));
		}
		// Without setResult the caller receives RESULT_CANCELED and no data.
		finish();
	}
}
