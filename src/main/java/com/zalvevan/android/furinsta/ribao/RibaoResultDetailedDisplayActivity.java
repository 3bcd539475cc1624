/*
 * Shows the work-time entries of a daily report for one duty date passed in by the caller. The
 * entries are fetched from a server script on a background thread and listed through
 * RibaoRDDAdapter. init reads the date, shows a progress dialog and calls isNetWork, which either
 * starts getrrddList or posts code 13. The worker fills ribaoList and signals rrddHandler with a
 * code, which the handler turns into the list or a toast. The add button opens
 * RibaoDetailedChangeActivity with request code 11, and an OK return with the update flag set
 * triggers a fresh fetch. On back, the caller gets RESULT_OK with "responsetwo" true if an edit
 * here or the shared RibaoFiles.deleteupdateflg reported a change.
 */
package com.zalvevan.android.furinsta.ribao;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvevan.android.core.util.service.NetUtils;
import com.zalvevan.android.furinsta.adapter.RibaoRDDAdapter;
import com.zalvevan.android.furinsta.bean.RibaoInfo;
import com.zalvevan.android.furinsta.tools.HttpUtil;
import com.zalvevan.android.furinsta.tools.StringUtil;
import com.zalvevan.ikintai.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/*
 * 日报 - 工作时间表
 */
public class RibaoResultDetailedDisplayActivity extends Activity {


    private TextView tvrrddDate;
    /**
     * Duty date taken from the "responseone" extra; it is replaced by the date returned from the
     * editor and sent as the "qinwuDate" request parameter.
     */
    private String qinwuDate;
    private ListView lvrrddResult;
    private Button tvrrddAdd;

    /**
     * Reassigned to a new list by the worker thread on every fetch; the handler reads it only
     * after code 0 is posted.
     */
    private List<RibaoInfo> ribaoList;

    private RibaoRDDAdapter rrddAdapter;

    private ProgressDialog progressDialog;

    /**
     * Written by the worker thread just before it posts code 10, so the toast shows the message
     * from that fetch.
     */
    private String serviceErrMsg;
    /**
     * Update flag from the last editor return; rrddback reads it to decide whether to report a
     * change to the caller.
     */
    private boolean isupdate = false;

