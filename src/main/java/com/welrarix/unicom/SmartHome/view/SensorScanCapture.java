/*
 * Takes a photo, reads the QR serial number with GatewayScanCapture.decodeQRCode and opens
 * SensorAddOne with the launching intent's extras plus that serial number.
 */
package com.welrarix.unicom.SmartHome.view;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import com.welrarix.unicom.SmartHome.view.util.BaseActivity;

/**
 * 扫描传感器二维码：拍照识别出传感器序列号，带着网关和住所进入添加传感器的第一步
 */
public class SensorScanCapture extends BaseActivity {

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
		if (serialno == null) {
			showShortToast("未识别到二维码");
		} else {
			Bundle bundle = getIntent().getExtras();
			bundle.putString("serialno", serialno);
			openActivity(SensorAddOne.class, bundle);
		}
		// The scanner closes whether or not a code was found, so back never returns to the camera.
		finish();
	}
}
