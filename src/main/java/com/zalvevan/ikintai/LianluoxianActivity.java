package com.zalvevan.ikintai;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.zalvevan.android.chat.BaseActivity;
import com.zalvevan.android.furinsta.adapter.LianluoxianBumenAdpter;
import com.zalvevan.android.furinsta.tools.MySQLiteOpenHelper;

/**
 * 連絡先: the colleagues by department. Tapping one opens the one-to-one chat with them.
 */
public class LianluoxianActivity extends BaseActivity {

	private ListView bumenlistview;
	private MySQLiteOpenHelper mySQLiteOpenHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_lianluoxian);

		mySQLiteOpenHelper = MySQLiteOpenHelper.getMySQLiteOpenHelper(this);
		bumenlistview = (ListView) findViewById(R.id.lv_lianluoxian);
		// Any flag but "1" makes a tap on a colleague open the chat rather than select them.
		bumenlistview.setAdapter(new LianluoxianBumenAdpter(this, mySQLiteOpenHelper.getBumenList(), "0"));
	}
}
