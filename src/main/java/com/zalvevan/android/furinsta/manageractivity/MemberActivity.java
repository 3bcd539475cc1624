/*
 * Edits one member record: it creates a new member or updates the one passed in the launching
 * Intent under "member". Update mode is chosen when that member exists and has a non-blank ID.
 * onCreate binds the views and fills the deploy, position and employ spinners from the local
 * SQLite helper, each with a blank entry at index 0. In new mode it also fetches a server-issued
 * ID on a background thread. onStart applies the per-mode visibility and defaults once. Saving
 * runs the field checks in order, then posts the form on a worker thread, which reports back to
 * memberHandler on the main thread with a numeric code.
 */
package com.zalvevan.android.furinsta.manageractivity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvevan.android.core.util.service.NetUtils;
import com.zalvevan.android.dialogzd.CustAlertView;
import com.zalvevan.android.furinsta.bean.Deploy;
import com.zalvevan.android.furinsta.bean.Employ;
import com.zalvevan.android.furinsta.bean.Member;
import com.zalvevan.android.furinsta.bean.Position;
import com.zalvevan.android.furinsta.customizeview.SegmentedGroup;
import com.zalvevan.android.furinsta.tools.DialogUtil;
import com.zalvevan.android.furinsta.tools.HttpUtil;
import com.zalvevan.android.furinsta.tools.LogOutDlog;
import com.zalvevan.android.furinsta.tools.MySQLiteOpenHelper;
import com.zalvevan.android.furinsta.tools.StringUtil;
import com.zalvevan.android.furinsta.tools.UserTools;
import com.zalvevan.ikintai.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MemberActivity extends Activity {

	TextView tvmembertitle;
	TextView tvMemberSearch;
	TextView tvMemberSave;
	TextView tvMemberToDeploy;
	EditText etmemberID;
	EditText etmemberfamNM;
	EditText etmemberfirNM;
	Spinner spmemberDeploy;
	Spinner spmemberPosition;
	Spinner spmemberEmploy;
	RadioButton rbmemberBoy;
	RadioButton rbmemberGirl;
	EditText etmemberEmail;
	EditText etmemberDefaultpwd;
	Button btnmemberdefpwd;
	Switch swmemberResign;
	EditText etmemberResignDate;
	EditText etmembersupusername;
	SegmentedGroup sgmemberGender;
	EditText etmemberLoginID;
	EditText etmemberChaoguo;
	EditText etmemberDiyu;
	Spinner spmemberQinwulb;
	LinearLayout llmemberEmail;
	LinearLayout llMemberQinwuHide;
	/**
	 * Comes from the same getMySQLiteOpenHelper(this) call as myOpenHelper; this one supplies the
	 * spinner lists and reloads deploys after DeployActivity returns.
	 */
	MySQLiteOpenHelper msoHelper = null;
	/**
	 * Starts as "0", the boy value, so a new member is sent as "0" unless the gender selection
	 * changes.
	 */
	String membersex = "0";
	/**
	 * Each of these three lists gets a blank placeholder at index 0, so a spinner position is also
	 * the list index, and position 0 means nothing chosen.
	 */
	List<Deploy> deployList;
	List<Position> posList;
	List<Employ> employList;
	String autoMemberID;
	Member member = null;
	/**
	 * Lets onActivityResult tell the DeployActivity result apart from any other.
	 */
	private final int REQUESTCODE = 11;
	/**
	 * onStart runs each time the screen becomes visible again, for example after returning from
	 * DeployActivity. This flag makes the defaults and loaded values apply only the first time, so
	 * they don't overwrite what the user has since changed.
	 */
	private boolean viewValuesSet = false;
	ProgressDialog progressDialog;
	MySQLiteOpenHelper myOpenHelper = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//竖屏显示
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_member);

		tvmembertitle = (TextView) findViewById(R.id.tv_member_title);
		tvMemberSearch = (TextView) findViewById(R.id.tv_member_search);
		tvMemberSave = (TextView) findViewById(R.id.tv_member_save);
		tvMemberToDeploy = (TextView) findViewById(R.id.tv_member_to_deploy);
		etmemberID = (EditText) findViewById(R.id.et_member_id);
		etmemberfamNM = (EditText) findViewById(R.id.et_member_family_name);
		etmemberfirNM = (EditText) findViewById(R.id.et_member_first_name);
		etmemberLoginID = (EditText) findViewById(R.id.et_member_loginID);
		spmemberDeploy = (Spinner) findViewById(R.id.sp_member_deploy);
		spmemberPosition = (Spinner) findViewById(R.id.sp_member_position);
		spmemberEmploy = (Spinner) findViewById(R.id.sp_member_employ);
		sgmemberGender = (SegmentedGroup) findViewById(R.id.sg_member_gender);
		rbmemberBoy = (RadioButton) findViewById(R.id.rb_member_boy);
		rbmemberGirl = (RadioButton) findViewById(R.id.rb_member_girl);
		llmemberEmail = (LinearLayout) findViewById(R.id.ll_member_email);
		etmemberEmail = (EditText) findViewById(R.id.et_member_email);
		etmemberDefaultpwd = (EditText) findViewById(R.id.et_member_defaultpwd);
		btnmemberdefpwd = (Button) findViewById(R.id.btn_member_defaultpwd);
		llMemberQinwuHide = (LinearLayout) findViewById(R.id.ll_member_qinwu_hide);
		etmemberChaoguo = (EditText) findViewById(R.id.et_member_chaoguo);
		etmemberDiyu = (EditText) findViewById(R.id.et_member_diyu);
		spmemberQinwulb = (Spinner) findViewById(R.id.sp_member_qinwuleibie);
		swmemberResign = (Switch) findViewById(R.id.switch_member_resign);
		etmemberResignDate = (EditText) findViewById(R.id.et_member_resigndate);
		etmembersupusername = (EditText) findViewById(R.id.et_member_supusername);

		tvMemberToDeploy.setOnClickListener(getMemberToDeployListener());
		tvMemberSave.setOnClickListener(getMemberSaveListener());
		sgmemberGender.setOnCheckedChangeListener(getSexChangeListener());
		sgmemberGender.setOnCheckedChangeListener(getSexChangeListener());
		etmemberResignDate.setOnClickListener(getResignDateListener());
		swmemberResign.setOnCheckedChangeListener(getResignChangeListener());

		// Must be set before setSpinnerValue, which reads the deploy, position and employ lists
		// through it.
		msoHelper = MySQLiteOpenHelper.getMySQLiteOpenHelper(this);
		//给下拉菜单赋值
		setSpinnerValue();
		//给每个输入框,设置焦点监听
		etmemberID.setOnFocusChangeListener(getMemberFCListener());
		etmemberfamNM.setOnFocusChangeListener(getMemberFCListener());
		etmemberfirNM.setOnFocusChangeListener(getMemberFCListener());
		etmemberLoginID.setOnFocusChangeListener(getMemberFCListener());
		etmemberEmail.setOnFocusChangeListener(getMemberFCListener());
		etmemberDefaultpwd.setOnFocusChangeListener(getMemberFCListener());
		etmembersupusername.setOnFocusChangeListener(getMemberFCListener());

		//获取intent传过来的成员信息
		member = (Member) getIntent().getSerializableExtra("member");
		//本方法用来判断是从updatepage 还是 取得新的ID(从新建画面过来).
		if (member == null || StringUtil.isNullOrBlank(member.getmID())) {
			//如果是新建,从服务器端取得新的ID.所以要联网
			getMemberIDList();
		}
		
		//showtutorialstep()方法需要用到数据库,所以放在方法前面
		myOpenHelper = MySQLiteOpenHelper.getMySQLiteOpenHelper(this);
		//显示引导页
		 showtutorialstep();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (member == null || StringUtil.isNullOrBlank(member.getmID())) {
			llMemberQinwuHide.setVisibility(View.GONE);
			llmemberEmail.setVisibility(View.GONE);
			etmemberEmail.setVisibility(View.GONE);
			btnmemberdefpwd.setVisibility(View.GONE);
			tvMemberSearch.setOnClickListener(getMemberSearchListener());
			etmemberID.addTextChangedListener(getMemberIDWatcher());
			//新建的时候在这里设置spinner的默认值
			if (!viewValuesSet) {
				// Positions count the blank placeholder, so 2 selects the second position read
				// from the database and 1 the first employ type. memberHandler resets to the same
				// positions after a save.
				spmemberPosition.setSelection(2);
				spmemberEmploy.setSelection(1);
				// The suggested password is the current user's ID plus "01": user ID "abc" gives
				// "abc01", and a null user ID gives "01".
				etmemberDefaultpwd.setText(StringUtil.changeNullToBlank(UserTools
						.getUserID(this)) + "01");
			}
		} else {
			//在Onstart方法中设置修改画面的值
			if (!viewValuesSet) {
				// Runs here rather than in onCreate, after setSpinnerValue has filled the lists it
				// matches IDs against.
				setUpdateViewValue();
			}
			tvMemberSearch.setVisibility(View.GONE);
			tvmembertitle.setText(getResources().getString(
					R.string.memberupdatetitle));
			etmemberDefaultpwd.setVisibility(View.GONE);
			// In update mode the password field starts hidden and empty, so an empty password is
			// sent unless this button is used to open and fill it.
			btnmemberdefpwd.setOnClickListener(getDefaultPwdListener());
			//修改页面 工号和登录ID不能编辑
			etmemberID.setEnabled(false);
			etmemberLoginID.setEnabled(false);
		}
		viewValuesSet = true;
	}
	
	//引导页
		public void showtutorialstep(){
			String tutorialStep="Step2";
			String userid= UserTools.getUserID(this);
			//从数据库读取该引导页是否有过显示
			if(myOpenHelper.gettutorialisorno("8", userid,tutorialStep)==0){
				//弹出对话框 (一次的时候就弹出对话框)
				//获取顶层布局,进行监听
				ViewTreeObserver vto2 = getWindow().getDecorView().getViewTreeObserver();
				// Waits for the first layout pass so the decor view has a size before the tutorial
				// dialog is built over it.
				vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			     @Override
			     public void onGlobalLayout() {
			     	// Removing the listener at once keeps later layout passes from opening the
			     	// dialog again.
			     	getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
			     	//创建引导对话框
			     	CustAlertView custAlertView = new CustAlertView(MemberActivity.this,8,"Step2");
			     	//顺序显示对话框
			     	custAlertView.testDialog2();
			     }
			    });
			}
		}

	// 修改画面的值
	private void setUpdateViewValue() {
		try {
			etmemberID.setText(StringUtil.changeNullToBlank(member.getmID()));
			etmemberfamNM.setText(StringUtil.changeNullToBlank(member
					.getmFamliyName()));
			etmemberfirNM.setText(StringUtil.changeNullToBlank(member
					.getmFirstName()));
			etmemberLoginID.setText(StringUtil.changeNullToBlank(member
					.getmLoginID()));
			// Each spinner is matched by ID; if several entries match, the last one wins, and if
			// none match the spinner keeps its current selection.
			for (int i = 0; i < deployList.size(); i++) {
				if (StringUtil.changeNullToBlank(member.getmDeployID()).equals(
						deployList.get(i).getDeployID())) {
					spmemberDeploy.setSelection(i);
				}
			}
			for (int i = 0; i < posList.size(); i++) {
				if (StringUtil.changeNullToBlank(member.getmPositionID())
						.equals(posList.get(i).getPositionID())) {
					spmemberPosition.setSelection(i);
				}
			}
			for (int i = 0; i < employList.size(); i++) {
				if (StringUtil.changeNullToBlank(member.getmEmployID()).equals(
						employList.get(i).getEmployID())) {
					spmemberEmploy.setSelection(i);
				}
			}
			// Only "1" and "0" change the gender buttons; any other value leaves them as they are.
			if ("1".equals(member.getmSex())) {
				rbmemberGirl.setChecked(true);
			} else if ("0".equals(member.getmSex())) {
				rbmemberBoy.setChecked(true);
			}
			etmemberEmail.setText(StringUtil.changeNullToBlank(member
					.getmEmail()));
			etmemberChaoguo.setText(StringUtil.changeNullToBlank(member
					.getmQinwuTimeChao()));
			etmemberDiyu.setText(StringUtil.changeNullToBlank(member
					.getmQinwuTimeDi()));
			// The spinner index is the stored number plus one, so "0" selects index 1 and "2"
			// selects index 3. saveMember subtracts one again, so index 3 is sent back as "2".
			spmemberQinwulb.setSelection(StringUtil.stringtoInt(member
					.getmQinwuQuFen()) + 1);
			// 离职: 非离职(启用)
			if ("1".equals(member.getmResign())) {
				swmemberResign.setChecked(true);
			} else {
				swmemberResign.setChecked(false);
			}
			etmemberResignDate.setText(StringUtil.changeNullToBlank(member
					.getmResignDate()));
			etmembersupusername.setText(StringUtil.changeNullToBlank(member
					.getmPinyinName()));

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 下拉菜单赋值
	private void setSpinnerValue() {
		deployList = msoHelper.getDeployList();
		// The blank Deploy at index 0 is what memberdeployCheckAtPhone treats as unselected; the
		// same holds for positions and employ types below.
		deployList.add(0, new Deploy("", ""));
		posList = msoHelper.getPositionList();
		posList.add(0, new Position("", ""));
		employList = msoHelper.getEmployList();
		employList.add(0, new Employ("", ""));
		List<String> dlist = new ArrayList<String>();
		for (int i = 0; i < deployList.size(); i++) {
			dlist.add(deployList.get(i).getDeployName());
		}
		ArrayAdapter<String> dadapter = new ArrayAdapter<String>(this,R.layout.member_spinner_style, dlist);
		spmemberDeploy.setAdapter(dadapter);
		List<String> plist = new ArrayList<String>();
		for (int i = 0; i < posList.size(); i++) {
			plist.add(posList.get(i).getPositionNM());
		}
		ArrayAdapter<String> padapter = new ArrayAdapter<String>(this,R.layout.member_spinner_style, plist);
		spmemberPosition.setAdapter(padapter);
		List<String> elist = new ArrayList<String>();
		for (int i = 0; i < employList.size(); i++) {
			elist.add(employList.get(i).getEmployNM());
		}
		ArrayAdapter<String> eadapter = new ArrayAdapter<String>(this,R.layout.member_spinner_style, elist);
		spmemberEmploy.setAdapter(eadapter);
		// This spinner takes its entries straight from a string array with no placeholder added,
		// so its index 0 is a real entry.
		String[] qinwu = getResources().getStringArray(R.array.qinwuqufenarray);
		ArrayAdapter<String> qinwuadapter = new ArrayAdapter<String>(this,R.layout.member_spinner_style, qinwu);
		spmemberQinwulb.setAdapter(qinwuadapter);
	}

	private TextWatcher getMemberIDWatcher() {
		return new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Copies the ID text into the login ID before the change.
				etmemberLoginID.setText(s);
			}

			@Override
			public void afterTextChanged(Editable s) {
				// This runs after the edit, so the login ID ends up equal to the final ID text.
				// The watcher is attached only in new mode, where both fields stay editable.
				etmemberLoginID.setText(s);
			}
		};
	}

	private View.OnFocusChangeListener getMemberFCListener() {
		return new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On losing focus each field is checked with isnull false, so an empty field is
				// not reported here; only length and format are checked. The spinners and the
				// resign date are checked only on save.
				if (!hasFocus) {
					if (v.getId() == etmemberID.getId()) {
						memberidCheckAtPhone(false);
					} else if (v.getId() == etmemberfamNM.getId()) {
						memberFamNameCheckAtPhone(false);
					} else if (v.getId() == etmemberfirNM.getId()) {
						memberFirNameCheckAtPhone(false);
					} else if (v.getId() == etmemberLoginID.getId()) {
						memberloginidCheckAtPhone(false);
					} else if (v.getId() == etmemberEmail.getId()) {
						memberEmailCheckAtPhone(false);
					} else if (v.getId() == etmemberDefaultpwd.getId()) {
						memberdepwdCheckAtPhone(false);
					} else if (v.getId() == etmembersupusername.getId()) {
						membersupuserCheckAtPhone(false);
					}
				}
			}
		};
	}

	// 工号
	// isnull为true：判断输入框是否为空，false：不判断输入框是否为空
	private boolean memberidCheckAtPhone(boolean isnull) {
		boolean flag = false;
		// Checks run in a fixed order: empty (only when isnull is true), then the first character
		// must pass isStartLetter, then length. A 35-character ID that starts with a letter shows
		// the length message, is cut to 30 characters and returns false.
		if (isnull && StringUtil.isNullOrBlank(etmemberID.getText())) {
			DialogUtil.showMsgDailogTwo(MemberActivity.this, getResources()
					.getString(R.string.msg0307));
		} else if (!StringUtil.isNullOrBlank(etmemberID.getText())
				&& !StringUtil.isStartLetter(etmemberID.getText().toString())) {
			DialogUtil.showMsgDailogTwo(MemberActivity.this, getResources()
					.getString(R.string.msg0316));
		} else if (etmemberID.getText().toString().length() > 30) {
			DialogUtil.showMsgDailogTwo(MemberActivity.this, getResources()
					.getString(R.string.msg0308));
			etmemberID.setText(etmemberID.getText().toString().substring(0, 30));
		} else {
			flag = true;
		}
		return flag;
	}

	// 姓
	// isnull为true：判断输入框是否为空，false：不判断输入框是否为空
	private boolean memberFamNameCheckAtPhone(boolean isnull) {
		boolean flag = false;
		if (isnull && StringUtil.isNullOrBlank(etmemberfamNM.getText())) {
			DialogUtil.showMsgDailogTwo(MemberActivity.this, getResources()
					.getString(R.string.msg0282));
		} else if (etmemberfamNM.getText().toString().length() > 15) {
			DialogUtil.showMsgDailogTwo(MemberActivity.this, getResources()
					.getString(R.string.msg0309));
			etmemberfamNM.setText(etmemberfamNM.getText().toString().substring(
					0, 15));
		} else {
			flag = true;
		}
		return flag;
	}

	// 名
	// isnull为true：判断输入框是否为空，false：不判断输入框是否为空
	private boolean memberFirNameCheckAtPhone(boolean isnull) {
		boolean flag = false;
		if (isnull && StringUtil.isNullOrBlank(etmemberfirNM.getText())) {
			DialogUtil.showMsgDailogTwo(MemberActivity.this, getResources()
					.getString(R.string.msg0284));
		} else if (etmemberfirNM.getText().toString().length() > 15) {
			DialogUtil.showMsgDailogTwo(MemberActivity.this, getResources()
					.getString(R.string.msg0310));
			etmemberfirNM.setText(etmemberfirNM.getText().toString()
					.substring(0, 15));
		} else {
			flag = true;
		}
		return flag;
	}

	// 登录ID
	// isnull为true：判断输入框是否为空，false：不判断输入框是否为空
	private boolean memberloginidCheckAtPhone(boolean isnull) {
		boolean flag = false;
		if (isnull && StringUtil.isNullOrBlank(etmemberLoginID.getText())) {
			DialogUtil.showMsgDailogTwo(MemberActivity.this, getResources()
					.getString(R.string.msg0242));
		} else if (etmemberLoginID.getText().toString().length() > 40) {
			DialogUtil.showMsgDailogTwo(MemberActivity.this, getResources()
					.getString(R.string.msg0311));
			etmemberLoginID.setText(etmemberLoginID.getText().toString()
					.substring(0, 40));
		} else {
			flag = true;
		}
		return flag;
	}

	// 所属部门
	// isnull为true：判断是否未选择，false：不判断
	private boolean memberdeployCheckAtPhone(boolean isnull) {
		boolean flag = false;
		// Position 0 is the blank placeholder added in setSpinnerValue, so it counts as nothing
		// chosen.
		if (isnull && spmemberDeploy.getSelectedItemPosition() == 0) {
			DialogUtil.showMsgDailogTwo(MemberActivity.this, getResources()
					.getString(R.string.msg0323));
		} else {
			flag = true;
		}
		return flag;
	}

	// 职位
	// isnull为true：判断是否未选择，false：不判断
	private boolean memberpositionCheckAtPhone(boolean isnull) {
		boolean flag = false;
		if (isnull && spmemberPosition.getSelectedItemPosition() == 0) {
			DialogUtil.showMsgDailogTwo(MemberActivity.this, getResources()
					.getString(R.string.msg0324));
		} else {
			flag = true;
		}
		return flag;
	}

	// 雇佣方式
	// isnull为true：判断是否未选择，false：不判断
	private boolean memberemployCheckAtPhone(boolean isnull) {
		boolean flag = false;
		if (isnull && spmemberEmploy.getSelectedItemPosition() == 0) {
			DialogUtil.showMsgDailogTwo(MemberActivity.this, getResources()
					.getString(R.string.msg0325));
		} else {
			flag = true;
		}
		return flag;
	}

	// 邮箱(可以为空)
	private boolean memberEmailCheckAtPhone(boolean isnull) {
		// isnull is ignored: an empty email always passes, and only text that is filled in is
		// checked for length (up to 100) and then format.
		boolean flag = true;
		if (!StringUtil.isNullOrBlank(etmemberEmail.getText())) {
			if (etmemberEmail.getText().toString().length() > 100) {
				DialogUtil.showMsgDailogTwo(MemberActivity.this, getResources()
						.getString(R.string.msg0289));
				etmemberEmail.setText(etmemberEmail.getText().toString()
						.substring(0, 100));
				flag = false;
			} else if (!StringUtil.isEmail(etmemberEmail.getText().toString())) {
				DialogUtil.showMsgDailogTwo(MemberActivity.this, getResources()
						.getString(R.string.msg0285));
				flag = false;
			}
		}
		return flag;
	}

	// 缺省密码
	// isnull为true：判断输入框是否为空，false：不判断输入框是否为空
	private boolean memberdepwdCheckAtPhone(boolean isnull) {
		boolean flag = false;
		if (isnull && StringUtil.isNullOrBlank(etmemberDefaultpwd.getText())) {
			DialogUtil.showMsgDailogTwo(MemberActivity.this, getResources()
					.getString(R.string.msg0312));
		} else if (etmemberDefaultpwd.getText().toString().length() > 30) {
			DialogUtil.showMsgDailogTwo(MemberActivity.this, getResources()
					.getString(R.string.msg0313));
			etmemberDefaultpwd.setText(etmemberDefaultpwd.getText().toString()
					.substring(0, 30));
		} else {
			flag = true;
		}
		return flag;
	}

	// 补充用户名(长度和双字节检查)
	private boolean membersupuserCheckAtPhone(boolean isnull) {
		boolean flag = false;
		// isnull is ignored here. On save, the listener only calls this method when the field is
		// not empty.
		if (etmembersupusername.getText().toString().length() > 30) {
			DialogUtil.showMsgDailogTwo(MemberActivity.this, getResources()
					.getString(R.string.msg0321));
			etmembersupusername.setText(etmembersupusername.getText()
					.toString().substring(0, 30));
		} else if (!StringUtil.isDoubleByteString(etmembersupusername.getText()
				.toString())) {
			DialogUtil.showMsgDailogTwo(MemberActivity.this, getResources()
					.getString(R.string.msg0322));
		} else {
			flag = true;
		}
		return flag;
	}

	// 离职日期
	// isnull为true：判断输入框是否为空，false：不判断输入框是否为空
	private boolean memberResignDateCheckAtPhone(boolean isnull) {
		boolean flag = false;
		// Only checks that a date is present; the value comes from the date picker, which sets it
		// in year-month-day form.
		if (isnull && StringUtil.isNullOrBlank(etmemberResignDate.getText())) {
			DialogUtil.showMsgDailogTwo(MemberActivity.this, getResources()
					.getString(R.string.msg0330));
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * Wired only in new mode; in update mode the search view is hidden.
	 */
	private View.OnClickListener getMemberSearchListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MemberActivity.this,
						MemberSearchResultActivity.class);
				startActivity(intent);
			}
		};
	}

	private View.OnClickListener getMemberComebackListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
	}

	private View.OnClickListener getMemberToDeployListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MemberActivity.this,
						DeployActivity.class);
				intent.putExtra("frommember", true);
				// Sends the ID of the selected deploy (blank for the placeholder) so
				// DeployActivity can use it; the chosen ID comes back in onActivityResult.
				intent.putExtra("memberdeployid", StringUtil
						.changeNullToBlank(deployList.get(spmemberDeploy
								.getSelectedItemPosition()).getDeployID()));
				startActivityForResult(intent, REQUESTCODE);
			}
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (REQUESTCODE == requestCode && Activity.RESULT_OK == resultCode) {
			String mdeployid = data.getStringExtra("memberdeployid");
			// The list and adapter are rebuilt from the database with the placeholder re-added. A
			// new adapter resets the spinner to index 0, so the blank stays selected if the
			// returned ID matches no entry.
			deployList = msoHelper.getDeployList();
			deployList.add(0, new Deploy("", ""));
			List<String> dlist = new ArrayList<String>();
			for (int i = 0; i < deployList.size(); i++) {
				dlist.add(deployList.get(i).getDeployName());
			}
			ArrayAdapter<String> dadapter = new ArrayAdapter<String>(this,
					R.layout.member_spinner_style, dlist);
			spmemberDeploy.setAdapter(dadapter);
			for (int i = 0; i < deployList.size(); i++) {
				if (StringUtil.changeNullToBlank(mdeployid).equals(
						deployList.get(i).getDeployID())) {
					spmemberDeploy.setSelection(i);
				}
			}
		}
	}

	// 性别切换
	private RadioGroup.OnCheckedChangeListener getSexChangeListener() {
		return new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The chosen value is sent as "sexFlg" when saving; "" is used when neither button
				// is checked.
				if (checkedId == rbmemberBoy.getId()) {
					membersex = "0";
				} else if (checkedId == rbmemberGirl.getId()) {
					membersex = "1";
				} else {
					membersex = "";
				}
			}
		};
	}

	// 点击缺省密码按钮后的事件
	private View.OnClickListener getDefaultPwdListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnmemberdefpwd.setVisibility(View.GONE);
				etmemberDefaultpwd.setVisibility(View.VISIBLE);
				etmemberDefaultpwd.setFocusable(true);
				etmemberDefaultpwd.setFocusableInTouchMode(true);
				etmemberDefaultpwd.requestFocus();
			}
		};
	}

	// 离职,启用按钮变化
	private CompoundButton.OnCheckedChangeListener getResignChangeListener() {
		return new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Turning resign off clears and disables the date, so an active member is saved
				// with an empty "retirementDay".
				if (!isChecked) {
					etmemberResignDate.setText("");
					etmemberResignDate.setEnabled(false);
					// 启用
				} else {// 离职
					etmemberResignDate.setEnabled(true);
				}
			}
		};
	}

	// 离职日期选择
	private View.OnClickListener getResignDateListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 新建一个日历实例
				Calendar calendar = Calendar.getInstance();
				// 然后从这日历实例中创建一个日期对话框实例，并将上面的初始设定都传递进去
				Dialog dialog = new DatePickerDialog(MemberActivity.this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// DatePicker months count from 0, hence the +1. Parts are not
								// zero-padded: picking the 5th of March gives year + "-3-5".
								etmemberResignDate.setText(year + "-"
										+ (monthOfYear + 1) + "-" + dayOfMonth);
							}
						}, calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH));
				// 把日历对话框显示出来
				dialog.show();
			}
		};
	}

	// 第一步点完保存按钮后,在手机这里做第一步的输入验证
	private View.OnClickListener getMemberSaveListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks stop at the first failure, so the user sees one message at a time, in
				// field order from ID to email.
				if (!memberidCheckAtPhone(true)) {
					return;
				} else if (!memberFamNameCheckAtPhone(true)) {
					return;
				} else if (!memberFirNameCheckAtPhone(true)) {
					return;
				} else if (!memberloginidCheckAtPhone(true)) {
					return;
				} else if (!memberdeployCheckAtPhone(true)) {
					return;
				} else if (!memberpositionCheckAtPhone(true)) {
					return;
				} else if (!memberemployCheckAtPhone(true)) {
					return;
				} else if (!memberEmailCheckAtPhone(true)) {
					return;
				} 
				//修改画面
				if (member != null && !StringUtil.isNullOrBlank(member.getmID())) {
					// The resign date is required only when the resign switch is on.
					if (swmemberResign.isChecked()) {
						if (!memberResignDateCheckAtPhone(true)) {
							return;
						}
					}
					// The extra user name is optional; it is checked only when filled in.
					if (!StringUtil.isNullOrBlank(etmembersupusername.getText())
							&& !membersupuserCheckAtPhone(true)) {
						return;
					}
					isNetWork();
				} else {
					//新建画面时多一个验证
					if (memberdepwdCheckAtPhone(true)) {
						isNetWork();
					} else {
						return;
					}
				}
			}
		};
	}

	// 显示从服务器取得的新的会员id
	Handler mIDHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Code 0 means autoMemberID has just been set by getMemberIDList. The ID and the login
			// ID are both filled with it, and the new ID also sets the login ID through the
			// watcher.
			case 0:
				etmemberID.setText(StringUtil.changeNullToBlank(autoMemberID));
				etmemberLoginID.setText(StringUtil
						.changeNullToBlank(autoMemberID));
				break;
			// Every other code, including the 10, 12 and 13 sent on failure, is dropped, so the ID
			// fields stay as they were.
			default:
				break;
			}
		};
	};

	// 由NET判断是否正常启动
	private void memberidNetWork() {
		// Called after a successful save in new mode to fetch the next ID, but only if a network
		// is connected.
		if (NetUtils.isNetworkConnected(getApplicationContext())) {
			getMemberIDList();
		} else {
			mIDHandler.sendEmptyMessage(13);
		}
	}

	// 联网取得ID
	private void getMemberIDList() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url = "https://api.example/ajaxUser/XRRunScript.jsp?ServerScriptFlg=1&ServerScriptID=F20160303202953232";
					String jsonStr = HttpUtil.getDataFromService(url,
							MemberActivity.this);
					if (!StringUtil.isNullOrBlank(jsonStr)) {
						JSONObject jsonObject = new JSONObject(jsonStr);
						// The reply wraps the result as a JSON string under "r", which is parsed a
						// second time. An "errmsg" inside it means failure; otherwise "returnVal"
						// holds the new ID.
						if (jsonObject.has("r")) {
							jsonStr = jsonObject.getString("r");
							JSONObject jsonObject1 = new JSONObject(jsonStr);
							if (jsonObject1.has("errmsg")) {
								mIDHandler.sendEmptyMessage(10);
								return;
							} else {
								// autoMemberID is written on the worker thread before message 0 is
								// posted, so the handler reads the new value. memberHandler also
								// compares against it after a save.
								autoMemberID = jsonObject1.getString("returnVal");
								mIDHandler.sendEmptyMessage(0);
								return;
							}
						} else if (jsonObject.has("e")) {
							mIDHandler.sendEmptyMessage(10);
							return;
						} else {
							mIDHandler.sendEmptyMessage(12);
							return;
						}
					} else {
						mIDHandler.sendEmptyMessage(12);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					mIDHandler.sendEmptyMessage(12);
					return;
				}
			}
		}).start();
	}

	// 由NET判断是否正常启动
	private void isNetWork() {
		// 网络连通,启动后台服务
		if (NetUtils.isNetworkConnected(getApplicationContext())) {
			// The progress dialog is shown before the worker starts; memberHandler cancels it
			// whatever code comes back.
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getResources().getString(R.string.msg0127));
			progressDialog.show();
			saveMember();
		} else {
			// 网络连接失败
			memberHandler.sendEmptyMessage(13);

		}
	}

	/**
	 * Set by the save worker just before it sends code 10, and shown by memberHandler.
	 */
	String serviceErrMsg;
	
	/**
	 * Holds any "returnVal" other than "success" or "userIDRepeat"; it is set just before code 1
	 * and shown as a toast.
	 */
	String failMsg;

	Handler memberHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 所有情况都把progressDialog取消了
			if (progressDialog != null) {
				progressDialog.cancel();
			}
			switch (msg.what) {
			case 0:
				// The form is reset only in new mode, so the next member can be entered; in update
				// mode the values stay and only the message appears.
				if (member == null
						|| StringUtil.isNullOrBlank(member.getmID())) {
					// If the saved ID is still the one the server issued, a fresh ID is fetched
					// for the next entry. If the user typed their own, both ID fields are cleared
					// instead.
					if (StringUtil.changeNullToBlank(etmemberID.getText())
							.equals(autoMemberID)) {
						memberidNetWork();
					} else {
						etmemberID.setText("");
						etmemberLoginID.setText("");
					}
					etmemberfamNM.setText("");
					etmemberfirNM.setText("");
					spmemberDeploy.setSelection(0);
					// Same positions as the new-mode defaults in onStart; the default password is
					// cleared rather than filled again.
					spmemberPosition.setSelection(2);
					spmemberEmploy.setSelection(1);
					rbmemberBoy.setChecked(true);
					etmemberEmail.setText("");
					etmemberDefaultpwd.setText("");
				}
				DialogUtil.showMsgDailogTwo(MemberActivity.this, getResources()
						.getString(R.string.msg0066));
				break;
			case 1:
				Toast.makeText(MemberActivity.this, failMsg,Toast.LENGTH_SHORT).show();
				break;
			// Code 9 comes from a "userIDRepeat" reply.
			case 9:
				DialogUtil.showMsgDailogTwo(MemberActivity.this, getResources()
						.getString(R.string.msg0290));
				break;
			case 10:
				DialogUtil.showMsgDailogTwo(MemberActivity.this,serviceErrMsg);
				break;
			case 12:
				DialogUtil.showMsgDailogTwo(MemberActivity.this, getResources()
						.getString(R.string.msg0137));
				break;
			case 13:
				DialogUtil.showMsgDailogTwo(MemberActivity.this, getResources()
						.getString(R.string.msg0134));
				break;
			default:
				break;
			}
		};
	};

	private void saveMember() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 修改画面 mode = 1, 新建画面 mode = 2
					String url = "https://api.example/ajaxUser/XRRunScript.jsp?ServerScriptFlg=1&ServerScriptID=F20160223132842892";
					Map<String, String> params = new HashMap<String, String>();
					// Spinner positions index into the lists directly; the placeholder at position
					// 0 sends an empty ID.
					params.put("txt3", StringUtil
							.changeNullToBlank(etmemberID.getText()));
					// Family and first names are joined with one space: "Li" and "Wei" give "Li
					// Wei", and an empty first name gives "Li ".
					params.put("txt6", StringUtil.changeNullToBlank(
							etmemberfamNM.getText())
							+ " "
							+ StringUtil.changeNullToBlank(
									etmemberfirNM.getText()));
					params.put("txt61", StringUtil
							.changeNullToBlank(etmemberEmail.getText()));
					params.put("drp12", StringUtil.changeNullToBlank(deployList
							.get(spmemberDeploy.getSelectedItemPosition())
							.getDeployID()));
					params.put("drp28", StringUtil.changeNullToBlank(posList
							.get(spmemberPosition.getSelectedItemPosition())
							.getPositionID()));
					params.put("rdo18", StringUtil.changeNullToBlank(employList
							.get(spmemberEmploy.getSelectedItemPosition())
							.getEmployID()));
					params.put("LASTNAME", StringUtil
							.changeNullToBlank(etmemberfamNM.getText()));
					params.put("FIRSTNAME", StringUtil
							.changeNullToBlank(etmemberfirNM.getText()));
					params.put("txt75", StringUtil
							.changeNullToBlank(etmemberLoginID.getText()));
					params.put("password", StringUtil
							.changeNullToBlank(etmemberDefaultpwd.getText()));
					params.put("sexFlg", membersex);
					if (member != null
							&& !StringUtil.isNullOrBlank(member.getmID())) {
						params.put("mode", "1");
						params.put("overworktime", StringUtil
								.changeNullToBlank(etmemberChaoguo.getText()));
						params.put("minworktime", StringUtil
								.changeNullToBlank(etmemberDiyu.getText()));
						// Index 0 and index 1 both send "0"; index k above 0 sends k - 1.
						if (spmemberQinwulb.getSelectedItemPosition() == 0) {
							params.put("rdo15", "0");
						} else {
							params.put("rdo15", String.valueOf(spmemberQinwulb
									.getSelectedItemPosition() - 1));
						}
						// ckb44 and ckb77 are always opposite: "1"/"0" when resign is on, "0"/"1"
						// when it is off.
						if (swmemberResign.isChecked()) {
							params.put("ckb44", "1");
							params.put("ckb77", "0");
						} else {
							params.put("ckb44", "0");
							params.put("ckb77", "1");
						}
						params.put("retirementDay", StringUtil
								.changeNullToBlank(etmemberResignDate.getText()));
						params.put("txt9", StringUtil
								.changeNullToBlank(etmembersupusername.getText()));
					} else {
						// New mode sends only mode "2" and fixed values for ckb44 and rdo15. The
						// overtime, minimum time, resign date and extra user name fields are not
						// sent.
						params.put("mode", "2");
						params.put("ckb44", "0");
						params.put("rdo15", "0");
					}
					String jsonStr = HttpUtil.sendGrdData(url, params,
							MemberActivity.this);
					if (!StringUtil.isNullOrBlank(jsonStr)) {
						JSONObject jsonObject = new JSONObject(jsonStr);
						// The reply has "r" holding a JSON string. Inside it, "returnVal" leads to
						// codes 0, 9 or 1; without it, "errmsg" leads to 10, and anything else to
						// 12. A top-level "e" also leads to 10, with its text as the message.
						if (jsonObject.has("r")) {
							jsonStr = jsonObject.getString("r");
							JSONObject jsonObject1 = new JSONObject(jsonStr);
							if (jsonObject1.has("returnVal")) {
								jsonStr = jsonObject1.getString("returnVal");
								if ("success".equals(jsonStr)) {
									memberHandler.sendEmptyMessage(0);
									return;
								} else if("userIDRepeat".equals(jsonStr)){
									memberHandler.sendEmptyMessage(9);
									return;
								} else {
									failMsg = jsonStr;
									memberHandler.sendEmptyMessage(1);
									return;
								}
							} else {
								if (jsonObject1.has("errmsg")) {
									serviceErrMsg = jsonObject1.getString("errmsg");
									memberHandler.sendEmptyMessage(10);
									return;
								} else {
									memberHandler.sendEmptyMessage(12);
									return;
								}
							}
						} else if (jsonObject.has("e")) {
							serviceErrMsg = jsonObject.getString("e");
							memberHandler.sendEmptyMessage(10);
							return;
						} else {
							memberHandler.sendEmptyMessage(12);
							return;
						}
					} else {
						memberHandler.sendEmptyMessage(12);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					memberHandler.sendEmptyMessage(12);
					return;
				}
			}
		}).start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.member, menu);
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only a touch-down can hide the keyboard; the event is then passed on normally, so the
		// touched view still gets it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					// Hides the keyboard when the touch falls outside the focused text field, so
					// tapping elsewhere on the form closes it.
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// Non-down events go to the window first, then to onTouchEvent if the window does not
		// handle them.
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	public boolean isShouldHideInput(View v, MotionEvent event) {
		// Only a focused EditText is considered; null or any other view never causes the keyboard
		// to be hidden.
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// Strict comparisons mean a touch exactly on an edge counts as outside. For a field at
			// left 10 and width 100, x = 50 returns false and x = 120 returns true.
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// In update mode Back simply closes the screen. In new mode it opens
			// LogOutDlog.logoutdlog instead, and the key is consumed either way.
			if (member != null
					&& !StringUtil.isNullOrBlank(member.getmID())) {
				finish();
			} else {
				LogOutDlog.logoutdlog(MemberActivity.this);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
