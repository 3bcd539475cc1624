/*
 * Drives the daily check-in screen: on start it fetches today's shift record from the server on a
 * worker thread, stores it in local SQLite and SharedPreferences, and then fills the date,
 * weekday, shift spinner and time fields from that local copy. Pressing the check-in button
 * (outFlg "0") or the reason button (outFlg "1") posts location, shift and flags to the server
 * from a background thread. The reply is mapped to a what-code for chuqinHandler, which updates
 * the UI on the main thread. A "belate" reply opens a dialog for a reason and an optional photo,
 * then resends with lateFlag "1". Fields such as qindaiID, outFlg, lateResonString and
 * latetianfuID are written by the listeners and read by the worker threads.
 */
package com.zalvevan.android.furinsta.mainactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.zalvevan.android.core.pic.SavePhoto;
import com.zalvevan.android.dialogzd.CustAlertView;
import com.zalvevan.android.furinsta.IkintaiCalendar.CalendarQindaiActivity;
import com.zalvevan.android.furinsta.bean.QinDai;
import com.zalvevan.android.furinsta.bean.QinDaiQuFen;
import com.zalvevan.android.furinsta.constant.CacheConstant;
import com.zalvevan.android.furinsta.customizeview.CircularImageView;
import com.zalvevan.android.furinsta.expense.PhotoChooseActivity;
import com.zalvevan.android.furinsta.tools.AdCommon;
import com.zalvevan.android.furinsta.tools.DatesChange;
import com.zalvevan.android.furinsta.tools.HttpUtil;
import com.zalvevan.android.furinsta.tools.KintaiApplication;
import com.zalvevan.android.furinsta.tools.LogOutDlog;
import com.zalvevan.android.furinsta.tools.MySQLiteOpenHelper;
import com.zalvevan.android.furinsta.tools.PortraitFromService;
import com.zalvevan.android.furinsta.tools.StringUtil;
import com.zalvevan.android.furinsta.tools.UserTools;
import com.zalvevan.android.googlemap.IkintaiLocation;
import com.zalvevan.ikintai.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the lint warning for the anonymous Handler fields below, which are inner classes
 * holding a reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class ChuqinActivity extends Activity {
    CircularImageView ivaccountportrait;
    public ImageView ivCalendar;// 日历页
    //出勤画面
    TextView dateTextView;
    TextView weekTextView;
    EditText cqtimEditText;
    public Button cqButton;
    public Button zqButton;
    public Spinner cqqindaiSpinner;
    EditText zhixingReason;
    TextView userNameTextView;
    CustAlertView custAlertView;
    public ImageView holidayImage;// 假日

    AlertDialog.Builder build;
    static AlertDialog alertDialog;
    /**
     * Static and public so the tutorial dialog code can read it; set to 0 when the tutorial is
     * shown and to 1 when it is dismissed.
     */
    public static int skipflg = 0;// jump Flg if 0:not skip 1:skip
    ProgressDialog progressDialog;
    //成员变量
    double longitude = 0;// 地点信息（经度）
    double latidute = 0;// 地点信息（纬度）
    /**
     * Sent to the server as outFlg; the reason button sets it to "1" and the check-in button sets
     * it to "0" before each request.
     */
    String outFlg = "0";// 出勤 0， 执行 1
    String phoneID;
    /**
     * Shift ID sent as kintai_id; overwritten by the spinner selection and by the shift stored in
     * today's local record.
     */
    String qindaiID = "1";//default qindai id
    String chureason = "";// 执行出勤理由 前画面输入
    /**
     * Reason read back from the local record, used to prefill the reason dialog; compared against
     * "" and the literal "null".
     */
    String chureason1 = "";// 执行出勤理由 后画面取得
    /**
     * Holds the raw response first, then the extracted value such as an eight-character time, or a
     * status word like "belate".
     */
    String chuqinTime = null;// 出勤时间 后画面取得
    String tuiqinTime = null;// 退勤时间 后画面取得
    String allstarttime = "null";
    String allendtime = "null";
    String kochutime = "null";// 休憩時間
    String worktime = "null";// 実労働時間
    SharedPreferences sp;
    String userid = "";
    String dateString = "";
    String weekstr = "";
    String errmsg = null;
    String bTime = "";
    /**
     * Index of the chosen late reason as a string ("0", "1" or "2"), sent as latereason on every
     * request and reset to "0" each time the late dialog opens.
     */
    String lateResonString = "0";// 遅刻理由
    String leaveearlyreason = "0";// 早退理由
    private MySQLiteOpenHelper mySQLiteOpenHelper;
    int len;
    /**
     * Receives the raw server response in getCurrentKintai, then the inner JSON string taken from
     * its "r" field.
     */
    String CurrentQindai = ""; //得到今天的数据班制和时间
    /**
     * File name of the photo picked for a late check-in; empty until PhotoChooseActivity returns
     * one, and checked to decide whether to upload.
     */
    String latetianfuID = ""; //遅刻時天附流名
    /**
     * Directory on external storage where chosen photos are read from; onActivityResult and the
     * upload step join it with latetianfuID.
     */
    private String filePath = Environment
            .getExternalStorageDirectory().getPath()
            + File.separator
            + "iKintaiZalveVan";//photo file directory
    ImageView tianfuImge;//遅刻時天附
    /**
     * qufenids and qufennms are parallel lists: the spinner shows names, and the same position in
     * qufenids gives the shift ID.
     */
    List<String> qufenids;//qinda id list
    List<String> qufennms;//qinda name list

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: views must be bound before listeners are attached, and sp and
        // mySQLiteOpenHelper must exist before the handler message triggers the load that uses
        // them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chu_qin);

        //表级控件绑定
        ivaccountportrait = (CircularImageView) findViewById(R.id.iv_chuqin_portrait);
        ivCalendar = (ImageView) findViewById(R.id.iv_chuqin_calendar);
        holidayImage = (ImageView) findViewById(R.id.iv_chuqin_holiday);
        dateTextView = (TextView) findViewById(R.id.chuqindate);
        weekTextView = (TextView) findViewById(R.id.chuqindayweek);
        cqtimEditText = (EditText) findViewById(R.id.chuqintime);
        cqButton = (Button) findViewById(R.id.btn0);
        zqButton = (Button) findViewById(R.id.zhixin_btn);
        cqqindaiSpinner = (Spinner) findViewById(R.id.spqindai);
        userNameTextView = (TextView) findViewById(R.id.chu_userNameTxt);
        //bind onclick event
        cqButton.setOnTouchListener(new cqbtnOntouchInfo());// 出勤按钮
        zqButton.setOnTouchListener(new zqbtnOntouchInfo());//执行按钮
        cqqindaiSpinner.setOnItemSelectedListener(getSpqindaiListener());//班次处理
        // Preferences file where getCurrentKintai saves today's date under
        // CacheConstant.CURENTDATE.
        sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        progressDialog = new ProgressDialog(this);
        mySQLiteOpenHelper = MySQLiteOpenHelper.getMySQLiteOpenHelper(this);
        //get user id
        userid = UserTools.getUserID(this);
        // get user name info
        String usernameString = UserTools.getUserName(this);
        userNameTextView.setText(usernameString);


        cqButton.setOnClickListener(new chuqinOnclikInfo());// 出勤逻辑
        zqButton.setOnClickListener(new zhiqinOnclikInfo());

        // The device ID is kept in phoneID and sent with every check-in request.
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        phoneID = tm.getDeviceId();
        //从服务器获取今天的班次和时间数据，更新ui和本地缓存
        Message msg = new Message();
        msg.what = 0;
        handler.sendMessage(msg);

        ivCalendar.setOnClickListener(getCQCalendarListener());
        holidayImage.setOnClickListener(intoHolidayview());

        //get user portrait from service
        PortraitFromService pfs = new PortraitFromService();
        pfs.setContext(this);
        pfs.setIv(ivaccountportrait);
        pfs.getPortraitIDFromPhone();
    }
    /**
     * The tutorial check runs on every onStart, so it can appear again when the user returns to
     * this screen.
     */
    @Override
    protected void onStart() {
        super.onStart();
        showtutorialmainmenu();
    }

    /**
     * tutorialMenuShow returns null when no tutorial should be shown; only a non-null builder is
     * shown and stored in the shared static alertDialog.
     */
    public void showtutorialmainmenu() {
        custAlertView = new CustAlertView();
        build = custAlertView.tutorialMenuShow(ChuqinActivity.this, 1, 0);
        if (build != null) {
            skipflg = 0;
            alertDialog = build.show();
        }
    }
    /**
     * Closes the current tutorial dialog and opens the step for the given position: 0 maps to
     * Step1, 1 to Step8 and 2 to Step9; any other position opens nothing. Step1 uses
     * stepActionData, the others testDialog2.
     */
    public void showTutorialmenu(Context chuqinActivity, int position) {
        alertDialog.dismiss();
        String stepID = "";
        if (position == 1) {
            stepID = "Step8";
        } else if (position == 0) {
            stepID = "Step1";
        } else if (position == 2) {
            stepID = "Step9";
        }
        if (stepID != "") {
            custAlertView = new CustAlertView(chuqinActivity, 1, stepID);
            if (stepID == "Step1") {
                custAlertView.stepActionData();
            } else {
                custAlertView.testDialog2();
            }
        }

    }
    /**
     * Marks the tutorial as skipped by setting skipflg to 1 before dismissing; does nothing if no
     * dialog was shown.
     */
    public void dimisstutorialmenu() {
        if (alertDialog != null) {
            skipflg = 1;
            alertDialog.dismiss();
        }
    }
    /**
     * Main-thread handler used once from onCreate; message 0 starts the server load of today's
     * record and the ad request.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                getCurrentKintai();// 从服务器获取今天的班次和时间数据，更新本地缓存
                getAdFromService();
            }
        }

    };
    /**
     * Receives results from getCurrentKintai's thread: 0 means the local record was refreshed, so
     * the UI is filled from it; 1 means the load failed. An exception while filling the UI shows
     * the same message as a load failure.
     */
    private Handler currHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        setValueOfKaoQin();
                    } catch (Exception e) {
                        Toast.makeText(ChuqinActivity.this, getResources().getString(R.string.msg0226),
                                Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    Toast.makeText(ChuqinActivity.this, getResources().getString(R.string.msg0226), Toast.LENGTH_SHORT).show();
            }

        }
    };
    /**
     * Runs the network call on a new thread because HTTP cannot run on the main thread; all UI
     * work is deferred to currHandler.
     */
    private void getCurrentKintai() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The response is JSON whose "r" field holds another JSON string with today's
                    // fields; the outer try catches network errors and the inner one catches parse
                    // and DB errors, and both report code 1.
                    CurrentQindai = HttpUtil.getDataFromService("https://kintai-server.example/ajaxUser/XRRunScript.jsp"
                            + "?ServerScriptFlg=1&ServerScriptID=F20150726092658663", ChuqinActivity.this);
                try {
                    JSONObject jsonObject = new JSONObject(CurrentQindai);
                    // A blank "r" ends the thread without sending any message, so the screen stays
                    // unfilled and no error is shown.
                    CurrentQindai = jsonObject.getString("r");
                    if(StringUtil.isNullOrBlank(CurrentQindai)){
                        return;
                    }
                    // Each field passes through changeNullToBlank so that missing values are
                    // stored as blanks in the local row.
                    JSONObject jsonObjecta = new JSONObject(CurrentQindai);
                    String datestring = StringUtil.changeNullToBlank(jsonObjecta.getString("datestring"));
                    String weekday = StringUtil.changeNullToBlank(jsonObjecta.getString("weekday"));
                    String qindaiqufen = StringUtil.changeNullToBlank(jsonObjecta.getString("qindaiqufen"));
                    String chuqintime = StringUtil.changeNullToBlank(jsonObjecta.getString("chuqintime"));
                    String zhixingreason = StringUtil.changeNullToBlank(jsonObjecta.getString("zhixingreason"));
                    String tuiqintime = StringUtil.changeNullToBlank(jsonObjecta.getString("tuiqintime"));
                    String zhiguireason = StringUtil.changeNullToBlank(jsonObjecta.getString("zhiguireason"));
                    String userName = StringUtil.changeNullToBlank(jsonObjecta.getString("userName"));
                    // Converts a date like "yyyy/MM/dd" to "yyyy-MM-dd", the form that
                    // setValueOfKaoQin splits and dayForWeek parses.
                    if (!StringUtil.isNullOrBlank(datestring)) {
                        datestring = datestring.replace("/", "-");
                    }
                    // save current datestring to sp
                    SharedPreferences.Editor saveInfo = sp.edit();
                    saveInfo.putString(CacheConstant.CURENTDATE, datestring);
                    saveInfo.commit();
                    // delete all online qindai data
                    mySQLiteOpenHelper.deletqindai();
                    //insert current datestring record db
                    mySQLiteOpenHelper.addQindaiInfo(userid, userName, datestring,
                            weekday, qindaiqufen, chuqintime, tuiqintime,
                            zhixingreason, zhiguireason);
                    // Sent only after the database write, so setValueOfKaoQin reads the fresh row.
                    currHandler.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                    currHandler.sendEmptyMessage(1);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                currHandler.sendEmptyMessage(1);
            }

        }
    }).start();

}
    /*
        get advertising
     */
    private void getAdFromService() {
        // Builds an AdCommon request with page id P00201 and lets getAdInfo fetch and show the ad
        // for this screen.
        AdCommon ad = new AdCommon();
        Map<String, String> afterData = new HashMap<String, String>();
        Map<String, String> param = new HashMap<String, String>();
        param.put("pageid", "P00201");
        ad.setContext(ChuqinActivity.this);
        ad.setParam(param);
        ad.setUrl("https://kintai-server.example/ajaxUser/XRRunScriptFixUser.jsp");
        ad.getAdInfo();
    }

    /*
    set date today qindai and time
     */
    private void setValueOfKaoQin() throws Exception {
        // When the application's test flag is set, all filling is skipped and only the progress
        // dialog is cancelled.
        if (!((KintaiApplication) this.getApplication()).getTestFlg()) {
            // get local db today date
            dateString = UserTools.getcurrentDate(this.getApplicationContext());// 获取当前日期
            // Splits "yyyy-MM-dd" into three parts shown with 年/月/日; a date with fewer than three
            // parts leaves the date text unchanged.
            if (dateString != null && !dateString.equals("")) {
                String datestr[] = dateString.split("-");
                if (datestr.length >= 3) {
                    dateTextView.setText(datestr[0] + "年" + datestr[1] + "月"
                            + datestr[2] + "日");
                }
            }

            // Every later step depends on this row; with no row the spinner, time and weekday are
            // left as they are.
            List<QinDai> qinlist = mySQLiteOpenHelper.getQindaiInfo(dateString,
                    userid);
            if (qinlist != null && qinlist.size() > 0) {
                chureason1 = qinlist.get(0).getZhixingreason();
                String starttime = qinlist.get(0).getChuqintime();
                // A stored start time longer than five characters means the user has already
                // checked in: "09:05:00" shows as "09:05" and both buttons and the spinner are
                // locked with the checked-in background.
                if (starttime.length() > 5) {
                    cqtimEditText.setText(""
                            + starttime.substring(0, 5));
                    cqqindaiSpinner.setClickable(false);
                    cqButton.setEnabled(false);
                    cqButton.setBackgroundResource(R.drawable.button_bc_yichuqin);
                    zqButton.setEnabled(false);
                    zqButton.setBackgroundResource(R.drawable.button_bc_yichuqin);
                }
                List<QinDaiQuFen> qufenlist = mySQLiteOpenHelper
                        .getQinDaiqufen();
                // Copies each shift's ID and name into the two lists in the same order so spinner
                // positions match IDs.
                if (qufenlist != null && qufenlist.size() > 0) {
                    qufenids = new ArrayList<String>();
                    qufennms = new ArrayList<String>();
                    for (int i = 0; i < qufenlist.size(); i++) {
                        qufenids.add(qufenlist.get(i).getQindaiid());
                        qufennms.add(qufenlist.get(i).getQindainm());
                    }
                } else {
                    // With no shift data a single blank entry is added, giving the spinner one
                    // item and keeping position 0 valid for the selection listener.
                    qufenids = new ArrayList<String>();
                    qufennms = new ArrayList<String>();
                    qufenids.add("");
                    qufennms.add("");
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                        R.layout.qindai_qufen_spinner, qufennms);
                // 班次名称列表显示在下拉框
                cqqindaiSpinner.setAdapter(adapter); // 添加value数据
                //进入时自动将班次设定为“现在”的班次选项。
                if (!StringUtil.isNullOrBlank(qinlist.get(0).getQindaiqufen())) {
                    qindaiID = qinlist.get(0).getQindaiqufen();
                    cqqindaiSpinner.setSelection(qufenids.indexOf(qindaiID),
                            true);
                }
                // The check-out time is kept in tuiqinTime; a non-empty value later blocks
                // check-in in both click paths.
                String endtime = qinlist.get(0).getTuiqintime();
                if (endtime.length() > 5) {
                    tuiqinTime = endtime.substring(0, 5);// 退勤时间取得
                }
                weekstr = qinlist.get(0).getWeekday();// 星期取得
                // A blank weekday falls back to dayForWeek's number, e.g. "3" for Wednesday, which
                // the mapping below can then match.
                if (weekstr.equals("")) {
                    weekstr = dayForWeek(dateString) + "";
                }
                // Replaces the stored weekday with its display text, checking each of seven
                // resource pairs; a value matching none of them is shown as is.
                if (getResources().getString(R.string.msg0086).equals(weekstr)) {
                    weekstr = getResources().getString(R.string.msg0087);
                } else if (getResources().getString(R.string.msg0088).equals(
                        weekstr)) {
                    weekstr = getResources().getString(R.string.msg0089);
                } else if (getResources().getString(R.string.msg0090).equals(
                        weekstr)) {
                    weekstr = getResources().getString(R.string.msg0091);
                } else if (getResources().getString(R.string.msg0092).equals(
                        weekstr)) {
                    weekstr = getResources().getString(R.string.msg0093);
                } else if (getResources().getString(R.string.msg0094).equals(
                        weekstr)) {
                    weekstr = getResources().getString(R.string.msg0095);
                } else if (getResources().getString(R.string.msg0096).equals(
                        weekstr)) {
                    weekstr = getResources().getString(R.string.msg0097);
                } else if (getResources().getString(R.string.msg0098).equals(
                        weekstr)) {
                    weekstr = getResources().getString(R.string.msg0099);
                }
                weekTextView.setText(weekstr + "");
            }

        }
        // Cancels the progress dialog whether or not the screen was filled.
        progressDialog.cancel();
    }
    /*
    intent to calendar view
     */
    private View.OnClickListener getCQCalendarListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChuqinActivity.this, CalendarQindaiActivity.class);

                // Passes the current "yyyy-MM-dd" date string, which is empty if setValueOfKaoQin
                // has not set it yet.
                intent.putExtra("today", dateString);

                startActivity(intent);
            }
        };
    }

    // 加载假日画面监听
    private View.OnClickListener intoHolidayview() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChuqinActivity.this,
                        XiuJiaActivity.class);
                startActivity(intent);
            }
        };
    }

    /**
     * Returns 1 for Monday through 7 for Sunday. Calendar numbers Sunday as 1, so 1 becomes 7 and
     * the rest drop by one: Tuesday (3) becomes 2. If parsing fails, the calendar keeps the
     * current time and today's weekday is returned.
     */
    public static int dayForWeek(String pTime) {
        int dayForWeek = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(format.parse(pTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // 星期一为1，星期日为7
        if (c.get(Calendar.DAY_OF_WEEK) == 1) {
            dayForWeek = 7;
        } else {
            dayForWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
        }
        return dayForWeek;
    }
    /*
    getSpqindaiListener
     */
    public AdapterView.OnItemSelectedListener getSpqindaiListener() {
        // Stores the shift ID at the chosen position so the next check-in request sends it; before
        // the lists exist the selection is ignored.
        return new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                if (qufenids != null) {
                    qindaiID = qufenids.get(position);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                //ignore

            }

        };

    }

    /*
       添加出勤时间
    lateFlag=1：遅刻時（理由・天付付き）の再送信
     */
    public void addChuQin(final String lateFlag) {
        // The progress dialog is shown here and each chuqinHandler branch cancels it, including
        // the error branches.
        progressDialog.setMessage(getResources().getString(R.string.msg0127));
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With no active network the request is skipped and code 1 is sent.
                ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo gprs = manager.getActiveNetworkInfo();
                if (null != gprs && gprs.isAvailable()) {
                    // chuqinTime and errmsg are cleared first so values left from an earlier
                    // request are not read for this one.
                    chuqinTime = null;// 出勤时间
                    errmsg = null;
                    String chuqinURL = "https://kintai-server.example/ajaxUser/XRRunScript.jsp"
                            + "?ServerScriptFlg=1&ServerScriptID=F20150415185811896";
                    StringBuffer sbchu = null;
                    try {
                        sbchu = new StringBuffer();
                        DatesChange dc = new DatesChange();
                        // Form body with location, shift, outFlg, the phone's date, device ID, the
                        // late flag ("" or "1") and the late reason index.
                        sbchu.append("longitude=").append(longitude)
                                .append("&latitude=").append(latidute)
                                .append("&kintai_id=").append(qindaiID)
                                .append("&outFlg=").append(outFlg)
                                .append("&today=").append(dc.phoneToday()).append("&phoneID=").append(phoneID)
                                .append("&lateflg=").append(lateFlag).append("&latereason=")
                                .append(lateResonString);

                        // The reason is appended only when outFlg is "1", URL-encoded as UTF-8 so
                        // spaces and non-ASCII text survive the form body.
                        if (outFlg.equals("1")) {
                            sbchu.append("&reason=").append(URLEncoder.encode(chureason, "UTF-8"));
                            chuqinTime = HttpUtil.connectServiceByStr(chuqinURL
                                    + "", sbchu.toString(), ChuqinActivity.this);

                        } else {
                            chuqinTime = HttpUtil.connectServiceByStr(chuqinURL
                                    + "", sbchu.toString(), ChuqinActivity.this);
                        }

                        // An empty response is reported with code 1, the same code as no network.
                        if (chuqinTime.equals(null)
                                || chuqinTime.equals("")) {
                            chuqinHandler.sendEmptyMessage(1);
                            return;
                        }
                        // The server result sits in the "r" field as a string; if that string ends
                        // with "logout();" code 6 is sent and nothing else is parsed.
                        JSONObject jsObject = new JSONObject(chuqinTime);
                        chuqinTime = jsObject.getString("r");
                        if (chuqinTime.trim().toString().endsWith("logout();")) {
                            chuqinHandler.sendEmptyMessage(6);
                            return;
                        }
                        // If the inner object has errmsg, chuqinTime keeps the raw inner JSON, so
                        // none of the status words below match and the errmsg check sends code 8.
                        JSONObject jsonObject = new JSONObject(chuqinTime);
                        if (jsonObject.toString().contains("errmsg")) {
                            errmsg = jsonObject.getString("errmsg");
                        } else {
                            chuqinTime = jsonObject.getString("startTime");
                        }
                        //遅刻時の対応
                        if (chuqinTime.trim().equals("belate")) {
                            chuqinHandler.sendEmptyMessage(10);
                            return;
                        }
                        if (chuqinTime == null) {// 设定有误
                            chuqinHandler.sendEmptyMessage(1);
                            return;
                        }
                        if (chuqinTime.trim().equals("notrighttime")) {// 设定有误
                            chuqinHandler.sendEmptyMessage(3);
                            return;
                        }
                        if (chuqinTime.equals("longlatfailed")) {// 经纬度为零
                            chuqinHandler.sendEmptyMessage(4);
                            return;
                        }
                        if (chuqinTime.equals("notrightdate")) {// 日期不一致
                            chuqinHandler.sendEmptyMessage(7);
                            return;
                        }
                        if (chuqinTime.equals("notkintai")) {// 今天没有勤怠设定
                            chuqinHandler.sendEmptyMessage(9);
                            return;
                        }
                        if (!StringUtil.isNullOrBlank(errmsg)) {// 退勤出勤等
                            chuqinHandler.sendEmptyMessage(8);
                            return;
                        }
                        // Success is recognized by an eight-character value such as "09:05:00"; it
                        // is saved with the shift and reason into the local row before code 0 is
                        // sent. Any other value gives code 5.
                        if (chuqinTime.length() == 8) {
                            // 向sqliteDatabase添加班次出勤
                            mySQLiteOpenHelper
                                    .updateQindaichu(userid, dateString,
                                            qindaiID, chuqinTime, chureason);
                            chuqinHandler.sendEmptyMessage(0);
                        } else {
                            chuqinHandler.sendEmptyMessage(5);// 出现异常
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        chuqinHandler.sendEmptyMessage(5);
                    } catch (Exception e) {
                        e.printStackTrace();
                        chuqinHandler.sendEmptyMessage(5);// 出现异常
                    }

                } else {
                    chuqinHandler.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    /**
     * Runs on the main thread and turns each code from addChuQin into UI changes; every branch
     * cancels the progress dialog first.
     */
    Handler chuqinHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            final View myView;
            switch (msg.what) {
                case 0:
                    // Locks the spinner and both buttons like setValueOfKaoQin does for a stored
                    // start time, and shows the first five characters of the returned time.
                    progressDialog.cancel();
                    cqqindaiSpinner.setClickable(false);
                    cqButton.setEnabled(false);
                    cqButton.setBackgroundResource(R.drawable.button_bc_yichuqin);
                    zqButton.setEnabled(false);
                    zqButton.setBackgroundResource(R.drawable.button_bc_yichuqin);
                    Toast.makeText(ChuqinActivity.this, R.string.msg0080,
                            Toast.LENGTH_SHORT).show();
                    cqtimEditText.setText(chuqinTime.substring(0, 5));
                    // After a late check-in with a chosen photo, the file is uploaded only if it
                    // exists in the photo directory; a missing file is skipped.
                    if (!"".equals(latetianfuID)) {
                        File dir = new File(filePath, latetianfuID);
                        if (dir.exists()) {
                            try {
                                SavePhoto.saveFile(ChuqinActivity.this, "",
                                        latetianfuID, progressDialog, 100, 100,
                                        "100");
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 1:
                    progressDialog.cancel();
                    Toast.makeText(ChuqinActivity.this, R.string.msg0081,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    progressDialog.cancel();
                    Toast.makeText(ChuqinActivity.this, R.string.msg0082,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    progressDialog.cancel();
                    Toast.makeText(ChuqinActivity.this, R.string.msg0083,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    progressDialog.cancel();
                    Toast.makeText(ChuqinActivity.this, R.string.msg0045,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    progressDialog.cancel();
                    Toast.makeText(ChuqinActivity.this, R.string.msg0137,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 6:
                    progressDialog.cancel();
                    Toast.makeText(ChuqinActivity.this, R.string.msg0135,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 7:// 日期不一致
                    progressDialog.cancel();
                    Toast.makeText(ChuqinActivity.this, R.string.msg0210,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 8:// 退勤出勤等
                    progressDialog.cancel();
                    Toast.makeText(ChuqinActivity.this, errmsg,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 9:// 今天没有勤怠设定
                    progressDialog.cancel();
                    Toast.makeText(ChuqinActivity.this, getResources().getString(R.string.msg0223),
                            Toast.LENGTH_SHORT).show();
                    break;
                case 10:// 遅刻时，相应天付
                    progressDialog.cancel();
                    // Resetting to "0" matches the dialog's default selection of the first reason,
                    // so reopening starts from index 0.
                    lateResonString = "0";
                    AlertDialog.Builder custombBuilder = new AlertDialog.Builder(
                            ChuqinActivity.this);
                    myView = LayoutInflater.from(ChuqinActivity.this).inflate(
                            R.layout.latetianfu, null);
                    tianfuImge = (ImageView) myView.findViewById(R.id.late_imageView1);
                    custombBuilder
                            .setTitle(getResources().getString(R.string.codeToString_0030));
                    custombBuilder.setView(myView);
                    // 记录选择的遅刻理由
                    DialogInterface.OnClickListener dialogOnclicListener = new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int position) {
                            lateResonString = String.valueOf(position);


                        }
                    };
                    // Three reasons with index 0 preselected; each tap stores its index, which
                    // addChuQin sends as latereason.
                    custombBuilder.setSingleChoiceItems(new String[]{
                                    getResources().getString(R.string.codeToString_0031),
                                    getResources().getString(R.string.codeToString_0032),
                                    getResources().getString(R.string.codeToString_0033)}, 0,
                            dialogOnclicListener);
                    custombBuilder
                            .setNegativeButton(
                                    getResources().getString(R.string.close),
                                    null);
                    custombBuilder
                            .setPositiveButton(
                                    getResources().getString(R.string.nextstring),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            // Index 0 with no photo chosen only shows a message;
                                            // any other reason, or a chosen photo, resends the
                                            // check-in with lateFlag "1".
                                            if ("0".equals(lateResonString) && "".equals(latetianfuID)) {// 天付き未选择
                                                Toast.makeText(ChuqinActivity.this,
                                                        getResources().getString(R.string.codeToString_0037),
                                                        Toast.LENGTH_SHORT).show();
                                            } else {
                                                addChuQin("1");// 先録入天附
                                            }

                                        }
                                    });
                    // Must run after tianfuImge is found in the inflated view, since it attaches
                    // the listener to that image.
                    tianfuOnclick();
                    custombBuilder.create().show();
                    break;
            }
        }
    };
    /*
    出勤按钮监听事件
     */
    private class cqbtnOntouchInfo implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Swaps the pressed and normal backgrounds; returning false lets the click listener
            // still receive the tap.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                cqButton.setBackgroundResource(R.drawable.button_down_bg);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                cqButton.setBackgroundResource(R.drawable.button_bc);
            }
            // false leaves the event unconsumed, so the click listener set in onCreate still
            // fires.
            return false;
        }
    }

    /*
    执行按钮监听事件
     */
    private class zqbtnOntouchInfo implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                zqButton.setBackgroundResource(R.drawable.button_down_bg);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                zqButton.setBackgroundResource(R.drawable.button_bc);
            }
            return false;
        }
    }
    //取图片
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Tests resultCode, not requestCode, for 1005; the returned name is stored and the photo
        // is decoded from the photo directory into the late dialog's image.
        if (resultCode == 1005) {
            //得到转输出的file
            latetianfuID = data.getStringExtra("tianfuID");
            tianfuImge.setImageBitmap(BitmapFactory.decodeFile(filePath
                    + File.separator
                    + latetianfuID));
        }
    }
    private void tianfuOnclick() {
        //someimageView   Onclick listener
        tianfuImge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ChuqinActivity.this,
                        PhotoChooseActivity.class);
                intent.putExtra("tianfuID", latetianfuID);
                intent.putExtra("resultcode", "1005");

                startActivityForResult(intent, 1005);//二次菜单选择写真 1005tianfu返回
            }
        });
    }
    private class zhiqinOnclikInfo implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Reason mode is set before the dialog opens; location is not read here, so the
            // coordinates from the last check-in click, or 0, are sent.
            outFlg = "1";
            ZhiQinDilog();

        }
    }

    /**
     * 出勤情况下的执行弹出框(弹出执行出勤对话框录入执行理由)
     */
    private void ZhiQinDilog() {
        final View myView = LayoutInflater.from(this).inflate(
                R.layout.zhixing, null);
        zhixingReason = (EditText) myView.findViewById(R.id.zhiqinReason);
        List<QinDai> qinlist = mySQLiteOpenHelper.getQindaiInfo(dateString,
                userid);
        if (qinlist != null && qinlist.size() > 0) {
            chureason1 = qinlist.get(0).getZhixingreason();// 理由
        }
        // Shows a stored reason in the text box, but treats an empty string or the text "null" as
        // no reason.
        if (chureason1.equals("") || chureason1.equals("null")) {
            zhixingReason.setText("");
        } else {
            zhixingReason.setText(StringUtil.changeNullToBlank(chureason1));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.msg0084);
        builder.setPositiveButton(
                getResources().getString(R.string.msg0006),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        chureason = zhixingReason.getText().toString();// 得到执行出勤理由
                        if (chureason.isEmpty()) {
                            Toast.makeText(ChuqinActivity.this, R.string.msg0019,
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Checks run in order: a reason is required, then any shown check-in time
                        // or saved check-out time blocks the request; each failure shows its
                        // message and returns.
                        if (!cqtimEditText.getText().toString().isEmpty()) {
                            Toast.makeText(ChuqinActivity.this, R.string.msg0082,
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // changeNullToBlank turns a null tuiqinTime into "", giving length 0 when
                        // no check-out is known.
                        int tuiqinlen = StringUtil.changeNullToBlank(tuiqinTime).length();
                        if (tuiqinlen > 0) {
                            Toast.makeText(ChuqinActivity.this, R.string.msg0141,
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        addChuQin("");// 请求出勤
                    }
                });
        builder.setNegativeButton(
                getResources().getString(R.string.msg0048),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.setView(myView).create().show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the logout dialog; returning true consumes it so the activity is not
        // finished by the default handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogOutDlog.logoutdlog(this);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
    /**
     * 出勤按钮监听事件
     **/
    private class chuqinOnclikInfo implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            outFlg = "0";
            // 取得当前位置信息
            IkintaiLocation il = IkintaiLocation.getInstance();
            LatLng latlng = il.getLatlng();
            if (latlng != null) {
                latidute = latlng.latitude;
                longitude = latlng.longitude;
            }
            len = cqtimEditText.getText().length();
            int tuiqinlen = StringUtil.changeNullToBlank(tuiqinTime).length();
            // Blocks check-in when a time is already shown, when a check-out time exists, or when
            // both coordinates are 0; otherwise requests check-in with no late flag.
            if (len > 0) {
                Toast.makeText(ChuqinActivity.this, R.string.msg0082,
                        Toast.LENGTH_SHORT).show();
            } else if (tuiqinlen > 0) {
                Toast.makeText(ChuqinActivity.this, R.string.msg0141,
                        Toast.LENGTH_SHORT).show();
            } else if (latidute == 0 && longitude == 0) {
                Toast.makeText(ChuqinActivity.this, R.string.msg0044,
                        Toast.LENGTH_SHORT).show();

            } else {
                addChuQin(""); // 请求出勤
            }
        }
    }

}
