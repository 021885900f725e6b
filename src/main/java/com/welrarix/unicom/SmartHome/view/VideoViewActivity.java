/*
 * Plays a fixed remote introduction video full screen and in landscape, with the standard media
 * controls. initView sets up the window, binds the VideoView and its listeners, then shows a
 * loading dialog and starts playback. The dialog stays up until the player is prepared or reports
 * an error. showProgressDialog and dismissProgressDialog share one dialog field.
 */
package com.welrarix.unicom.SmartHome.view;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.view.util.BaseActivity;

/**
 * 视频介绍页面
 * 
 */
public class VideoViewActivity extends BaseActivity {

	private VideoView videoView;
	private MediaController mediaController;
	private ProgressDialog progressDialog;

	@SuppressLint("NewApi")
	@Override
	protected void initView() {
		//无title  
        requestWindowFeature(Window.FEATURE_NO_TITLE);    
        //全屏  
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
        WindowManager.LayoutParams.FLAG_FULLSCREEN);    
        //强制为横屏  
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);  
       
		// The window feature and flags are set before setContentView, because requestWindowFeature
		// fails once content has been set.
		setContentView(R.layout.shome_ui_videoview);
		videoView = (VideoView) findViewById(R.id.shome_lay_videoview);
		// 创建mediaController
		mediaController = new MediaController(this);
		// 将mediaController与videoView关联
		videoView.setMediaController(mediaController);
		// 设置视频地址
		videoView.setVideoURI(Uri
				.parse("http://media.example/appFile/function.mp4"));
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				dismissProgressDialog(); // 关闭等待进度框
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				dismissProgressDialog(); // 关闭等待进度框
				// Returning false leaves the error unhandled, so VideoView still runs its own
				// error handling after the dialog closes.
				return false;
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
			}
		});
		showProgressDialog();
		// VideoView holds this start request until the stream is prepared.
		videoView.start();
		videoView.requestFocus();
	}

	private void showProgressDialog() {
		// The null check keeps at most one dialog. dismissProgressDialog clears the field, so a
		// later call builds a new dialog.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
			        WindowManager.LayoutParams.FLAG_FULLSCREEN);
			progressDialog.getWindow().setGravity(Gravity.CENTER);
			progressDialog.setTitle("功能介绍");
			progressDialog.setMessage("正在加载……");
			progressDialog.setIndeterminate(false);
			// Not cancelable, so only the prepared or error callback can close it.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	private void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
