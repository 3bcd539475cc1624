/*
 * Creates or edits one daily report with up to nine attachments. onCreate fills three linked
 * spinners (company, its sites, then a site's tasks) and the time spinners from the report passed
 * in. It also lists the report's current attachments in the static RibaoFiles.tempSelect, which
 * the grid adapter, the picker result and saveRibao all read and change. Saving runs check(),
 * posts the report on a worker thread, and on success rbdcHandler starts the uploads. Each upload
 * callback links one file to a slot and counts down uploadCount; at zero, or when nothing was to
 * be uploaded, the screen returns the date and an update flag to its caller.
 */
package com.zalvevan.android.furinsta.ribao;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvevan.android.core.pic.UpDownLoadFile;
import com.zalvevan.android.core.util.service.NetUtils;
import com.zalvevan.android.dialogzd.CustAlertView;
import com.zalvevan.android.furinsta.bean.FilesItem;
import com.zalvevan.android.furinsta.bean.MsagyouNaiyou;
import com.zalvevan.android.furinsta.bean.QuyinHuiSheInfo;
import com.zalvevan.android.furinsta.bean.RibaoInfo;
import com.zalvevan.android.furinsta.bean.XianChangInfo;
import com.zalvevan.android.furinsta.constant.AdPageID;
import com.zalvevan.android.furinsta.constant.FileFormatConstant;
import com.zalvevan.android.furinsta.constant.IntentCodeConstant;
import com.zalvevan.android.furinsta.constant.PhotoConstant;
import com.zalvevan.android.furinsta.mainactivity.RibaoSearchResultActivity;
import com.zalvevan.android.furinsta.tools.AdCommon;
import com.zalvevan.android.furinsta.tools.HttpUtil;
import com.zalvevan.android.furinsta.tools.OtherTools;
import com.zalvevan.android.furinsta.tools.StringUtil;
import com.zalvevan.ikintai.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/*
 * 日報 - 入力・更新（添付ファイル最大9件）
 */
public class RibaoDetailedChangeActivity extends Activity {

	/**
	 * Caps the grid: with eight files the ninth cell is the add cell, and with nine files there is
	 * no add cell.
	 */
	private static final int MAXFILES = 9;

	public Spinner spribaogkhuishe;
	public Spinner spribaoxianchang;
	public Spinner spribaozyqufen;
	public Spinner spribaosytime;
	public Spinner spribaozytime;
	public EditText etribaoneirong;
	public GridView gvrbdcfiles;
	public TextView tvribaosave;
	private TextView tvribaodate;

	/**
	 * The report passed in; a new report gets its number after saving, and the report goes back to
	 * the caller.
	 */
	private RibaoInfo ribaoInfo;
	/**
	 * Date as year-month-day text; the date picker changes it and it is sent as kinmuDate_0.
	 */
	private String qinwuDate;
	private List<QuyinHuiSheInfo> huisheList;
	private List<XianChangInfo> xianchangList;
	private List<MsagyouNaiyou> zuoyeList;
	private List<String> workTimeList;
	// The company and site whose sites and tasks the spinners below them list now.
	private String shownHuisheID;
	/**
	 * Both IDs guard the selection listeners, so a spinner callback for the item already shown
	 * does not rebuild and clear the lists below it.
	 */
	private String shownXianchangID;
	// Names of the attachments the report already has on the server.
	private List<String> oldFiles = new ArrayList<String>();
	// New attachments to upload once the report is saved, and the slot (FILE1..FILE9) of each.
	private List<FilesItem> newFiles = new ArrayList<FilesItem>();
	private List<String> newFileCodes = new ArrayList<String>();
	/**
	 * Uploads still to be confirmed; set before any upload starts and decremented by each message
	 * 1.
	 */
	private int uploadCount;
	private RbdcGridAdapter gridAdapter;
	private ProgressDialog progressDialog;
	private String serviceErrMsg;
	private CustAlertView custAlertView;

