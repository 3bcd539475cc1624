/*
 * Shows the personal information protection text: in onCreate it reads the raw resource
 * personal_pact as UTF-8 through TxtReader, puts it into one TextView, fixes the screen to
 * portrait and removes the title bar.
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

public class RegisteredPersonalPactActivity extends Activity {
	TextView tvPersonalPact;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.setContentView(R.layout.activity_registered_personal_pact);
		
		this.tvPersonalPact = (TextView)findViewById(R.id.tv_personal_pact);
		String userPcak = TxtReader.getString(getResources().openRawResource(R.raw.personal_pact), "utf-8");
		this.tvPersonalPact.setText(userPcak);
		
	}

	 
	/** 
	 * 个人信息保护方针上一页事件处理
	 */
	private OnClickListener getPersonalPcakBackListener() {
		// The returned listener closes this screen with finish(), which goes back to the previous
		// activity.
		return new OnClickListener(){
			@Override
			public void onClick(View v) {
				RegisteredPersonalPactActivity.this.finish();
			}
		};
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.registered_personal_pact, menu);
		return true;
	}
}