    /**
     * Built during field initialisation, so it is bound to the looper of the thread that creates
     * the activity, and view updates run there. Codes are 0 for success, 10 for a server message,
     * 12 for a generic error and 13 for no network.
     */
    Handler rrddHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs before the switch, so any posted code dismisses the dialog that was shown
            // before the fetch.
            progressDialog.cancel();
            switch (msg.what) {
                case 0:
                    // A new adapter is built on each successful fetch, so a refetch replaces the
                    // whole list contents.
                    rrddAdapter = new RibaoRDDAdapter(
                            RibaoResultDetailedDisplayActivity.this, ribaoList);
                    lvrrddResult.setAdapter(rrddAdapter);
                    break;
                case 10:
                    //服务器返回异常
                    Toast.makeText(getApplicationContext(), serviceErrMsg, Toast.LENGTH_SHORT).show();
                    break;
                case 12:
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.msg0137), Toast.LENGTH_SHORT).show();
                    break;
                case 13:
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.msg0134), Toast.LENGTH_SHORT).show();
                    break;
            }
        }


    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must be set before findViewById, and init needs tvrrddDate and the dialog in
        // place.
        setContentView(R.layout.activity_ribao_result_detailed_display);
        tvrrddDate = (TextView) findViewById(R.id.tv_ribao_result_ddisplay_date);
        lvrrddResult = (ListView) findViewById(R.id.lv_ribao_result_ddisplay_list_result);
        tvrrddAdd = (Button) findViewById(R.id.btn_ribao_result_ddisplay_add);
        init();
        tvrrddAdd.setOnClickListener(addListener());
        // Clears the shared static flag on entry, so rrddback only sees deletions that were
        // flagged after this screen opened.
        RibaoFiles.deleteupdateflg = false;
    }

    private void init() {
        //获取用户输入的日期
        qinwuDate = getIntent().getStringExtra("responseone");
        // A missing date extra is shown as blank text instead of null.
        tvrrddDate.setText(StringUtil.changeNullToBlank(qinwuDate));
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.msg0127));
        // The dialog is shown before isNetWork because each outcome posts a handler message that
        // cancels it.
        progressDialog.show();
        isNetWork();

    }

    private OnClickListener addListener() {
        return new OnClickListener()

        {
            @Override
            public void onClick(View v) {
                transferdata();
            }
        };
    }

    //更新
    private void transferdata() {
        // Only the duty date is filled in; the editor receives it as a serializable under
        // "responseone", and request code 11 is matched in onActivityResult.
        RibaoInfo ri = new RibaoInfo();
        ri.setQinwuDate(qinwuDate);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("responseone", ri);
        intent.putExtras(bundle);
        intent.setClass(this, RibaoDetailedChangeActivity.class);
        startActivityForResult(intent, 11);
    }


    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //编辑画面返回后，如有更新则重新获取列表
        if (11 == requestCode && RESULT_OK == resultCode) {
            RibaoInfo ri = (RibaoInfo) data.getSerializableExtra("responseone");
            // The date returned by the editor replaces the current one, so the refetch uses it.
            qinwuDate = StringUtil.changeNullToBlank(ri.getQinwuDate());
            // Overwritten on every OK return; it defaults to false when the extra is absent.
            isupdate = data.getBooleanExtra("responsetwo", false);
            if (isupdate) {
                // A new dialog is created because the earlier one was cancelled by the handler.
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getResources().getString(R.string.msg0127));
                progressDialog.show();
                isNetWork();
            }
        }
    }

    //点击返回
    private OnClickListener rrddComeBack() {
        return new OnClickListener()

        {
            @Override
            public void onClick(View v) {
                rrddback();
            }
        };
    }

    //返回上一画面，有更新时通知调用方
    private void rrddback() {
        // A change made here or a deletion flagged elsewhere both make the caller receive
        // RESULT_OK with "responsetwo" true.
        if (isupdate || RibaoFiles.deleteupdateflg) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putBoolean("responsetwo", true);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            RibaoResultDetailedDisplayActivity.this.finish();
        } else {
            // Without setResult the caller receives the activity default result, RESULT_CANCELED.
            finish();
        }
    }

    //判断网络
    private void isNetWork() {
        // When offline, no thread is started and code 13 only shows a toast and closes the dialog.
        if (NetUtils.isNetworkConnected(getApplicationContext())) {
            getrrddList();
        } else {
            rrddHandler.sendEmptyMessage(13);
        }
    }

    //获取日报列表
    private void getrrddList() {
        // The request runs off the main thread, because Android forbids network access there, and
        // results reach the UI only through rrddHandler.
        new Thread(new Runnable() {

            @Override
            public void run() {
                String url = "https://www.worksite-portal.example/ajaxUser/XRRunScript.jsp?ServerScriptFlg=1&ServerScriptID=F20160322193215094";
                try {
                    String result;
                    ribaoList = new ArrayList<RibaoInfo>();
                    // Orders entries by the integer value of their keys, not by string order. For
                    // example, keys "2" and "10" sort as 2 before 10, while plain string order
                    // would put "10" first. Keys that map to the same integer count as one entry,
                    // so a later put replaces the earlier one.
                    TreeMap<String, RibaoInfo> tmribao = new TreeMap<String, RibaoInfo>(new Comparator<String>() {

                        @Override
                        public int compare(String key1, String key2) {
                            return StringUtil.stringtoInt(key1) - StringUtil.stringtoInt(key2);
                        }

                    });
                    try {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("qinwuDate", StringUtil.changeNullToBlank(qinwuDate));
                        // A blank response goes to code 12.
                        result = HttpUtil.sendGrdData(url, params, RibaoResultDetailedDisplayActivity.this);
                        if (!StringUtil.isNullOrBlank(result)) {
                            JSONObject jsonObject = new JSONObject(result);
                            // The outer envelope carries the payload as a JSON string under "r".
                            // Without it, "e" holds a server message for code 10, and any other
                            // reply gives code 12.
                            if (jsonObject.has("r")) {
                                result = jsonObject.getString("r");
                            } else {
                                if (jsonObject.has("e")) {
                                    serviceErrMsg = jsonObject.getString("e");
                                    rrddHandler.sendEmptyMessage(10);
                                } else {
                                    //错误画面
                                    rrddHandler.sendEmptyMessage(12);
                                }
                                return;
                            }
                            JSONObject jsonObjresult = new JSONObject(result);
                            // The payload itself may report a server error instead of entries.
                            if (jsonObjresult.has("errmsg")) {
                                serviceErrMsg = jsonObjresult.getString("errmsg");
                                rrddHandler.sendEmptyMessage(10);
                                return;
                            }
                            // Each key maps to a string holding one entry's JSON object. getString
                            // throws when a field is missing, so one incomplete entry sends the
                            // whole fetch to code 12.
                            for (Iterator iterator = jsonObjresult.keys(); iterator.hasNext(); ) {
                                String key = (String) iterator.next();
                                String jsonobj = jsonObjresult.getString(key);
                                JSONObject jsonObj = new JSONObject(jsonobj);
                                RibaoInfo ribao = new RibaoInfo();
                                ribao.setSagyouNo(jsonObj.getString("SAGYOU_NO"));//作业No
                                ribao.setQinwuDate(jsonObj.getString("KINMU_DATE"));//勤务日期
                                ribao.setKaishaId(jsonObj.getString("KAISHA_ID"));//所属bizusercode
                                ribao.setTaskid(jsonObj.getString("TASK_ID"));//taskcode
                                ribao.setStartTime(jsonObj.getString("START_TIME"));//开始时间
                                ribao.setEndTime(jsonObj.getString("END_TIME"));//结束时间
                                ribao.setAllowDecimal(jsonObj.getString("ALLOW_DECIMAL"));//休憩时间
                                ribao.setTaskDetail(jsonObj.getString("TASK_DETAIL"));//工作内容
                                ribao.setKoujoTime(jsonObj.getString("KOUJO_TIME"));//总时间
                                ribao.setGembaid(jsonObj.getString("GEMBA_ID"));//工作场所编号
                                ribao.setWorkDcimal(jsonObj.getString("WORK_DECIMAL"));//实际总时间
                                ribao.setSyouninState(jsonObj.getString("SYOUNIN_STATE"));//承认状态
                                ribao.setFile1(jsonObj.getString("FILE1"));
                                ribao.setFile2(jsonObj.getString("FILE2"));
                                ribao.setFile3(jsonObj.getString("FILE3"));
                                ribao.setFile4(jsonObj.getString("FILE4"));
                                ribao.setFile5(jsonObj.getString("FILE5"));
                                ribao.setFile6(jsonObj.getString("FILE6"));
                                ribao.setFile7(jsonObj.getString("FILE7"));
                                ribao.setFile8(jsonObj.getString("FILE8"));
                                ribao.setFile9(jsonObj.getString("FILE9"));
                                ribao.setFile1AttachID(jsonObj.getString("FILE1_id"));
                                ribao.setFile2AttachID(jsonObj.getString("FILE2_id"));
                                ribao.setFile3AttachID(jsonObj.getString("FILE3_id"));
                                ribao.setFile4AttachID(jsonObj.getString("FILE4_id"));
                                ribao.setFile5AttachID(jsonObj.getString("FILE5_id"));
                                ribao.setFile6AttachID(jsonObj.getString("FILE6_id"));
                                ribao.setFile7AttachID(jsonObj.getString("FILE7_id"));
                                ribao.setFile8AttachID(jsonObj.getString("FILE8_id"));
                                ribao.setFile9AttachID(jsonObj.getString("FILE9_id"));
                                tmribao.put(key, ribao);
                            }
                        } else {
                            //错误画面
                            rrddHandler.sendEmptyMessage(12);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        //错误画面
                        rrddHandler.sendEmptyMessage(12);
                        return;
                    }
                    // The entries are copied into ribaoList in the numeric key order set by the
                    // comparator.
                    for (String skey : tmribao.keySet()) {
                        ribaoList.add(tmribao.get(skey));//生成画面用list
                    }
                    // Posted only after the list is complete, so the handler never sees a partly
                    // filled list.
                    rrddHandler.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                    //错误画面
                    rrddHandler.sendEmptyMessage(12);
                    return;
                }
            }
        }).start();
    }

    //点击其他任意地方软键盘消失
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a press, the keyboard is hidden when the focused view is an EditText and the touch
        // falls outside it. The event is then dispatched normally, so the touched view still gets
        // it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }

        // Other actions go to the window first and then to onTouchEvent, the same steps the base
        // class takes for non-press events.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * 判断是否需要隐藏软键盘键盘
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Only a focused EditText can trigger hiding, and a null or other focused view returns
        // false.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // Bounds are strict. For an EditText at left 100 and width 200, x=150 keeps the
            // keyboard, while x=100 or x=300 count as outside and hide it.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    //点击回退按钮
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and routed through rrddback so the update result reaches the
        // caller before finishing; other keys get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            rrddback();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
