/*
 * Takes a photo with the camera app, reads a QR code from the returned thumbnail and asks the
 * server to add a gateway with that serial number. Control passes from lazyload to
 * onActivityResult to one of the API callbacks. Each callback ends in openStep, which hands the
 * shared extras bundle to the chosen step screen and closes this one. decodeQRCode is static so
 * the other scan screens reuse it.
 */
package com.welrarix.unicom.SmartHome.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.net.ApiRequestListener;
import com.welrarix.unicom.SmartHome.net.SHomeApi;
import com.welrarix.unicom.SmartHome.view.util.BaseActivity;
import com.welrarix.unicom.SmartHome.view.util.ProgressShow;
import com.elterix.home.boco.json.GatewaySaveStatusInfo;

import java.util.Collections;

/**
 * 扫描网关二维码：拍照识别出网关序列号后添加网关(34)，按返回码进入添加网关的第二步。
 * 1000 新网关，4001 回到第一步，4002 已属于其他账号，其他返回码绑定到输入的账号，没有应答则重试。
 */
public class GatewayScanCapture extends BaseActivity implements ApiRequestListener {
	/**
	 * Extras of the launching intent. The serial number, gateway id and account are added to it,
	 * and it is passed whole to the next step.
	 */
	private Bundle bundle;
	private ProgressShow progressDialog;

	@Override
	protected void initView() {
		mModule.addActivity(this);
		bundle = getIntent().getExtras();
	}

	@Override
	protected void lazyload() {
		super.lazyload();
		// Without an output file the camera returns only a small thumbnail bitmap in the "data"
		// extra, which decodeQRCode reads.
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String serialno = decodeQRCode(resultCode, data);
		if (serialno == null) {
			showShortToast("未识别到二维码");
			// Without a serial number there is nothing to add, so the screen closes back to its
			// caller.
			finish();
			return;
		}
		// Stored before the request so that the next step receives the serial number along with
		// the reply fields.
		bundle.putString("serialno", serialno);
		progressDialog = getProgressDialog(R.string.shome_progress_dialog_default);
		progressDialog.show();
		// The reply arrives in onSuccess or onError of this activity, and both dismiss the dialog.
		// The "id" extra of the launching intent is sent with the serial number.
		SHomeApi.addGateway(this, this, serialno, bundle.getString("id"));
	}

	/**
	 * 相机返回的缩略图("data")中二维码的文字；取消、没有图片或识别不出时为null
	 */
	static String decodeQRCode(int resultCode, Intent data) {
		// A cancelled capture (result not RESULT_OK), a missing intent or a missing bitmap all
		// give null before any decoding.
		Bitmap bitmap = resultCode == RESULT_OK && data != null ? (Bitmap) data.getParcelableExtra("data") : null;
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		// One ARGB int per pixel, rows laid out with a stride of width, which is the form
		// RGBLuminanceSource takes.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			// TRY_HARDER spends more time searching the image. Any decoding failure is caught
			// below and turned into null.
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))),
					Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * This is the common exit for both replies. It closes the scanner after opening the step, so
	 * back does not return to the camera.
	 */
	private void openStep(Class<?> step) {
		progressDismiss(progressDialog);
		openActivity(step, bundle);
		finish();
	}

	@Override
	public void onSuccess(int method, Object data) {
		GatewaySaveStatusInfo info = (GatewaySaveStatusInfo) data;
		int code = info.getCode();
		// Stored before the route is chosen, so every next step receives these values, the failed
		// one included.
		bundle.putString("gatewayId", info.getGatewayId());
		bundle.putString("account", info.getAccount());
		// For example, 4002 opens GatewayAddTwoOld, and any code not listed, such as 2000, opens
		// GatewayAddTwoFailed.
		openStep(code == 1000 ? GatewayAddTwoNew.class : code == 4001 ? GatewayAddOne.class
				: code == 4002 ? GatewayAddTwoOld.class : GatewayAddTwoFailed.class);
	}

	@Override
	public void onError(int method, Object data) {
		openStep(GatewayAddTwoFoundError.class);
	}
}