	/**
	 * 0 saved (uploads follow), 1 one uploaded file linked (obj: an error text or null), 10 server
	 * message, 12 generic error, 13 no network.
	 */
	Handler rbdcHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 0 arrives once the report is saved and its number is known; the dialog stays
			// up through the uploads.
			case 0:
				uploadFiles();
				break;
			case 1:
				// A failed link is reported but still counts down, so the screen closes once every
				// upload has answered, whether or not each one succeeded.
				if (msg.obj != null) {
					Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				}
				uploadCount--;
				if (uploadCount == 0) {
					finishWithResult();
				}
				break;
			case 10:
				// cancel() relies on save() having created the dialog before any of these codes
				// are sent.
				progressDialog.cancel();
				Toast.makeText(getApplicationContext(), serviceErrMsg, Toast.LENGTH_SHORT).show();
				break;
			case 12:
				progressDialog.cancel();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg0137), Toast.LENGTH_SHORT).show();
				break;
			case 13:
				progressDialog.cancel();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg0134), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_ribao_detailed_change);
		tvribaodate = (TextView) findViewById(R.id.tv_ribao_detailed_change_date);
		spribaogkhuishe = (Spinner) findViewById(R.id.sp_ribao_detailed_change_huishe);
		spribaoxianchang = (Spinner) findViewById(R.id.sp_ribao_detailed_change_xianchang);
		spribaozyqufen = (Spinner) findViewById(R.id.sp_ribao_detailed_change_zuoyequfen);
		spribaosytime = (Spinner) findViewById(R.id.sp_ribao_detailed_change_starttime);
		spribaozytime = (Spinner) findViewById(R.id.sp_ribao_detailed_change_endtime);
		etribaoneirong = (EditText) findViewById(R.id.et_ribao_detailed_change_neirong);
		gvrbdcfiles = (GridView) findViewById(R.id.gv_ribao_detailed_change_files);
		tvribaosave = (TextView) findViewById(R.id.tv_ribao_detailed_change_save);

		// 新規は日付だけの日報、更新は一覧の日報を受け取る
		ribaoInfo = (RibaoInfo) getIntent().getSerializableExtra(IntentCodeConstant.RESPONSE_ONE);
		// A null date on the report becomes blank.
		qinwuDate = StringUtil.changeNullToBlank(ribaoInfo.getQinwuDate());
		tvribaodate.setText(qinwuDate);
		tvribaodate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePicker();
			}
		});

		huisheList = IkintaiInitialListData.getqyhuisheList(this);
		IkintaiInitialListData.setspinnerAdpter(this, spribaogkhuishe, IkintaiInitialListData.getqyhuisheshowData(huisheList));
		// The list index doubles as the spinner position because the spinner is filled from this
		// same list; with no matching ID the spinner keeps its first item, which check() rejects.
		for (int i = 0; i < huisheList.size(); i++) {
			if (huisheList.get(i).getQuyinHuisheID().equals(ribaoInfo.getKaishaId())) {
				spribaogkhuishe.setSelection(i);
			}
		}
		// Sites and tasks are listed for the report's own company and site, with its values
		// selected; a new report has none of these, so both lists are built for blank IDs.
		showXianchang(StringUtil.changeNullToBlank(ribaoInfo.getKaishaId()), ribaoInfo.getGembaid());
		showZuoye(StringUtil.changeNullToBlank(ribaoInfo.getGembaid()), ribaoInfo.getTaskid());
		workTimeList = IkintaiInitialListData.getWorkTimeList(this);
		IkintaiInitialListData.setspinnerAdpter(this, spribaosytime, workTimeList);
		IkintaiInitialListData.setspinnerAdpter(this, spribaozytime, workTimeList);
		// indexOf gives -1 for a time not in the list, and Math.max turns that into position 0,
		// which check() refuses.
		spribaosytime.setSelection(Math.max(0, workTimeList.indexOf(StringUtil.changeNullToBlank(ribaoInfo.getStartTime()))));
		spribaozytime.setSelection(Math.max(0, workTimeList.indexOf(StringUtil.changeNullToBlank(ribaoInfo.getEndTime()))));
		etribaoneirong.setText(StringUtil.changeNullToBlank(ribaoInfo.getTaskDetail()));

		spribaogkhuishe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String huisheID = huisheList.get(position).getQuyinHuisheID();
				// The first call reports the selection made above, which the lists already show.
				if (!huisheID.equals(shownHuisheID)) {
					// A different company clears both lower choices: its sites are listed with
					// none selected, and the task list is built for no site.
					showXianchang(huisheID, "");
					showZuoye("", "");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		spribaoxianchang.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String xianchangID = xianchangList.get(position).getXianchangID();
				// The same guard as for the company, so the first callback keeps the report's task
				// selected.
				if (!xianchangID.equals(shownXianchangID)) {
					showZuoye(xianchangID, "");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// 既存の添付ファイル
		RibaoFiles.tempSelect.clear();
		for (String path : RibaoFiles.getdownFilesPathList(ribaoInfo)) {
			String name = new File(path).getName();
			// Only the name is kept; saveRibao uses these names to tell files already on the
			// server from new ones.
			oldFiles.add(name);
			RibaoFiles.tempSelect.add(RibaoFiles.getfilesitem(this, name));
		}
		gridAdapter = new RbdcGridAdapter(this);
		gvrbdcfiles.setAdapter(gridAdapter);
		gvrbdcfiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the cell after the files reacts to a tap; file cells are removed through
				// their delete icon.
				if (position == RibaoFiles.tempSelect.size()) {
					showFileDialog();
				}
			}
		});

		tvribaosave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		// A blank report number means a new report, and that decides which ad page is requested.
		getAdFromService(StringUtil.isNullOrBlank(ribaoInfo.getSagyouNo()) ? AdPageID.RIBAONEWPAGEID : AdPageID.RIBAOUPDATEPAGEID);
		showsteptutorial();
	}

	/** The sites of one company, with siteID selected when it is among them. */
	private void showXianchang(String huisheID, String siteID) {
		// The company is recorded first, so the listener recognizes the coming selection as
		// already shown.
		shownHuisheID = huisheID;
		xianchangList = IkintaiInitialListData.getxianchangListByHuisheID(this, huisheID);
		IkintaiInitialListData.setspinnerAdpter(this, spribaoxianchang, IkintaiInitialListData.getxianchangshowData(xianchangList));
		// If no site matches, the spinner stays on its first item.
		for (int i = 0; i < xianchangList.size(); i++) {
			if (xianchangList.get(i).getXianchangID().equals(siteID)) {
				spribaoxianchang.setSelection(i);
			}
		}
	}

	/** The tasks of one site, with taskID selected when it is among them. */
	private void showZuoye(String xianchangID, String taskID) {
		shownXianchangID = xianchangID;
		zuoyeList = IkintaiInitialListData.getzuoyeListByxianchangID(this, xianchangID);
		IkintaiInitialListData.setspinnerAdpter(this, spribaozyqufen, IkintaiInitialListData.getzuoyeshowData(zuoyeList));
		for (int i = 0; i < zuoyeList.size(); i++) {
			if (zuoyeList.get(i).getKeySagyouId().equals(taskID)) {
				spribaozyqufen.setSelection(i);
			}
		}
	}

	/**
	 * 分步指导: the entry steps run only when the report tab's tutorial menu was not skipped; at
	 * their end CustAlertView closes this screen.
	 */
	public void showsteptutorial() {
		// Reads the list screen's static flag, so the choice made there carries over to this
		// screen.
		if (RibaoSearchResultActivity.skipflg == 0) {
			custAlertView = new CustAlertView(RibaoDetailedChangeActivity.this, 3, "");
			tvribaosave.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// The listener removes itself on the first layout pass, so the step tutorial
					// starts once, after the save button has a place on screen.
					tvribaosave.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					custAlertView.stepActionData();
				}
			});
		}
	}

	private void getAdFromService(String pageid) {
		AdCommon adCommon = new AdCommon();
		Map<String, String> param = new HashMap<String, String>();
		param.put("pageid", pageid);
		adCommon.setContext(RibaoDetailedChangeActivity.this);
		adCommon.setParam(param);
		adCommon.setUrl("https://www.service.example/ajaxUser/XRRunScriptFixUser.jsp");
		adCommon.getAdInfo();
	}

	private void showDatePicker() {
		Calendar cal = Calendar.getInstance();
		// A date that does not split into three parts leaves the picker on today.
		String[] ss = qinwuDate.split("-");
		if (ss.length == 3) {
			// Calendar months start at 0, so month 3 in the text becomes index 2 here, and a
			// picked month is raised by one again.
			cal.set(Integer.parseInt(ss[0]), Integer.parseInt(ss[1]) - 1, Integer.parseInt(ss[2]));
		}
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// Padding to four, two and two digits keeps the year-month-day shape that the
				// split above expects.
				qinwuDate = String.format("%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
				tvribaodate.setText(qinwuDate);
			}
		}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
	}

	/** 添付ファイルの種類: a photo, a video, or a recording. */
	private void showFileDialog() {
		new AlertDialog.Builder(this).setItems(R.array.ribao_file_kinds, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent;
				int requestCode;
				// Item 0 picks an image and item 1 a video from any app that offers content; any
				// other item asks for a sound recording.
				if (which == 0) {
					intent = new Intent(Intent.ACTION_GET_CONTENT).setType(FileFormatConstant.FILETYPEIMAGE);
					requestCode = IntentCodeConstant.REQUEST_IMAGE;
				} else if (which == 1) {
					intent = new Intent(Intent.ACTION_GET_CONTENT).setType(FileFormatConstant.FILETYPEVIDEO);
					requestCode = IntentCodeConstant.REQUEST_VIDEO_CHOOSE;
				} else {
					intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
					requestCode = IntentCodeConstant.REQUEST_VOICE_RECORDING;
				}
				try {
					startActivityForResult(intent, requestCode);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.ribao_no_app), Toast.LENGTH_SHORT).show();
				}
			}
		}).show();
	}

	/** A picked or recorded file is copied into the app's folder under a new name of its kind. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or a result without a content URI, changes nothing.
		if (RESULT_OK != resultCode || data == null || data.getData() == null) {
			return;
		}
		String suffix;
		String type;
		if (requestCode == IntentCodeConstant.REQUEST_IMAGE) {
			suffix = FileFormatConstant.IMAGESUFFIX;
			type = FileFormatConstant.IMAGE;
		} else if (requestCode == IntentCodeConstant.REQUEST_VIDEO_CHOOSE) {
			suffix = FileFormatConstant.VIDEOSUFFIX;
			type = FileFormatConstant.VIDEO;
		} else if (requestCode == IntentCodeConstant.REQUEST_VOICE_RECORDING) {
			suffix = FileFormatConstant.VOICESUFFIX;
			type = FileFormatConstant.VOICE;
		} else {
			return;
		}
		try {
			// The content is copied under a fresh name into the app's folder, so the upload later
			// reads a plain file path rather than the picker's URI.
			File file = new File(PhotoConstant.FILEPATH, PhotoConstant.generatesFileName() + suffix);
			OtherTools.copyFile(getContentResolver().openInputStream(data.getData()), file);
			FilesItem filesItem = new FilesItem();
			filesItem.setFilePath(file.getPath());
			filesItem.setFilenm(file.getName());
			filesItem.setFileType(type);
			filesItem.setBitmap(RibaoFiles.getbitmap(this, file.getPath()));
			// Adding it to the shared list shows it in the grid, and on save it counts as new
			// because its name is not among the old files.
			RibaoFiles.tempSelect.add(filesItem);
			gridAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg0137), Toast.LENGTH_SHORT).show();
		}
	}

	/** The first rule the form breaks, or null. */
	private String check() {
		// Position 0 of each spinner counts as no choice.
		if (spribaogkhuishe.getSelectedItemPosition() <= 0 || spribaoxianchang.getSelectedItemPosition() <= 0
				|| spribaozyqufen.getSelectedItemPosition() <= 0 || spribaosytime.getSelectedItemPosition() <= 0
				|| spribaozytime.getSelectedItemPosition() <= 0) {
			return getResources().getString(R.string.ribao_check_select);
		}
		String start = workTimeList.get(spribaosytime.getSelectedItemPosition());
		String end = workTimeList.get(spribaozytime.getSelectedItemPosition());
		// Times are compared as strings, so for zero-padded HH:mm values "09:30" sorts before
		// "17:00"; an end equal to or earlier than the start is refused.
		if (end.compareTo(start) <= 0) {
			return getResources().getString(R.string.ribao_check_time);
		}
		if (StringUtil.isNullOrBlank(etribaoneirong.getText())) {
			return getResources().getString(R.string.ribao_check_neirong);
		}
		return null;
	}

	private void save() {
		String err = check();
		if (err != null) {
			Toast.makeText(getApplicationContext(), err, Toast.LENGTH_SHORT).show();
			return;
		}
		// The dialog is shown before the network check, so every outcome, no network included, is
		// closed by the handler.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.msg0127));
		progressDialog.show();
		if (NetUtils.isNetworkConnected(getApplicationContext())) {
			saveRibao();
		} else {
			rbdcHandler.sendEmptyMessage(13);
		}
	}

	/**
	 * Sends the report as row 0 of RIBAOSAVE. Kept attachments take the first slots; the new ones
	 * the slots after them and are uploaded once the report has its number.
	 */
	private void saveRibao() {
		final Map<String, String> params = new HashMap<String, String>();
		// The service takes a row count and fields with a _0 suffix; this screen always sends one
		// row.
		params.put("cnt", "1");
		params.put("kinmuDate_0", qinwuDate);
		// A blank number makes the service treat this as a new report.
		params.put("sagyouNo_0", StringUtil.changeNullToBlank(ribaoInfo.getSagyouNo()));
		params.put("quyin_0", huisheList.get(spribaogkhuishe.getSelectedItemPosition()).getQuyinHuisheID());
		params.put("xianch_0", xianchangList.get(spribaoxianchang.getSelectedItemPosition()).getXianchangID());
		params.put("zhizh_0", zuoyeList.get(spribaozyqufen.getSelectedItemPosition()).getKeySagyouId());
		params.put("stattime_0", workTimeList.get(spribaosytime.getSelectedItemPosition()));
		params.put("endtime_0", workTimeList.get(spribaozytime.getSelectedItemPosition()));
		params.put("zuoyen_0", etribaoneirong.getText().toString());
		// Both lists are cleared on each save, so a retry after a failure rebuilds them from the
		// current attachments.
		newFiles.clear();
		newFileCodes.clear();
		// Slots are numbered from 1 across both loops. With old files a.jpg and b.jpg kept and one
		// new file added, the old ones go to file1_0 and file2_0 and the new one is given FILE3.
		// Removing an old file frees its slot, so the kept ones move up.
		int slot = 1;
		for (FilesItem fi : RibaoFiles.tempSelect) {
			if (oldFiles.contains(fi.getFilenm())) {
				params.put("file" + slot + "_0", fi.getFilenm());
				slot++;
			}
		}
		for (FilesItem fi : RibaoFiles.tempSelect) {
			if (!oldFiles.contains(fi.getFilenm())) {
				newFiles.add(fi);
				newFileCodes.add("FILE" + slot);
				slot++;
			}
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = "https://www.service.example/ajaxUser/XRRunScript.jsp?ServerScriptFlg=1&ServerScriptID=F20160329174541209";
				try {
					String result = HttpUtil.sendGrdData(url, params, RibaoDetailedChangeActivity.this);
					// An empty reply is a generic error.
					if (StringUtil.isNullOrBlank(result)) {
						rbdcHandler.sendEmptyMessage(12);
						return;
					}
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("r")) {
						JSONObject jo = new JSONObject(jsonObject.getString("r"));
						if (jo.has("errmsg")) {
							serviceErrMsg = jo.getString("errmsg");
							rbdcHandler.sendEmptyMessage(10);
						} else if (jo.has("msg") && "success".equals(jo.getString("msg"))) {
							// "sagyouNos" lists the saved numbers after a leading comma.
							ribaoInfo.setSagyouNo(jo.getString("sagyouNos").substring(1).split(",")[0]);
							rbdcHandler.sendEmptyMessage(0);
						} else {
							rbdcHandler.sendEmptyMessage(12);
						}
					} else if (jsonObject.has("e")) {
						serviceErrMsg = jsonObject.getString("e");
						rbdcHandler.sendEmptyMessage(10);
					} else {
						rbdcHandler.sendEmptyMessage(12);
					}
				} catch (Exception e) {
					e.printStackTrace();
					rbdcHandler.sendEmptyMessage(12);
				}
			}
		}).start();
	}

	/** Uploads the new attachments; each finished upload comes back through uploadFile. */
	private void uploadFiles() {
		List<UpDownLoadFile> uploads = new ArrayList<UpDownLoadFile>();
		for (int i = 0; i < newFiles.size(); i++) {
			File file = new File(newFiles.get(i).getFilePath());
			// UpDownLoadFile skips a missing or empty file without calling back.
			if (file.exists() && file.length() > 0) {
				UpDownLoadFile udlFile = new UpDownLoadFile();
				udlFile.setContext(this);
				udlFile.setFilesItem(newFiles.get(i));
				udlFile.setDailygridID(ribaoInfo.getSagyouNo());
				udlFile.setFilecode(newFileCodes.get(i));
				uploads.add(udlFile);
			}
		}
		// The count is set before any upload starts, and the callbacks reach the handler on the
		// main thread only after this method returns.
		uploadCount = uploads.size();
		// With nothing to upload, the save is complete at once.
		if (uploadCount == 0) {
			finishWithResult();
			return;
		}
		for (UpDownLoadFile udlFile : uploads) {
			udlFile.uploadFile();
		}
	}

	/** 上传完成: links the uploaded file to slot filecode of report dailygridID (RIBAOFILENAMEUPDATE). */
	public void uploadFile(final String dailygridID, final String filecode, final String sAttachID) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = "https://www.service.example/ajaxUser/XRRunScript.jsp?ServerScriptFlg=1&ServerScriptID=F20160323151151862";
				// The error defaults to the generic text, and only a "success" returnVal clears
				// it, so an unexpected or unparsable reply still counts as a failure.
				String err = getResources().getString(R.string.msg0137);
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("sagyouNo", dailygridID);
					params.put("fileCode", filecode);
					params.put("attachID", sAttachID);
					String result = HttpUtil.sendGrdData(url, params, RibaoDetailedChangeActivity.this);
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("r")) {
						JSONObject jo = new JSONObject(jsonObject.getString("r"));
						if (jo.has("errmsg")) {
							err = jo.getString("errmsg");
						} else if (jo.has("returnVal") && "success".equals(jo.getString("returnVal"))) {
							err = null;
						}
					} else if (jsonObject.has("e")) {
						err = jsonObject.getString("e");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// One message is sent per upload, success or not, so each upload counts down once.
				rbdcHandler.obtainMessage(1, err).sendToTarget();
			}
		}).start();
	}

	/** Back to the caller with the report's date and "updated". */
	private void finishWithResult() {
		progressDialog.cancel();
		// The report takes the date, possibly changed, before being returned.
		ribaoInfo.setQinwuDate(qinwuDate);
		Intent intent = new Intent();
		intent.putExtra(IntentCodeConstant.RESPONSE_ONE, ribaoInfo);
		// RESPONSE_TWO set to true is what makes the list screen reload.
		intent.putExtra(IntentCodeConstant.RESPONSE_TWO, true);
		setResult(RESULT_OK, intent);
		finish();
	}

	/** The attachments, then an "add" cell while fewer than nine are attached. */
	public class RbdcGridAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public RbdcGridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// One cell per attachment plus the add cell, capped at nine: 3 files give 4 cells, and
			// 9 files give 9 cells with no add cell.
			return Math.min(RibaoFiles.tempSelect.size() + 1, MAXFILES);
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.item_grida_image);
			ImageView delimage = (ImageView) convertView.findViewById(R.id.item_grida_delete_image);
			// The cell just past the last file is the add cell.
			if (position == RibaoFiles.tempSelect.size()) {
				image.setImageResource(R.drawable.image_add);
				delimage.setVisibility(View.GONE);
			} else {
				FilesItem fi = RibaoFiles.tempSelect.get(position);
				if (fi.getBitmap() != null) {
					image.setImageBitmap(fi.getBitmap());
				} else {
					image.setImageResource(R.drawable.loading_icon);
				}
				delimage.setVisibility(View.VISIBLE);
				delimage.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Removes by position from the shared list; a removed old file is then
						// left out of the fileN_0 fields when saving.
						RibaoFiles.tempSelect.remove(position);
						notifyDataSetChanged();
					}
				});
			}
			return convertView;
		}
	}
}
