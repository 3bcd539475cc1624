/*
 * Help screen with three rows, set up in onCreate: one opens IkintaiHelpMenuActivity, and the
 * other two open fixed web pages through HttpUtil.openUrl.
 */
package com.zalvevan.android.furinsta.install;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.zalvevan.android.furinsta.other.IkintaiHelpMenuActivity;
import com.zalvevan.android.furinsta.tools.HttpUtil;
import com.zalvevan.ikintai.R;

/*
 * 帮助界面
 */
public class IkintaiHelpActivity extends Activity {
	
	// 动画
	RelativeLayout rlihanimation;
	// 常见问题
	RelativeLayout rlihaskedquestions;
	// 使用手册
	RelativeLayout rlihmanual;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature is requested before setContentView, which Android requires; the
		// views are then found in the inflated layout.
		super.onCreate(savedInstanceState);
		//去标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//设置竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		//设置布局
		setContentView(R.layout.activity_ikintai_help);

		//查找视图
		rlihanimation = (RelativeLayout)findViewById(R.id.rl_ikintai_help_animation);
		rlihaskedquestions = (RelativeLayout)findViewById(R.id.rl_ikintai_help_asked_questions);
		rlihmanual = (RelativeLayout)findViewById(R.id.rl_ikintai_help_manual);
		
	    //设置监听器
	    rlihanimation.setOnClickListener(getASAnimationistener());
	    // Each row gets its own listener, built by a factory method that returns a new anonymous
	    // instance.
	    rlihaskedquestions.setOnClickListener(getASAskedQuestionsListener());
	    rlihmanual.setOnClickListener(getASManualListener());
	}	
	
	/**
	 * 返回监听器
	 */
	private View.OnClickListener getASComeBackListener(){
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
	}
	
	// 动画
	private View.OnClickListener getASAnimationistener(){
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu screen starts as a separate activity with no extras, and this screen
				// stays on the back stack beneath it.
				Intent intent =new Intent(IkintaiHelpActivity.this,IkintaiHelpMenuActivity.class);
				startActivity(intent);
			}
		};
	}
	
	
	// 常见问题
	private View.OnClickListener getASAskedQuestionsListener(){
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The page is opened by HttpUtil with this activity as its context; no result
				// comes back here.
				HttpUtil.openUrl(IkintaiHelpActivity.this, "http://www.vendor.example/iKintai/faq.html");
			}
		};
	}
	
    // 使用手册
	private View.OnClickListener getASManualListener(){
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same as the FAQ row, but with a different fixed page.
				HttpUtil.openUrl(IkintaiHelpActivity.this, "http://www.vendor.example/iKintai/android");
			}
		};
	}
	
}
