/*
 * Builds the settings screen: each row either opens another screen, opens a map link for the last
 * known position, refreshes cached master data from the server, or resets the tutorial after a
 * confirmation. The account name and login ID go into static text views, so a message 0 sent to
 * upAcHandler from elsewhere can refresh them while an instance is alive. Every onStart reloads
 * the account text and the portrait. The back key opens the logout dialog instead of closing the
 * screen.
 */
package com.zalvevan.android.furinsta.mainactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.zalvevan.android.furinsta.constant.CacheConstant;
import com.zalvevan.android.furinsta.customizeview.CircularImageView;
import com.zalvevan.android.furinsta.install.AccountSiteActivity;
import com.zalvevan.android.furinsta.install.IkintaiHelpActivity;
import com.zalvevan.android.furinsta.install.IkintaiInterrelateActivity;
import com.zalvevan.android.furinsta.install.NoticeResultListActivity;
import com.zalvevan.android.furinsta.other.FeedBack;
import com.zalvevan.android.furinsta.tools.GetCacheInfoFromService;
import com.zalvevan.android.furinsta.tools.HttpUtil;
import com.zalvevan.android.furinsta.tools.LogOutDlog;
import com.zalvevan.android.furinsta.tools.MySQLiteOpenHelper;
import com.zalvevan.android.furinsta.tools.PortraitFromService;
import com.zalvevan.android.furinsta.tools.StringUtil;
import com.zalvevan.android.furinsta.tools.UserTools;
import com.zalvevan.android.googlemap.IkintaiLocation;
import com.zalvevan.ikintai.R;

public class IkintaiInstallActivity extends Activity {
	RelativeLayout rlinstallaccount;

	RelativeLayout rlinstallnotice;
	RelativeLayout rlinstallupdatemaster;
	RelativeLayout rlinstallfeedback;
	RelativeLayout rlinstallhelp;
	RelativeLayout rlinstallinterrelate;
	RelativeLayout rlinstallplace;
	RelativeLayout rlinstalltutorialreset;

