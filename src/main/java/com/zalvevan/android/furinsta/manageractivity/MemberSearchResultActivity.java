/*
 * Shows a paged list of members that match search filters passed in the starting Intent. onStart
 * resets the paging state and reads the filters, then calls isNetWork, which runs getMemberList on
 * a background thread. The thread reports back only through msrHandler messages: what code 0
 * carries a page of members, and 10, 12, 13 and 14 mean a server error, a failure, no network, or
 * no more rows. Each successful page is appended to list, startRow moves forward by oneTime, and
 * the adapter is rebuilt. The footer button asks for the next page. The loading flag is set before
 * a request and cleared by the handler, so only one request runs at a time.
 */
package com.zalvevan.android.furinsta.manageractivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.zalvevan.android.core.util.service.NetUtils;
import com.zalvevan.android.furinsta.adapter.MemberResultAdapter;
import com.zalvevan.android.furinsta.bean.Member;
import com.zalvevan.android.furinsta.tools.HttpUtil;
import com.zalvevan.android.furinsta.tools.OtherTools;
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

public class MemberSearchResultActivity extends Activity {

    String memberid;//会员ID
    String membername;//会员姓名
    String loginid;//loginid
    String deployid;//部署ID
    String qinwuid;//勤务ID
    String employid;//雇用区分
    String positionid;//职位
    String resgin;//离职
    ImageView ivmsrback;
    ListView lvmsResult;
    List<Member> list;
    MemberResultAdapter msrAdapter;
    ProgressDialog progressDialog;
    /**
     * Written by the background thread just before it sends code 10, and read by the handler when
     * it shows the toast.
     */
    String serviceErrMsg="";//服务端错误信息的内容
    /**
     * Page size. onStart sets it to 20, it is sent to the server, and the handler also uses it to
     * decide whether to show the footer.
     */
    private int oneTime;//一次加载数据数
    /**
     * Offset of the next page. It starts at 0 and grows by oneTime after each successful page, for
     * example 0, 20, 40.
     */
    private int startRow;//从第几条开始加载数据
    /**
     * First visible position, saved when scrolling stops at the end of the list. It is restored
     * after the adapter is rebuilt so the view stays where the user was.
     */
    private int stop_position;//停留位置
    Button footer;//显示加载的button
    /**
     * Set by onScroll when the last row becomes visible, and cleared by onScrollStateChanged once
     * it has saved stop_position.
     */
    private boolean isLastRow = false;
    private boolean loading = false;//是否正在加载数据

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_member_search_result);
        lvmsResult=(ListView)findViewById(R.id.lv_member_search_result);
        // The listener only records a position. It never loads a page itself; more data is loaded
        // only through the footer button.
        lvmsResult.setOnScrollListener(listvscrollListener());
    }

    @Override
    protected void onStart() {
        // Runs each time the activity becomes visible, so the list and paging state are reset and
        // the first page is fetched again.
        super.onStart();
        //進行ProgressDialog對象的調用，加載Loading...
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.msg0127));
        progressDialog.show();
        oneTime=20;
        startRow=0;
        list=new ArrayList<>();
        // Removes the button made by an earlier onStart before a new one is created, so the list
        // does not keep a stale footer.
        if (footer != null) {
            lvmsResult.removeFooterView(footer);
        }
        footer=new Button(getApplicationContext());
        footer.setHint(getResources().getString(R.string.listviewadd));
        footer.setTextColor(getResources().getColorStateList(R.color.royalblue));
        footer.setBackgroundResource(R.color.gainsboro);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap fetches the next page through the same loading guard, so repeated taps
                // while a request is pending do nothing.
                isNetWork();
            }
        });
        Intent intent=getIntent();
        memberid=intent.getStringExtra("memberid");
        membername=intent.getStringExtra("membername");
        loginid=intent.getStringExtra("loginid");
        deployid=intent.getStringExtra("deployid");
        qinwuid=intent.getStringExtra("qinwuid");
        employid=intent.getStringExtra("employid");
        positionid =intent.getStringExtra("positionid");
        resgin=intent.getStringExtra("resgin");
        isNetWork();
    }

    @Override
    protected void onStop() {
        // Closes the loading dialog when the activity is no longer visible.
        progressDialog.dismiss();
        super.onStop();
    }

    private void isNetWork(){
        // Returns at once while a request is pending. Without this guard, two threads could fetch
        // the same startRow and append the same page twice.
        if (loading) {
            return;
        }
        if (NetUtils.isNetworkConnected(getApplicationContext())){
            loading = true;
            getMemberList();
        }else{
            // No request is started and loading stays false, so the user can tap the footer again
            // to retry.
            msrHandler.sendEmptyMessage(13);
        }
    }

    /**
     * To get the Member lists data.
     */
    private void getMemberList() {
        // Network and parsing run off the main thread. The thread reads the filter fields and
        // startRow directly, and all UI work goes through msrHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String servername = "F20160219220529695";
                String postSendPage = "https://service.example/ajaxUser/XRRunScript.jsp?ServerScriptFlg=1&ServerScriptID=" + servername;
                TreeMap<String, Member> tmMember;
                try {
                    //建立TreeMap
                    tmMember = new TreeMap<>(new Comparator<String>() {
                        @Override
                        public int compare(String lhs, String rhs) {
                            return StringUtil.stringtoInt(lhs) - StringUtil.stringtoInt(rhs);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    msrHandler.sendEmptyMessage(12);
                    return;
                }
                try {
                    Map<String, String> paramMap = new HashMap<>();
                    paramMap.put("bushuID", StringUtil.changeNullToBlank(deployid));
                    paramMap.put("userID", StringUtil.changeNullToBlank(memberid));
                    paramMap.put("kintaikubn", StringUtil.changeNullToBlank(qinwuid));
                    paramMap.put("guyongqufen", StringUtil.changeNullToBlank(employid));
                    paramMap.put("tuizhiFlag", StringUtil.changeNullToBlank(resgin));
                    // startRow and oneTime together pick the slice the server returns, for example
                    // rows 20 to 39 on the second page.
                    paramMap.put("startRow", String.valueOf(startRow));
                    paramMap.put("oneTime", String.valueOf(oneTime));
                    String jsonStr = HttpUtil.sendGrdData(postSendPage, paramMap, MemberSearchResultActivity.this);
                    if (!StringUtil.isNullOrBlank(jsonStr)) {
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        // The response holds either "r", a JSON object of rows keyed by row number
                        // that is parsed again here, or "e", an error text.
                        if (jsonObject.has("r")) {
                            String rStr = jsonObject.getString("r");
                            JSONObject jsonObjectR = new JSONObject(rStr);
                            if (jsonObjectR.has("errmsg")) {
                                serviceErrMsg = jsonObjectR.getString("errmsg");
                                msrHandler.sendEmptyMessage(10);
                                return;
                            } else {
                                // An empty "r" object means the server has no rows past startRow.
                                // Code 14 tells the handler to stop offering more pages.
                                if (jsonObjectR.length() == 0) {
                                    msrHandler.sendEmptyMessage(14);//已经显示完全部数据
                                    return;
                                }
                            }
                            Iterator<?> iterator = jsonObjectR.keys();
                            JSONObject jsonNumber;
                            String iteratorKey;
                            String ReturnMassage;
                            Member member;
                            // Each value in "r" is parsed as one member record. getString throws
                            // if any listed field is missing, which falls through to the catch and
                            // sends code 12.
                            while (iterator.hasNext()) {
                                iteratorKey = (String) iterator.next();
                                ReturnMassage = jsonObjectR.getString(iteratorKey);
                                jsonNumber = new JSONObject(ReturnMassage);
                                member = new Member();
                                member.setmID(jsonNumber.getString("USER_ID"));
                                member.setmName(jsonNumber.getString("USER_NAME"));
                                member.setmFamliyName(jsonNumber.getString("LASTNAME"));
                                member.setmFirstName(jsonNumber.getString("FIRSTNAME"));
                                member.setmPinyinName(jsonNumber.getString("USER_NAME_KANA"));
                                member.setmDeployID(jsonNumber.getString("SHOZOKU_ID"));
                                member.setmPositionID(jsonNumber.getString("YAKUSHOKU"));
                                member.setmQinwuQuFen(jsonNumber.getString("KINTAI_KBN_ID"));
                                member.setmEmployID(jsonNumber.getString("KOYOU_KBN_ID"));
                                member.setmEmail(jsonNumber.getString("E_MAIL"));
                                member.setmHoliday(jsonNumber.getString("ZAN_YUKYU"));
                                member.setmResign(jsonNumber.getString("TAISHOKU_FLG"));
                                member.setmResignDate(jsonNumber.getString("TAISHOKU_DATE"));
                                member.setmQindaiGroupID(jsonNumber.getString("KINTAI_GROUP_ID"));
                                member.setmQinwuTimeDi(jsonNumber.getString("MIN_WORKTIME"));
                                member.setmQinwuTimeChao(jsonNumber.getString("OVER_WORKTIME"));
                                member.setmPassWord(jsonNumber.getString("PASSWORD"));
                                member.setmContactPerson(jsonNumber.getString("CONTACT_PERSON"));
                                member.setmXieLiHuiShe(jsonNumber.getString("KAISHA_ID"));
                                member.setmEffStatus(jsonNumber.getString("EFF_STATUS"));
                                member.setmLoginID(jsonNumber.getString("LOGINID"));
                                member.setmTimeMtd(jsonNumber.getString("TIME_MTD"));
                                member.setmSex(jsonNumber.getString("SEXUAL"));
                                member.setmPhoto(jsonNumber.getString("PHOTO"));
                                tmMember.put(iteratorKey, member);
                            }
                            //Iterator the TreeMap
                            Iterator<?> iteratorT = tmMember.keySet().iterator();
                            Object iteratortKey;
                            List<Member> newList = new ArrayList<>();
                            while (iteratorT.hasNext()) {
                                iteratortKey = iteratorT.next();
                                newList.add(tmMember.get(iteratortKey));
                            }
                            // The page travels as msg.obj, so list is only changed on the main
                            // thread.
                            msrHandler.obtainMessage(0, newList).sendToTarget();
                            return;
                        } else if (jsonObject.has("e")) {
                            serviceErrMsg = jsonObject.getString("e");
                            msrHandler.sendEmptyMessage(10);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached after an exception, a blank response, or a response with neither "r" nor
                // "e". All of these get the generic failure message.
                msrHandler.sendEmptyMessage(12);
            }
        }).start();
    }

    /**
     * Listview是否滑动监听
     * @return
     */
    private AbsListView.OnScrollListener listvscrollListener(){
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Saves the position only when the end of the list is visible and scrolling has
                // fully stopped.
                if (isLastRow && scrollState == SCROLL_STATE_IDLE) {
                    stop_position=lvmsResult.getFirstVisiblePosition();
                    isLastRow = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, with firstVisibleItem 15, 6 visible items and 21 in total (20 rows
                // plus the footer), 15 + 6 = 21 >= 21, so the last row is marked as visible.
                if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    isLastRow = true;
                }
            }
        };
    }

    /**
     * 设置点击返回的监听
     *
     * @return 监听对象
     */
    private View.OnClickListener getReturnBackListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen and returns to the one below it on the back stack.
                MemberSearchResultActivity.this.finish();
            }
        };
    }

    /**
     * 提供更新界面机能的Handle
     */
    Handler msrHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message closes the dialog and clears loading, including errors, so the footer
            // can be tapped again to retry.
            progressDialog.cancel();
            loading = false;
            switch (msg.what) {
                case 0:
                    list.addAll((List<Member>) msg.obj);
                    // The offset moves forward by a full page even if fewer rows came back. A
                    // short page does not bring the footer back, so no further request is offered.
                    startRow=startRow+oneTime;
                    // The footer is added only if none is shown and list holds a whole number of
                    // pages. With 40 rows (40 % 20 = 0) it is added; with 37 rows (remainder 17)
                    // the last page was short, so no footer is added.
                    if (lvmsResult.getFooterViewsCount()==0 && (list.size()%oneTime)==0){
                        lvmsResult.addFooterView(footer);
                    }
                    // The adapter is rebuilt over the whole list for every page, so the saved
                    // stop_position is applied again to keep the user's place.
                    msrAdapter=new MemberResultAdapter(MemberSearchResultActivity.this,list);
                    lvmsResult.setAdapter(msrAdapter);
                    lvmsResult.setSelection(stop_position);
                    break;
                case 10:
                    Toast.makeText(getApplicationContext(), serviceErrMsg, Toast.LENGTH_SHORT).show();
                    break;
                case 12:
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg0137), Toast.LENGTH_SHORT).show();
                    break;
                case 13:
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg0134), Toast.LENGTH_SHORT).show();
                    break;
                case 14:
                    // If the first request finds no rows, an empty view is shown. Otherwise a
                    // toast says all rows are loaded. In both cases the footer is removed so no
                    // more pages are requested.
                    if (list.size()==0){
                        OtherTools.addEmptyView(lvmsResult,MemberSearchResultActivity.this);
                    }else {
                        Toast.makeText(getApplicationContext(), R.string.msg0138, Toast.LENGTH_SHORT).show();
                    }
                    lvmsResult.removeFooterView(footer);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.member_search_result, menu);
        // Returning true makes the inflated menu appear.
        return true;
    }

}
