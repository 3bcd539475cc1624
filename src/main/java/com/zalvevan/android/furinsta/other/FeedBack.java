/*
 * Sends the user's opinion text to the server with the user, login and app identity, then records
 * it locally. The click listener checks for text and a connection, sendFeedback posts on a worker
 * thread, and feedbackHandler acts on the outcome on the main thread. serviceErrMsg carries a
 * server text from the worker to the handler. Only a reply whose "i" is "OK" writes the local row
 * with send flag "1" and closes the screen; any other outcome shows a message and keeps the typed
 * text for another try.
 */
package com.zalvevan.android.furinsta.other;

import android.app.Activity;
import android.content.ContentValues;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvevan.android.core.util.service.NetUtils;
import com.zalvevan.android.furinsta.constant.AppInformation;
import com.zalvevan.android.furinsta.constant.CacheConstant;
import com.zalvevan.android.furinsta.tools.DatesChange;
import com.zalvevan.android.furinsta.tools.HttpUtil;
import com.zalvevan.android.furinsta.tools.MySQLiteOpenHelper;
import com.zalvevan.android.furinsta.tools.ServiceURL;
import com.zalvevan.android.furinsta.tools.StringUtil;
import com.zalvevan.android.furinsta.tools.UserTools;
import com.zalvevan.ikintai.R;

import org.json.JSONObject;

/**
 * ご意見・ご要望: sends the typed text with the user and app identity, and keeps what was sent in
 * the local suggestion box (suggestion_tbl).
 */
public class FeedBack extends Activity {
	private EditText etfeedback;
	private TextView tvsend;
	/**
	 * Set by the worker just before it sends message 10.
	 */
	private String serviceErrMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_feed_back);
		etfeedback = (EditText) findViewById(R.id.et_feedback_content);
		tvsend = (TextView) findViewById(R.id.tv_feedback_send);
		tvsend.setOnClickListener(getSendListener());
	}

	private OnClickListener getSendListener() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = StringUtil.changeNullToBlank(etfeedback.getText());
				// Empty or blank text is refused before the network check, so no request is made.
				if (StringUtil.isNullOrBlank(content)) {
					Toast.makeText(getApplicationContext(), R.string.feedback_empty, Toast.LENGTH_SHORT).show();
				} else if (!NetUtils.isNetworkConnected(getApplicationContext())) {
					// The no-network case also goes through the handler, so every message is shown
					// from one place.
					feedbackHandler.sendEmptyMessage(13);
				} else {
					sendFeedback(content);
				}
			}
		};
	}

	private void sendFeedback(final String content) {
		new Thread(new Runnable() {
			public void run() {
				try {
					String result = HttpUtil.insertSuggestion(ServiceURL.SENDSUGGESTION_URL, content, UserTools.getUserID(FeedBack.this),
							UserTools.getLoginID(FeedBack.this), AppInformation.appid, AppInformation.appnm_eng,
							AppInformation.appversion, FeedBack.this);
					JSONObject jsonObject = new JSONObject(result);
					// Success requires "i" to equal "OK"; the content travels in the message so
					// the handler saves exactly what was sent.
					if (jsonObject.has("i") && "OK".equals(jsonObject.getString("i"))) {
						Message message = new Message();
						message.what = 0;
						message.obj = content;
						feedbackHandler.sendMessage(message);
					} else if (jsonObject.has("e")) {
						serviceErrMsg = jsonObject.getString("e");
						feedbackHandler.sendEmptyMessage(10);
					} else {
						// A reply with neither key, or one that is not JSON, counts as a generic
						// failure.
						feedbackHandler.sendEmptyMessage(12);
					}
				} catch (Exception e) {
					e.printStackTrace();
					feedbackHandler.sendEmptyMessage(12);
				}
			}
		}).start();
	}

	Handler feedbackHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 送信済みの意見を意見箱に残す
				ContentValues cv = new ContentValues();
				// The row is written through the helper's database opened with
				// CacheConstant.KEYDEORE, after the server has accepted the text.
				cv.put("userID", UserTools.getUserID(FeedBack.this));
				cv.put(MySQLiteOpenHelper.SUGGESTION_TXT, (String) msg.obj);
				cv.put("senddate", new DatesChange().phoneToday());
				cv.put("sendflg", "1");
				MySQLiteOpenHelper.getMySQLiteOpenHelper(FeedBack.this).getWritableDatabase(CacheConstant.KEYDEORE)
						.insert(MySQLiteOpenHelper.SUGGESTION_TBL, null, cv);
				Toast.makeText(getApplicationContext(), R.string.feedback_sent, Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 10:
				Toast.makeText(getApplicationContext(), serviceErrMsg, Toast.LENGTH_SHORT).show();
				break;
			case 12:
				Toast.makeText(getApplicationContext(), R.string.msg0137, Toast.LENGTH_SHORT).show();
				break;
			case 13:
				Toast.makeText(getApplicationContext(), R.string.msg0134, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
