/*
 * Screen listing the app's related information, with rows for version info, the usage agreement
 * and the privacy agreement. Each row, wired in onCreate, starts its target activity with no
 * extras and expects no result, so this screen stays beneath it on the back stack.
 */
package com.zalvevan.android.furinsta.install;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.zalvevan.android.furinsta.other.RegisteredPersonalPactActivity;
import com.zalvevan.android.furinsta.other.RegisteredUsePactActivity;
import com.zalvevan.ikintai.R;

/*
 * 爱考勤关联界面
 */
public class IkintaiInterrelateActivity extends Activity {
	
	// 隐私协议
	RelativeLayout rliipersonalpact;
	// 使用协议
	RelativeLayout rliiusepact;
	// 版本信息
	RelativeLayout rliivserion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// As on the other screens, the no-title request and the portrait orientation come before
		// setContentView, so that the layout is inflated without a title bar.
		super.onCreate(savedInstanceState);
		//去标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//设置竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		//设置布局
		setContentView(R.layout.activity_ikintai_interrelate);

		//查找视图
		rliivserion = (RelativeLayout)findViewById(R.id.rl_ikintai_interrelate_version);
		// The three ids must match entries in activity_ikintai_interrelate, or findViewById
		// returns null and the following setOnClickListener calls fail.
		rliiusepact = (RelativeLayout)findViewById(R.id.rl_ikintai_interrelate_usepact);
		rliipersonalpact = (RelativeLayout)findViewById(R.id.rl_ikintai_interrelate_personalpact);
		
	    //设置监听器
	    rliivserion.setOnClickListener(getIIVserionListener());
	    rliiusepact.setOnClickListener(getIIUsePactListener());
	    rliipersonalpact.setOnClickListener(getIIPersonalPactListener());
	}	
	
	/**
	 * 爱考勤关联返回监听器
	 */
	private View.OnClickListener getIIComeBackListener(){
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
	}
	
	// 版本信息
	private View.OnClickListener getIIVserionListener(){
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the version screen, which fetches and shows the server version.
				Intent intent =new Intent(IkintaiInterrelateActivity.this,IkintaiVersionInfoActivity.class);
				startActivity(intent);
			}
		};
	}
	
	
	// 使用协议
	private View.OnClickListener getIIUsePactListener(){
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The usage agreement screen is started plainly, with nothing passed and nothing
				// returned.
				Intent intent =new Intent(IkintaiInterrelateActivity.this,RegisteredUsePactActivity.class);
				startActivity(intent);
			}
		};
	}
	
    // 隐私协议
	private View.OnClickListener getIIPersonalPactListener(){
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The privacy agreement screen is started the same way as the usage agreement
				// screen.
				Intent intent =new Intent(IkintaiInterrelateActivity.this,RegisteredPersonalPactActivity.class);
				startActivity(intent);
			}
		};
	}
	
}