	/**
	 * Static so the static showaccount can write into them; onDestroy clears them only when the
	 * instance being destroyed is still the latest.
	 */
	static TextView tvaccountname;
	static TextView tvaccountloginid;
	/**
	 * Holds the most recently created instance until it is destroyed, and showaccount reads its context through this
	 * field. A message to upAcHandler before any onCreate has run therefore has no context to use.
	 */
	public static IkintaiInstallActivity iicontext = null;
	/**
	 * Message 0 is the only code acted on; any other what value is ignored, and showaccount
	 * returns at once when no instance's views are set.
	 */
	public static Handler upAcHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showaccount();
				break;
			default:
				break;
			}
		}
	};

	// 自定图片
	CircularImageView ivaccountportrait;
	/**
	 * Comes from the helper's getMySQLiteOpenHelper factory and is used only by the tutorial reset
	 * confirmation.
	 */
	MySQLiteOpenHelper mysqlhelper=null;
	// Activity启动时调用
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 窗口设定
		super.onCreate(savedInstanceState);
		// 隐藏标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 固定的竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_ikintai_install);
		iicontext = this;
		// 初始化控件
		rlinstallaccount = (RelativeLayout) findViewById(R.id.rl_install_account);
		ivaccountportrait = (CircularImageView) findViewById(R.id.iv_install_account_portrait);
		rlinstallnotice = (RelativeLayout) findViewById(R.id.rl_install_notice);
		rlinstallupdatemaster = (RelativeLayout) findViewById(R.id.rl_install_updatemaster);
		rlinstallplace = (RelativeLayout) findViewById(R.id.rl_install_place);
		rlinstallfeedback = (RelativeLayout) findViewById(R.id.rl_install_feedback);
		rlinstallhelp = (RelativeLayout) findViewById(R.id.rl_install_help);
		rlinstallinterrelate = (RelativeLayout) findViewById(R.id.rl_install_interrelate);

		// These assignments replace the views of any earlier instance, so showaccount from now on
		// writes into this screen.
		tvaccountname = (TextView) findViewById(R.id.tv_install_account_name);
		tvaccountloginid = (TextView) findViewById(R.id.tv_install_account_number);
		rlinstalltutorialreset=(RelativeLayout) findViewById(R.id.rl_install_tutorialreset);
		// 设定事件监听

		rlinstallaccount.setOnClickListener(getInAccoutListener());
		rlinstallnotice.setOnClickListener(getInNoticeListener());
		rlinstallupdatemaster.setOnClickListener(getInUpdateMasterListener());
		rlinstallfeedback.setOnClickListener(getInFeedBackListener());
		rlinstallhelp.setOnClickListener(getInHelpListener());
		rlinstallinterrelate.setOnClickListener(getInInterrelateListener());
		rlinstallplace.setOnClickListener(getIIplaceListener());
		rlinstalltutorialreset.setOnClickListener(resetTutorial());
		mysqlhelper=MySQLiteOpenHelper.getMySQLiteOpenHelper(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on each return to the foreground, so changes made on the account screen show up
		// without recreating the activity.
		showaccount();
		// The portrait loader gets this context and the circular image view before
		// getPortraitIDFromPhone is called, since it needs both to place the picture.
		PortraitFromService pfs = new PortraitFromService();
		pfs.setContext(this);
		pfs.setIv(ivaccountportrait);
		pfs.getPortraitIDFromPhone();
	}

	@Override
	protected void onDestroy() {
		// An older instance destroyed after a newer one was created fails this check, so the newer
		// screen keeps its static views and context.
		if (iicontext == this) {
			iicontext = null;
			tvaccountname = null;
			tvaccountloginid = null;
		}
		super.onDestroy();
	}

	/**
	 * Static so the static handler can call it. It writes into the static views of the last
	 * created instance while it is alive. A null login ID is shown as blank, while the user name is set exactly as
	 * returned.
	 */
	private static void showaccount() {
		if (tvaccountname == null) {
			return;
		}
		// The login ID passes through changeNullToBlank, while the user name does not.
		String loginID = StringUtil
				.changeNullToBlank(UserTools.getLoginID(iicontext));
		String usernameString = UserTools.getUserName(iicontext);
		tvaccountname.setText(usernameString);
		tvaccountloginid.setText(loginID);
	}

	private OnClickListener getInAccoutListener() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IkintaiInstallActivity.this,
						AccountSiteActivity.class);
				startActivity(intent);
			}
		};
	}

	private OnClickListener getInNoticeListener() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IkintaiInstallActivity.this,
						NoticeResultListActivity.class);
				startActivity(intent);
			}
		};
	}

	private OnClickListener getInUpdateMasterListener() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The progress dialog is shown before the update starts and is handed to the
				// loader twice, once through setProdg and once as an argument, with the "update"
				// flag given the same way.
				GetCacheInfoFromService gf = new GetCacheInfoFromService();
				ProgressDialog prodg = new ProgressDialog(
						IkintaiInstallActivity.this);
				try {
					prodg.setMessage(getResources()
							.getString(R.string.msg0232));
					prodg.show();
					gf.setContext(getApplicationContext());
					gf.setProdg(prodg);
					gf.setUpdateFlg("update");
					gf.updateCacheInfo(prodg, "update");
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(IkintaiInstallActivity.this,
							getResources().getString(R.string.msg0234),
							Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	private OnClickListener getInFeedBackListener() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IkintaiInstallActivity.this,
						FeedBack.class);
				startActivity(intent);
			}
		};
	}

	private OnClickListener getInHelpListener() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IkintaiInstallActivity.this,
						IkintaiHelpActivity.class);
				startActivity(intent);
			}
		};
	}

	private OnClickListener getInInterrelateListener() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IkintaiInstallActivity.this,
						IkintaiInterrelateActivity.class);
				startActivity(intent);
			}
		};
	}

	private OnClickListener getIIplaceListener() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no known position both stay 0, so the link becomes "geo:0.0,0.0".
				double latidute = 0;
				double longitude = 0;
				IkintaiLocation il = IkintaiLocation.getInstance();
				LatLng latlng = il.getLatlng();
				if (latlng != null) {
					latidute = latlng.latitude;
					longitude = latlng.longitude;
				}
				// Double concatenation gives, for example, latitude 35.5 and longitude 139.25 as
				// "geo:35.5,139.25", which HttpUtil.openUrl receives with this activity as
				// context.
				String url = "geo:" + latidute + "," + longitude;
				HttpUtil.openUrl(IkintaiInstallActivity.this, url);
			}
		};
	}
	private OnClickListener resetTutorial(){
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				showresetnoty();
			}
		};
	}
	// 重置教程的确认对话框
	public void showresetnoty() {
		Builder isExit = new AlertDialog.Builder(this);
		isExit.setIcon(android.R.drawable.ic_dialog_alert);
		isExit.setTitle(R.string.tutorialresettitle);
		isExit.setMessage(R.string.tutoresetmsg);

		isExit.setPositiveButton(R.string.msg0006,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The progress dialog is shown and dismissed within this one click
						// callback, around the delete call.
						ProgressDialog prodg=new ProgressDialog(IkintaiInstallActivity.this);
						prodg.setMessage(getResources().getString(R.string.tutorialresting));
						prodg.show();
						mysqlhelper.deletetutorial();
						// Setting this shared flag to 1 after the delete tells other code reading
						// CacheConstant that the tutorial was reset.
						CacheConstant.TUTORIALRESETE=1;
						prodg.dismiss();
					}
				});

		// A null listener means the negative button only closes the dialog.
		isExit.setNegativeButton(R.string.msg0008, null);
		isExit.create();
		isExit.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Returning true consumes the back key, so the activity stays open behind the logout
		// dialog; every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 退出提示
			LogOutDlog.logoutdlog(this);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
