/*
 * Plays the single help entry passed in as "helpinfo". An "mp4" entry is streamed into the
 * SurfaceView by MediaPlayer, and an "html" entry closes this screen and opens its URL through
 * HttpUtil.openUrl. onCreate sets up the player and schedules one task that posts message 0, so
 * play runs on the main thread after a short delay. Preparation is asynchronous: onPrepared starts
 * playback and seeks to any saved position. Losing the surface during playback saves the position
 * and stops the player, and a new surface resumes from that position. Tapping the video toggles
 * pause and play, and onDestroy stops the scheduler, drops pending messages and releases the
 * player.
 */
package com.zalvevan.android.furinsta.other;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zalvevan.android.furinsta.bean.HelpInfo;
import com.zalvevan.android.furinsta.tools.HttpUtil;
import com.zalvevan.ikintai.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ProgramHelpVideosActivity extends Activity {

	private final static String TAG = "ProgramHelpVideosActivity";
	private SurfaceView surfaceView; // 显示的视频控件
	private ImageView ivphvClose;		//关闭
	private MediaPlayer mediaPlayer; // 媒体播放器
	/**
	 * Milliseconds from getCurrentPosition; a value above zero means a resume is pending, and it
	 * is cleared once the seek is issued.
	 */
	private int prosition = 0; // 记录进度条位置
	private boolean playCompleion = false;
	/**
	 * True only between onPrepared and the next reset or stop; it gates start, which a player that
	 * is not prepared rejects.
	 */
	private boolean prepared = false;
	/**
	 * Set once play has given the player a source; surfaceCreated uses it to tell a resume from
	 * the first start.
	 */
	private String filename;
	private HelpInfo helpInfo;
	private ScheduledExecutorService executorService;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_program_help_videos);

		surfaceView = (SurfaceView) findViewById(R.id.sv_phv_videosplay);
		ivphvClose = (ImageView) findViewById(R.id.iv_phv_dialogseven_delete);
		ivphvClose.bringToFront();
		surfaceView.getHolder().setFixedSize(176, 144); // 设置分辨率
		// Push buffers are needed for MediaPlayer output on old platform versions; later versions
		// set this type automatically.
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceView.getHolder().addCallback(new SurceCallBack()); // 回调接口
		mediaPlayer = new MediaPlayer();
		ButtonOnClikListiner buttonOnClikListinero = new ButtonOnClikListiner();
		surfaceView.setOnClickListener(buttonOnClikListinero);

		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				playCompleion = true;
			}
		});
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				prepared = true;
				mp.start();
				if (prosition > 0) {
					// Playback starts first and then jumps, so a saved 42000 resumes at 42
					// seconds; clearing it makes a later prepare start from zero.
					mp.seekTo(prosition); // 跳转到指定位置
					prosition = 0;
				}
			}
		});
		ivphvClose.setOnClickListener(getphvCloseListener());
		
		helpInfo = (HelpInfo) getIntent().getSerializableExtra("helpinfo");
		
		
		// FLAG_DIM_BEHIND is set with a dim amount of zero, so the activity behind is not
		// darkened.
		getWindow().getAttributes().dimAmount = 0.0f; // 不变暗背后的活动
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		
		executorService = Executors.newScheduledThreadPool(1);
		executorService.schedule(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}, 20000, TimeUnit.MICROSECONDS);	//在20毫秒后开始播放
	}
	
	/**
	 * 关闭
	 */
	private OnClickListener getphvCloseListener() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
	}

	// 播放视频，开始播放
	private void play() {

		try {
			// Types are compared exactly; any other type does nothing.
			if("mp4".equals(helpInfo.getType())){
				// reset returns the player to idle so setDataSource is legal again, for example
				// after the stop in surfaceDestroyed.
				mediaPlayer.reset();
				prepared = false;
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setDisplay(surfaceView.getHolder());
				mediaPlayer.setDataSource(helpInfo.getUrl());
				filename = helpInfo.getUrl();
				mediaPlayer.getVideoWidth();
				mediaPlayer.getVideoHeight();
				mediaPlayer.prepareAsync();
			}else if("html".equals(helpInfo.getType())){
				finish();
				HttpUtil.openUrl(this, helpInfo.getUrl());
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			e.printStackTrace();
		}

	}

	/**
	 * 点击视频切换播放/暂停
	 */
	private final class ButtonOnClikListiner implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sv_phv_videosplay:
				// A paused but prepared player resumes; one that is not prepared ignores the tap.
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
				} else if (prepared) {
					mediaPlayer.start();
				}
				break;
			default:
				break;
			}
		}
	}

	// 对SurfaceHolder.Callback监听
	private final class SurceCallBack implements SurfaceHolder.Callback {

		// 销毁Surface时的操作
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (mediaPlayer.isPlaying()) {
				// The position is saved only while playing; prepared is cleared because a stopped
				// player must be prepared again before it can start.
				prosition = mediaPlayer.getCurrentPosition(); // 记录播放暂停的位置
				mediaPlayer.stop();
				prepared = false;
			}

		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {

		}

		// 创建Surface并进行初始设置
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// Restarts only when a position was saved and play has already set a source; the first
			// surface creation leaves starting to the scheduled message.
			if (prosition > 0 && filename != null) {
				play(); // 调用播放
			}
		}

	}

	@Override
	protected void onDestroy() {
		// The pending task is cancelled and any queued message is removed before release, so play
		// cannot run against the released player.
		executorService.shutdownNow();
		handler.removeMessages(0);
		mediaPlayer.release();
		super.onDestroy();
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				play();
				break;
			}
		}
	};

}
