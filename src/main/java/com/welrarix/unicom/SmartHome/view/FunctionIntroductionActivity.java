/*
 * Shows the function-introduction screen: a bold title, HTML-formatted body text, a tappable image
 * that opens VideoViewActivity, and an in-page player driven by play, pause and stop buttons and a
 * seek bar. initView looks up the views, wires every listener, and builds the Player from the
 * surface and the seek bar. ClickEvent tells the three buttons apart by view identity and forwards
 * each to the Player. SeekBarChangeEvent turns the bar position into a time position while the
 * user drags, and seeks only when the drag ends.
 */
package com.welrarix.unicom.SmartHome.view;

import android.content.Context;
import android.text.Html;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.videoplayer.Player;
import com.welrarix.unicom.SmartHome.view.util.BaseActivity;
import com.welrarix.unicom.SmartHome.view.util.TopBarUtil;

public class FunctionIntroductionActivity extends BaseActivity implements View.OnClickListener {

	private Button btnPlayUrl;
	/** 暂停按钮 **/
	private Button btnPause, btnStop;
	private SurfaceView surfaceView;
	private SeekBar skbProgress;

	private Player player;
	/**
	 * Keeps the activity itself as a Context so the inner listeners and the top-bar builder can
	 * pass it on.
	 */
	private Context context = this;

	@Override
	protected void initView() {
		setContentView(R.layout.shome_ui_my_function_introduction);
		mModule.addActivity(this);
		
		TextView titleText=(TextView) findViewById(R.id.shome_my_function_introduction_title);
		TextView contentText=(TextView) findViewById(R.id.shome_my_function_introduction_content);
		titleText.setText(getResources().getString(R.string.shome_function_introduction_title_text));
		titleText.getPaint().setFakeBoldText(true);  //set Textview font bold
		// The body string is parsed with Html.fromHtml, so markup in the string resource shows as
		// formatting, not as literal tags.
		contentText.setText(Html.fromHtml(getResources().getString(R.string.shome_function_introduction_content_text)));
		
		ImageView iv=(ImageView) findViewById(R.id.shome_my_function_video_imageview);
		// The image is handled by this activity's own onClick, while the player buttons use a
		// separate ClickEvent listener.
		iv.setOnClickListener(this);
					
		surfaceView = (SurfaceView) this.findViewById(R.id.shome_surfaceView);
		// 点击设置Button播放远程音频
		btnPlayUrl = (Button) this.findViewById(R.id.btnPlayUrl);
		btnPlayUrl.setOnClickListener(new ClickEvent());
		// 暂停
		btnPause = (Button) this.findViewById(R.id.btnPause);
		btnPause.setOnClickListener(new ClickEvent());
		// 停止播放
		btnStop = (Button) this.findViewById(R.id.btnStop);
		btnStop.setOnClickListener(new ClickEvent());
		// 进度条
		skbProgress = (SeekBar) this.findViewById(R.id.skbProgress);
		skbProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
		// The Player is built last, after both the surface view and the seek bar it receives have
		// been looked up.
		player = new Player(surfaceView, skbProgress);
	}

	 /*
     * 初始化标题栏
     *
     * @see com.welrarix.unicom.SmartHome.view.util.BaseActivity#initActionbar()
     */
    @Override
    protected void initActionbar() {
        super.initActionbar();
        TopBarUtil.createTopBar(context, new View[]{
                this.findViewById(R.id.shome_title_left), this.findViewById(R.id.shome_title_right),
                this.findViewById(R.id.shome_title_content)}, new int[]{
                View.VISIBLE, View.INVISIBLE,
                View.VISIBLE}, "功能介绍");
    }
	
	/*
	 * 点击事件
	 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.shome_my_function_video_imageview:
				// The image view is the only id handled here; a click from any other view that
				// reaches this listener does nothing.
				openActivity(VideoViewActivity.class);
			}
			
		}

	 
    /**
     * 点击事件
     *
     */ 
    class ClickEvent implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Each button has its own ClickEvent instance, so the action is chosen by comparing
            // the clicked view with the stored button fields.
            if (v == btnPause) {
                player.pause();
            } else if (v == btnPlayUrl) {
                player.playUrl("http://203.0.113.10/appFile/function.mp4");
            } else if (v == btnStop) {
                player.stop();
            }
        }
    }

    /**
     * 进度条拖动事件
     *
     */
    class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
        int progress;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Scales the bar value to the player's duration, multiplying before dividing to keep
            // precision: progress 50 on a bar with max 100 and a duration of 120000 stores 60000.
            this.progress = progress * player.mediaPlayer.getDuration()
                    / seekBar.getMax();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // seekTo()的参数是相对与影片时间的数字，而不是与seekBar.getMax()相对的数字
            player.mediaPlayer.seekTo(progress);
        }

    }
}
