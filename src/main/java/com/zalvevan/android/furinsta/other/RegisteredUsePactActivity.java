/*
 * Shows the terms-of-use text: in onCreate it reads the raw resource use_pact as UTF-8 through
 * TxtReader and puts it into one TextView, on a portrait screen without a title bar.
 */
package com.zalvevan.android.furinsta.other;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.zalvevan.android.furinsta.tools.TxtReader;
import com.zalvevan.ikintai.R;

public class RegisteredUsePactActivity extends Activity {
	TextView tvUsePact;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.setContentView(R.layout.activity_registered_use_pact);

		this.tvUsePact = (TextView) findViewById(R.id.tv_use_pact);
		String userPcak = TxtReader.getString(getResources().openRawResource(R.raw.use_pact), "utf-8");
		this.tvUsePact.setText(userPcak);

	}

	/** 
	 * 使用规约上一页事件处理
	 */
	private OnClickListener getUserPcakBackListener() {
		// The returned listener ends this activity with finish(), which returns to the previous
		// screen.
		return new OnClickListener(){
			@Override
			public void onClick(View v) {
				RegisteredUsePactActivity.this.finish();
			}
		};
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.registered_use_pact, menu);
		return true;
	}
}
