/*
 * Shows the leave menu screen, whose two buttons open the new leave request screen and the leave
 * lookup screen. On creation it also starts an ad data request for page ID P00401. On every start
 * it may show one tutorial step for screen ID 5, unless ChuqinActivity.skipflg is nonzero. Step1
 * is shown first and waits for the button layout to finish; Step3 is shown only after the helper
 * reports Step1 as already shown.
 */
package com.zalvevan.android.furinsta.mainactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;

import com.zalvevan.android.dialogzd.CustAlertView;
import com.zalvevan.android.furinsta.detailed.HolidayActivity;
import com.zalvevan.android.furinsta.detailed.QinJia_IntentThreeActivity;
import com.zalvevan.android.furinsta.tools.AdCommon;
import com.zalvevan.android.furinsta.tools.MySQLiteOpenHelper;
import com.zalvevan.android.furinsta.tools.UserTools;
import com.zalvevan.ikintai.R;

import java.util.HashMap;
import java.util.Map;

/** 休暇メニュー画面 <br />
 * チュートリアル（ステップバイステップ機能）は onStart で showtutorialStep() を呼んで表示する<br />
 * 参数：<br />
 * 第1参数：activity ,第2参数：画面ID , 第3参数：各Step<br />
 * new CustAlertView(this(Activity), 5(画面ID),"Step1(Step3)(各Step)");<br />
 */
@SuppressLint({ "ShowToast", "HandlerLeak" })
public class XiuJiaActivity extends Activity{
	// btnNew opens the new leave request screen and btnSearch opens the lookup screen;
	// showtutorialStep also uses btnNew's layout to time Step1.
	public Button btnNew;
	public Button btnSearch;
	MySQLiteOpenHelper myOpenHelper = null;
	
	// Replaced by a new instance each time showtutorialStep shows a step.
	CustAlertView custAlertView;	// チュートリアルの為に使う

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView, because Android rejects
		// window feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xiu_jia);
		btnNew = (Button) findViewById(R.id.xiujia_button12);
		btnSearch = (Button) findViewById(R.id.xiujia_button22);
		btnNew.setOnClickListener(xjNewListener());
		btnSearch.setOnClickListener(xjSearchListener());
		// showtutorialStep reads this helper, and it is ready there because onCreate always runs
		// before onStart.
		myOpenHelper = MySQLiteOpenHelper.getMySQLiteOpenHelper(this);
		
		// 広告データ取得
		getAdFromService();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs on every return to this screen, so the tutorial check repeats each time;
		// whether a step appears again depends only on what the helper returns.
		showtutorialStep();
	}

	// Step1が未表示ならレイアウト完了後に表示し、そうでなければStep3を表示する
	public void showtutorialStep() {
		// A nonzero skipflg suppresses both steps.
		if (ChuqinActivity.skipflg == 0) {
			if (myOpenHelper.gettutorialisorno("5",	UserTools.getUserID(this), "Step1") == 0) {
				// Step1 is deferred until the first global layout pass, so the dialog is built
				// after btnNew has been measured and placed.
				ViewTreeObserver vto2 = btnNew.getViewTreeObserver();
				vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						// A global layout callback fires on every layout pass, so the listener
						// removes itself first to create the dialog only once.
						btnNew.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						custAlertView = new CustAlertView(XiuJiaActivity.this,
								5,"Step1");
						custAlertView.testDialog2();
					}
				});
			} else if (myOpenHelper.gettutorialisorno("5",UserTools.getUserID(this), "Step3") == 0) {
				custAlertView = new CustAlertView(XiuJiaActivity.this,5, "Step3");
				custAlertView.testDialog2();
			}
		}
	}

    /**
    * 広告データ取得
    */
   private void getAdFromService(){
		// AdCommon receives the context, the page ID parameter and the request URL, then getAdInfo
		// performs the request; nothing is returned to this screen.
		AdCommon ad = new AdCommon();
		Map<String, Object> config = new HashMap<String, Object>();
		Map<String,String> param = new HashMap<String,String>();
		param.put("pageid", "P00401");
		ad.setContext(this);
		ad.setParam(param);
		ad.setUrl("https://app.example/ajaxUser/XRRunScriptFixUser.jsp");
		ad.getAdInfo();
   }
	
	// 休暇の新規申請ボタンリスナー
	public View.OnClickListener xjNewListener() {
		return new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(XiuJiaActivity.this,
						QinJia_IntentThreeActivity.class);
				startActivity(intent);
			}
		};
	}

	// 休暇の照会ボタンリスナー
	public View.OnClickListener xjSearchListener() {
		return new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(XiuJiaActivity.this,
						HolidayActivity.class);
				startActivity(intent);
			}
		};
	}

	// 休暇の新規申請画面へ
	public void insertTo() {
		Intent intent = new Intent(this, QinJia_IntentThreeActivity.class);
		startActivity(intent);
	}

	// 休暇の照会画面へ
	public void intoyilan() {
		Intent intent = new Intent(this, HolidayActivity.class);
		startActivity(intent);
	}

	// Closes this screen and returns to the activity beneath it in the task.
	public void back(View view) {
		finish();
	}

	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hands every key, including Back, to the default handling unchanged.
		return super.onKeyDown(keyCode, event);
	}
}
