/*
 * Shows one month of attendance on a calendar card, two bar charts of that month's totals, and a
 * list of work reports for a tapped day, all loaded from a server. Each fetch runs on its own
 * worker thread, stores its result in a field, and posts an integer code to a main-thread Handler.
 * Code 0 means the data is ready; 10, 12 and 13 mean a server error, a failed or empty reply, or
 * no network, and every handler treats all non-zero codes alike. changeCal is the month being
 * viewed and the month both monthly fetches request, while serCal stays fixed as the present date.
 * Tapping a day swaps the charts for that day's report list, and tapping a row opens a detail
 * screen.
 */
package com.zalvevan.android.furinsta.IkintaiCalendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvevan.android.calendarcard.CalendarCard;
import com.zalvevan.android.calendarcard.CardGridItem;
import com.zalvevan.android.calendarcard.OnCellItemClick;
import com.zalvevan.android.core.util.service.NetUtils;
import com.zalvevan.android.dialogzd.CustAlertView;
import com.zalvevan.android.furinsta.bean.CalendarQindai;
import com.zalvevan.android.furinsta.bean.QinDaiQuFen;
import com.zalvevan.android.furinsta.bean.RibaoInfo;
import com.zalvevan.android.furinsta.customizeview.SegmentedGroup;
import com.zalvevan.android.furinsta.mainactivity.ChuqinActivity;
import com.zalvevan.android.furinsta.ribao.RibaoResultDetailedDisplayActivity;
import com.zalvevan.android.furinsta.tools.AdCommon;
import com.zalvevan.android.furinsta.tools.HttpUtil;
import com.zalvevan.android.furinsta.tools.MySQLiteOpenHelper;
import com.zalvevan.android.furinsta.tools.StringUtil;
import com.zalvevan.ikintai.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class CalendarQindaiActivity extends Activity {
	//总
	private RelativeLayout rlcqrili;
	//月份日历控件
	public	CalendarCard mCalendarCard;
	
	//前一月按钮
	private ImageView ivFrontMonth;
	
	//后一月按钮
	private ImageView ivAfterMonth;
	
	//月份日历年月
	private TextView cardTitle;
	
	
	/**
	 * Holds both charts; it is shown when month totals arrive and hidden when a day's reports are
	 * shown or a totals fetch ends with any non-zero code.
	 */
	private LinearLayout llcqgraph;
	//时间类型
	public SegmentedGroup sgcqtime;
	//时间类型为出勤时间
	public RadioButton rbcqshijitime;
	//时间类型为标准时间
	public RadioButton rbcqminatime;
	// 图表中时间对应的y轴高度
	private final int pictureHigh = 170;
	// 出勤时间图表
	private RelativeLayout rlcqGraphTime;
	// 出勤回数图表
	private RelativeLayout rlcqGraphQindai;
	// 时间图表
	private BarChartView hvcqGraphTime;
	// 回数图表
	private BarChartView hvcqGraphQindai;
	//日报
	private LinearLayout llcqribao;
	//日报listview;
	public ListView  lvcqribao;
	//日报adapter;
	private CqribaoAdapter cqrbAdapter;
	/**
	 * changeCal starts as a clone of serCal and is moved by the month buttons; serCal is the
	 * intent date, passed as the present date on every redraw and never moved.
	 */
	private Calendar changeCal, serCal;
	private String serviceDate;
	/**
	 * Set from the reply's errmsg or e field just before code 10 is posted.
	 */
	private String serviceErrMsg;
	/**
	 * Replaced by getQindai on a worker thread once the reply is fully read, just before message 0
	 * is posted, so the main thread sees only a filled list.
	 */
	private List<CalendarQindai> list;
	/**
	 * Month totals keyed by the server's field names, such as YOTEI_JIKAN and CHIKOKU; each totals
	 * fetch starts a new map.
	 */
	private Map<String, String> sumMap;
	/**
	 * Attendance type id to localized label; listTomap uses these labels before the names stored
	 * in the local database.
	 */
	private Map<String, String> calendarQindaiMap = null;
	/**
	 * Read once in onCreate from the local database and turned into the calendar's id-to-name map
	 * on each redraw with new data.
	 */
	List<QinDaiQuFen> qufenlist = null;  //获取勤怠区分信息
	private MySQLiteOpenHelper mySQLiteOpenHelper; // 创建一个本地数据库连接对象

	
	CustAlertView custAlertView;
	/**
	 * Replaced on the worker thread before code 0 reaches ribaoHandler, which gives it to a new
	 * adapter.
	 */
	private List<RibaoInfo> ribaoList;
	// 当前选择的日期
	public String currentdate = "";
	/**
	 * The order of steps is required: serCal must be set before setViewValues formats the title
	 * and before it is cloned into changeCal, which the fetches read.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_calendar_qindai);
		rlcqrili = (RelativeLayout) this.findViewById(R.id.rl_calendar_chuqin);
		// Fixes the calendar area at 310 dp, converted to pixels for this screen's density.
		rlcqrili.getLayoutParams().height = ScreenUtils.dp2px(this, 310);
		mCalendarCard = (CalendarCard) this.findViewById(R.id.cc_calendar_chuqin);
		rlcqGraphTime = (RelativeLayout) this.findViewById(R.id.rl_calendar_graph_time);
		rlcqGraphQindai = (RelativeLayout) this.findViewById(R.id.rl_calendar_graph_qindai);
		llcqgraph = (LinearLayout) this.findViewById(R.id.ll_calendar_graph);
		sgcqtime = (SegmentedGroup) findViewById(R.id.sg_calendar_qindai_thetime);
		rbcqshijitime = (RadioButton) findViewById(R.id.rb_calendar_qindai_shijitime);
		rbcqminatime = (RadioButton) findViewById(R.id.rb_calendar_qindai_minatime);
		llcqribao= (LinearLayout) findViewById(R.id.ll_calendar_ribao);
		lvcqribao= (ListView) findViewById(R.id.lv_calendar_ribao);
		
		ivFrontMonth = (ImageView) findViewById(R.id.iv_card_view_front);
		ivAfterMonth = (ImageView) findViewById(R.id.iv_card_view_after);

		ivFrontMonth.setOnClickListener(getFrontMonthListener());
		ivAfterMonth.setOnClickListener(getafterMonthListener());
		// 时间类型选择
		sgcqtime.setOnCheckedChangeListener(getTimeSelectListener());
		// 单击日历某天，显示当天日报
		mCalendarCard.setOnCellItemClick(new OnCellItemClick() {
			

			// Stores the tapped day in yyyy-MM-dd form for the row date labels, then fetches that
			// day's reports; if formatting throws, the exception is only logged and neither step
			// runs.
			@Override
			public void onCellClick(View v, CardGridItem item) {
				item.getDate().getTime();
				try {
					currentdate=StringUtil.calendarToString(item.getDate(), "yyyy-MM-dd");
					getRibaoInfo(StringUtil.calendarToString(item.getDate(), "yyyy-MM-dd"));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});
		// getServiceDate must come first, because setViewValues and every later use of serCal
		// expect it to be set.
		getServiceDate();
		setViewValues();
		mySQLiteOpenHelper = MySQLiteOpenHelper
				.getMySQLiteOpenHelper(CalendarQindaiActivity.this);
		qufenlist=mySQLiteOpenHelper.getAllQinDaiqufen();
		mCalendarCard.setDateDisplay(serCal);
		//增加时间选择
		mCalendarCard.setTimeflg("0");
		// A clone, so the month buttons move only changeCal and the present date passed to the
		// calendar stays put.
		changeCal = (Calendar) serCal.clone();
		mCalendarCard.setPresentDate(serCal);
		mCalendarCard.updateCells();
		// Starts the first month fetch and totals fetch, or redraws without data when offline.
		isNetWork();
		 getAdFromService("P00501");
		// Built after the fetches start, yet their handlers run on the main thread only after
		// onCreate returns, so the map is filled before any handler or listener calls listTomap.
		calendarQindaiMap =new HashMap<String, String>() {
				private static final long serialVersionUID = 1L;

			{
				put("1",getResources().getString(R.string.chuqin));
				put("13",getResources().getString(R.string.wuqianbanxiu));
				put("14",getResources().getString(R.string.wuhoubanxiu));
				put("2",getResources().getString(R.string.xiurichuqin));
				put("20",getResources().getString(R.string.msg0100));
				put("21",getResources().getString(R.string.tebiexiujia));
				put("4",getResources().getString(R.string.chuqinwaizhu));
				put("41",getResources().getString(R.string.wuqianwaizhu));
				put("5",getResources().getString(R.string.chuqinshewai));
				put("51",getResources().getString(R.string.wuqianshewai));
				put("55",getResources().getString(R.string.shijia));
				put("6",getResources().getString(R.string.radio4name));
				put("7",getResources().getString(R.string.radio5name));
			}
		};
		   showsteptutorial();
	}


	/**
	* 分步指导实现
	*/
	public void showsteptutorial(){
		 // Runs only when ChuqinActivity.skipflg is 0; the listener removes itself on the first
		 // layout pass, so stepActionData runs once, after rbcqshijitime has been laid out.
		 if (ChuqinActivity.skipflg==0) {
			 custAlertView=new CustAlertView(CalendarQindaiActivity.this, 2,"");
			 ViewTreeObserver vto2 = rbcqshijitime.getViewTreeObserver();
			 vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				    @Override
				    public void onGlobalLayout() {
				    	rbcqshijitime.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				    	custAlertView.stepActionData();
				    }
				});
	    }
	}
	
	/**
	 * 获取上个页面传过来的日期
	 */
	private void getServiceDate() {
		try {
			serviceDate = this.getIntent().getStringExtra("today");
			// Null or blank falls back to the current time. If parsing fails, the current time is
			// used as well.
			if (!StringUtil.isNullOrBlank(serviceDate)) {
				serCal = StringUtil.stringToCalendar(serviceDate);
			} else {
				serCal = Calendar.getInstance();
			}
		} catch (ParseException e) {
			e.printStackTrace();
			serCal = Calendar.getInstance();
		}
	}

	/**
	 * 初始化界面参数
	 */
	private void setViewValues() {
		cardTitle = (TextView) this.findViewById(R.id.tv_card_view_cardTitle);
		Calendar cal = null;
		if (serCal != null) {
			cal = (Calendar) serCal.clone();
		} else {
			cal = Calendar.getInstance();
		}
		// The title shows the short month name and year in the default locale.
		cardTitle.setText(new SimpleDateFormat("MMM yyyy", Locale.getDefault())
				.format(cal.getTime()));
		// Setting DAY_OF_WEEK to MONDAY and adding one day per label fills cardDay2 to cardDay7
		// with Monday to Saturday, and the final add fills cardDay1 with Sunday, so the header
		// starts on Sunday.
		cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		((TextView) this.findViewById(R.id.tv_card_view_cardDay2))
				.setText(cal.getDisplayName(Calendar.DAY_OF_WEEK,
						Calendar.SHORT, Locale.getDefault()));
		cal.add(Calendar.DAY_OF_WEEK, 1);
		((TextView) this.findViewById(R.id.tv_card_view_cardDay3))
				.setText(cal.getDisplayName(Calendar.DAY_OF_WEEK,
						Calendar.SHORT, Locale.getDefault()));
		cal.add(Calendar.DAY_OF_WEEK, 1);
		((TextView) this.findViewById(R.id.tv_card_view_cardDay4))
				.setText(cal.getDisplayName(Calendar.DAY_OF_WEEK,
						Calendar.SHORT, Locale.getDefault()));
		cal.add(Calendar.DAY_OF_WEEK, 1);
		((TextView) this.findViewById(R.id.tv_card_view_cardDay5))
				.setText(cal.getDisplayName(Calendar.DAY_OF_WEEK,
						Calendar.SHORT, Locale.getDefault()));
		cal.add(Calendar.DAY_OF_WEEK, 1);
		((TextView) this.findViewById(R.id.tv_card_view_cardDay6))
				.setText(cal.getDisplayName(Calendar.DAY_OF_WEEK,
						Calendar.SHORT, Locale.getDefault()));
		cal.add(Calendar.DAY_OF_WEEK, 1);
		((TextView) this.findViewById(R.id.tv_card_view_cardDay7))
				.setText(cal.getDisplayName(Calendar.DAY_OF_WEEK,
						Calendar.SHORT, Locale.getDefault()));
		cal.add(Calendar.DAY_OF_WEEK, 1);
		((TextView) this.findViewById(R.id.tv_card_view_cardDay1)).setText(cal
				.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT,
						Locale.getDefault()));
		
		// Tapping the title reloads only the month totals; offline it posts 13, which hides the
		// charts.
		cardTitle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (NetUtils.isNetworkConnected(getApplicationContext())) {
					getSumQindai();
				} else {
					qindaiSumHandler.sendEmptyMessage(13);
				}
			}
		});
	}
	
	/**
	 * 获取广告
	 */
	private void getAdFromService(String pageid) {
		// Sends the given page id as the pageid parameter; P00501 is requested at start and for
		// the actual-time button, P00502 for the standard-time button.
		AdCommon ad = new AdCommon();
		Map<String, String> header = new HashMap<String, String>();
		Map<String, String> param = new  HashMap<String, String>();
		param.put("pageid", pageid);
		ad.setContext(this);
		ad.setParam(param);
		ad.setUrl("https://www.service.example/ajaxUser/XRRunScriptFixUser.jsp");
		ad.getAdInfo();
	}

	/**
	 * Called only for code 0 from the totals fetch; it shows the charts, hides the report list,
	 * and gives each chart half the screen width.
	 */
	private void setGraphValues() {
		llcqgraph.setVisibility(View.VISIBLE);
		llcqribao.setVisibility(View.GONE);
		int width = ScreenUtils.getScreenW(this) / 2;
		rlcqGraphTime.getLayoutParams().width = width;
		// The time chart compares the scheduled hours (YOTEI_JIKAN) with the worked hours
		// (JITUDOJIKAN) from sumMap.
		BarChartView.BarChartItemBean[] items = {
				new BarChartView.BarChartItemBean(getResources()
				.getString(R.string.yudingshijian), StringUtil.stringtoFloat(sumMap
						.get("YOTEI_JIKAN")), getResources().getColor(
						R.color.bisque)),
						new BarChartView.BarChartItemBean(getResources()
								.getString(R.string.shidongshijian), StringUtil
								.stringtoFloat(sumMap.get("JITUDOJIKAN")),
								getResources().getColor(R.color.mediumpurple)) };
		// The previous chart view is removed before a new one is added, so repeated loads do not
		// stack charts in the container.
		if (hvcqGraphTime != null) {
			rlcqGraphTime.removeView(hvcqGraphTime);
		}
		hvcqGraphTime = new BarChartView(this);
		hvcqGraphTime.setScreenW(width);
		hvcqGraphTime.setScreenH(ScreenUtils.dp2px(this, pictureHigh));
		hvcqGraphTime.setItems(items);
		rlcqGraphTime.addView(hvcqGraphTime);
		rlcqGraphQindai.getLayoutParams().width = width;
		// The leave bar is the sum of three counts, e.g. NENKYU "2", HANKYU "1", TOKKYU "0" gives
		// 3.0.
		float xiujia = StringUtil.stringtoFloat(sumMap.get("NENKYU"))
				 + StringUtil.stringtoFloat(sumMap.get("HANKYU"))
				 + StringUtil.stringtoFloat(sumMap.get("TOKKYU"));
		if (hvcqGraphQindai != null) {
			rlcqGraphQindai.removeView(hvcqGraphQindai);
		}
		hvcqGraphQindai = new BarChartView(this);
		hvcqGraphQindai.setScreenW(width);
		hvcqGraphQindai.setScreenH(ScreenUtils.dp2px(this, pictureHigh));
		BarChartView.BarChartItemBean[] items1 = {
				new BarChartView.BarChartItemBean(getResources()
				.getString(R.string.chidaohuishu), StringUtil.stringtoFloat(sumMap
						.get("CHIKOKU")), getResources().getColor(
						R.color.yellow)),
						new BarChartView.BarChartItemBean(getResources()
								.getString(R.string.zaotuihuishu), StringUtil
								.stringtoFloat(sumMap.get("SOUTAI")), getResources().getColor(
								R.color.green)), new BarChartView.BarChartItemBean(getResources()
								.getString(R.string.xiujiahuishu), xiujia, getResources().getColor(
								R.color.tomato)) };
		hvcqGraphQindai.setItems(items1);
		rlcqGraphQindai.addView(hvcqGraphQindai);
	}

	private View.OnClickListener getCQBackListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CalendarQindaiActivity.this.finish();
			}
		};
	}

	/**
	 * Each tap moves changeCal back one month; Calendar.add rolls January back to December of the
	 * year before, and a day past the new month's end is clamped to its last day.
	 */
	private View.OnClickListener getFrontMonthListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (changeCal == null) {
					changeCal = (Calendar) serCal.clone();
				}
				changeCal.add(Calendar.MONTH, -1);
				// The calendar is pointed at the new month before the fetch, because the success
				// branch of qindaiHandler does not set the displayed month itself.
				mCalendarCard.setPresentDate(serCal);
				mCalendarCard.setDateDisplay(changeCal);
				isNetWork();
			}
		};
	}
	
	/**
	 * Same as the previous-month listener, but moves changeCal forward one month; December rolls
	 * into January of the next year.
	 */
	private View.OnClickListener getafterMonthListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (changeCal == null) {
					changeCal = (Calendar) serCal.clone();
				}
				changeCal.add(Calendar.MONTH, 1);
				mCalendarCard.setPresentDate(serCal);
				mCalendarCard.setDateDisplay(changeCal);
				isNetWork();
			}
		};
	}

	/**
	 * 出勤时间类型选择方法
	 * 
	 * @return
	 */
	private RadioGroup.OnCheckedChangeListener getTimeSelectListener() {
		// Re-sends the current records, type map, present date and viewed month, then sets the
		// time flag: "0" for the actual-time button and "1" for the standard-time button, and
		// redraws the cells.
		return new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				mCalendarCard.setQufenMap(listTomap(qufenlist));
				// Passes whatever list the last successful month fetch stored; nothing is fetched
				// here.
				mCalendarCard.setList(list);
				mCalendarCard.setPresentDate(serCal);
				mCalendarCard.setDateDisplay(changeCal);
				if (checkedId == rbcqshijitime.getId()) {
					// 现场时间
					getAdFromService("P00501");
					mCalendarCard.setTimeflg("0");
					mCalendarCard.refreshDrawableState();
					mCalendarCard.updateCells();
				} else if (checkedId == rbcqminatime.getId()) {
					getAdFromService("P00502");
					mCalendarCard.setTimeflg("1");
					mCalendarCard.updateCells();
				}
			}
		};
	}

	/**
	 * check if there has net work, if not, only refresh the calendar
	 */
	private void isNetWork() {
		// With a network both fetches start at once on separate threads and report to separate
		// handlers; without one, code 13 only redraws the calendar for changeCal and leaves the
		// charts as they are.
		if (NetUtils.isNetworkConnected(getApplicationContext())) {
			getQindai();
			getSumQindai();
		} else {
			qindaiHandler.sendEmptyMessage(13);
		}
	}

	/**
	 * 获取本月的出勤合计情报
	 */
	private void getSumQindai() {
		// Sends changeCal as yyyy-MM in the time parameter and parses the reply on a worker
		// thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					sumMap = new HashMap<String, String>();
					String url = "https://www.service.example/ajaxUser/XRRunScript.jsp?ServerScriptFlg=1&ServerScriptID=F20160325120138614";
					Map<String, String> param = new HashMap<String, String>();
					String date = StringUtil.calendarToString(changeCal, "yyyy-MM");
					param.put("time", date);
					String jsonStr = HttpUtil.sendGrdData(url, param, CalendarQindaiActivity.this);
					if (!StringUtil.isNullOrBlank(jsonStr)) {
						// The reply's r field is itself a JSON string and is parsed again; a reply
						// without r gives code 10 when it has an e field, otherwise 12.
						JSONObject jsonObject = new JSONObject(jsonStr);
						if (jsonObject.has("r")) {
							jsonStr = jsonObject.getString("r");
							JSONObject jo = new JSONObject(jsonStr);
							if (jo.has("errmsg")) {
								serviceErrMsg = jo.getString("errmsg");
								qindaiSumHandler.sendEmptyMessage(10);
								return;
							}
							Iterator<String> keys = jo.keys();
							// Every entry writes the same eight keys, so when the reply holds
							// several entries the last one read is the one kept.
							while (keys.hasNext()) {
								Object o = keys.next();
								String key = (String) o;
								String value = jo.getString(key);
								// A missing field makes getString throw, which the catch below
								// turns into code 12.
								JSONObject jo1 = new JSONObject(value);
								sumMap.put("SYUKKIN", jo1.getString("SYUKKIN"));
								sumMap.put("JITUDOJIKAN", jo1.getString("JITUDOJIKAN"));
								sumMap.put("CHIKOKU", jo1.getString("CHIKOKU"));
								sumMap.put("SOUTAI", jo1.getString("SOUTAI"));
								sumMap.put("NENKYU", jo1.getString("NENKYU"));
								sumMap.put("HANKYU", jo1.getString("HANKYU"));
								sumMap.put("TOKKYU", jo1.getString("TOKKYU"));
								sumMap.put("YOTEI_JIKAN", jo1.getString("YOTEI_JIKAN"));
							}
							qindaiSumHandler.sendEmptyMessage(0);
						} else {
							if (jsonObject.has("e")) {
								serviceErrMsg = jsonObject.getString("e");
								qindaiSumHandler.sendEmptyMessage(10);
								return;
							}
							qindaiSumHandler.sendEmptyMessage(12);
						}
					} else {
						qindaiSumHandler.sendEmptyMessage(12);
					}
				} catch (Exception e) {
					e.printStackTrace();
					qindaiSumHandler.sendEmptyMessage(12);
				}
			}
		}).start();
	}

	private Handler qindaiSumHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Code 0 draws the charts from sumMap; codes 10, 12 and 13 all hide the chart area.
			switch (msg.what) {
			case 0:
				setGraphValues();
				break;
			default:
				llcqgraph.setVisibility(View.GONE);
				break;
			}
		};
	};

	/**
	 * 区分map转换
	 * @param qq
	 * @return
	 */
	private Map<String, String> listTomap(List<QinDaiQuFen> qq){
		// Builds id-to-name pairs for the calendar; for id "1" the label from calendarQindaiMap is
		// used, and for an id not in that map, or with a blank label, the database name is used. A
		// null or empty list gives an empty map, and a repeated id keeps its last entry.
		Map<String, String > map = new HashMap<String, String>();
		if(qq!=null&&qq.size()>0){
			for (int i = 0; i < qq.size(); i++) {
				QinDaiQuFen qdq = qq.get(i);
				if(StringUtil.isNullOrBlank(calendarQindaiMap.get(qdq.getQindaiid()))){
					map.put(qdq.getQindaiid(), qdq.getQindainm());
				}else{
					map.put(qdq.getQindaiid(), calendarQindaiMap.get(qdq.getQindaiid()));
				}
				
			}
			
		}
		return map;
	}
	
	/**
	 * 获取本月的出勤情报
	 */
	private void getQindai() {
		// Fetches the viewed month's daily records on a worker thread, sending changeCal as
		// yyyy-MM in the time parameter.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					List<CalendarQindai> newList = new ArrayList<CalendarQindai>();
					String url = "https://www.service.example/ajaxUser/XRRunScript.jsp?ServerScriptFlg=1&ServerScriptID=F20160316185459993";
					// Orders reply keys by their integer value, so "2" comes before "10"; keys
					// that convert to the same integer count as one entry, and the later record
					// replaces the earlier.
					TreeMap<String, CalendarQindai> tmCQ=new TreeMap<String, CalendarQindai>(new Comparator<String>() {

						@Override
						public int compare(String lhs, String rhs) {
							return StringUtil.stringtoInt(lhs)-StringUtil.stringtoInt(rhs);
						}
					});
					Map<String, String> param = new HashMap<String, String>();
					String date = StringUtil.calendarToString(changeCal,
							"yyyy-MM");
					param.put("time", date);
					String jsonStr = HttpUtil.sendGrdData(url, param,
							CalendarQindaiActivity.this);
					if (!StringUtil.isNullOrBlank(jsonStr)) {
						JSONObject jsonObject = new JSONObject(jsonStr);
						if (jsonObject.has("r")) {
							jsonStr = jsonObject.getString("r");
							JSONObject jo = new JSONObject(jsonStr);
							if (jo.has("errmsg")) {
								serviceErrMsg = jo.getString("errmsg");
								qindaiHandler.sendEmptyMessage(10);
								return;
							}
							Iterator<String> keys = jo.keys();
							while (keys.hasNext()) {
								Object o = keys.next();
								String key = (String) o;
								String value = jo.getString(key);
								JSONObject jo1 = new JSONObject(value);
								CalendarQindai cq = new CalendarQindai();

								cq.setCqdate(jo1.getString("KINMU_DATE"));
								cq.setCqqufen(jo1.getString("KINTAI_KBN_ID"));
								cq.setCqstartTime(jo1.getString("START_TIME"));
								cq.setCqendTime(jo1.getString("END_TIME"));
								cq.setCqlatenessReason(jo1
										.getString("LATENESS_REASON"));
								cq.setCqleaveEarlyReason(jo1
										.getString("LEAVE_EARLY_REASON"));
								cq.setCqroundStarttime(jo1
										.getString("ROUND_START_TIME"));
								cq.setCqroundEndtim(jo1
										.getString("ROUND_END_TIME"));
								tmCQ.put(key, cq);
							}
							// Copies the records out in key order, so the list handed to the
							// calendar is sorted by key and not by reply order.
							Iterator<String> tit=tmCQ.keySet().iterator();
							while(tit.hasNext()){
								String key=tit.next();
								newList.add(tmCQ.get(key));
							}
							// The field is assigned only after the list is complete, so the main
							// thread never reads a half-filled list.
							list = newList;
							qindaiHandler.sendEmptyMessage(0);
						} else {
							if (jsonObject.has("e")) {
								serviceErrMsg = jsonObject.getString("e");
								qindaiHandler.sendEmptyMessage(10);
								return;
							}
							qindaiHandler.sendEmptyMessage(12);
						}
					} else {
						qindaiHandler.sendEmptyMessage(12);
					}
				} catch (Exception e) {
					e.printStackTrace();
					qindaiHandler.sendEmptyMessage(12);
				}
			}
		}).start();
	}

	private Handler qindaiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The title follows changeCal on every code, including failures, so it matches the
			// month being shown.
			cardTitle.setText(new SimpleDateFormat("MMM yyyy", Locale
					.getDefault()).format(changeCal.getTime()));
			switch (msg.what) {
			case 0:
				// On success the calendar gets a fresh type map and the new records; the displayed
				// month was already set by the caller.
				mCalendarCard.setQufenMap(listTomap(qufenlist));
				 mCalendarCard.setList(list);
				 mCalendarCard.setPresentDate(serCal);
				 mCalendarCard.updateCells();
				 break;
			// Any failure redraws the viewed month with whatever records the calendar already
			// holds.
			default:
				mCalendarCard.setDateDisplay(changeCal);
				mCalendarCard.setPresentDate(serCal);
				mCalendarCard.updateCells();
			}
			
		};
		
	};
	
	/**
	 * Fetches the reports for one yyyy-MM-dd day, sending it as currentdate together with startRow
	 * 0 and oneTime 20.
	 */
	public void getRibaoInfo(final String day) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					List<RibaoInfo> newList = new ArrayList<RibaoInfo>();
					String url = "https://www.service.example/ajaxUser/XRRunScript.jsp?ServerScriptFlg=1&ServerScriptID=F20160316100507750";
					TreeMap<String, RibaoInfo> rbCQ=new TreeMap<String, RibaoInfo>(new Comparator<String>() {

						@Override
						public int compare(String lhs, String rhs) {
							return StringUtil.stringtoInt(lhs)-StringUtil.stringtoInt(rhs);
						}
					});
					Map<String, String> param = new HashMap<String, String>();
					
					param.put("currentdate", day);
					param.put("startRow", String.valueOf(0));

					param.put("oneTime", String.valueOf(20));
					String jsonStr = HttpUtil.sendGrdData(url, param,
							CalendarQindaiActivity.this);
					if (!StringUtil.isNullOrBlank(jsonStr)) {
						JSONObject jsonObject = new JSONObject(jsonStr);
						if (jsonObject.has("r")) {
							jsonStr = jsonObject.getString("r");
							JSONObject jo = new JSONObject(jsonStr);
							if (jo.has("errmsg")) {
								serviceErrMsg = jo.getString("errmsg");
								ribaoHandler.sendEmptyMessage(10);
								return;
							}
							// newList keeps the order in which the reply's keys are iterated.
							Iterator<String> keys = jo.keys();
							while (keys.hasNext()) {
								Object o = keys.next();
								String key = (String) o;
								String value = jo.getString(key);
								JSONObject jo1 = new JSONObject(value);
								RibaoInfo rbinfo = new RibaoInfo ();
								rbinfo.setSagyouNo(jo1.getString("SAGYOU_NO"));
								rbinfo.setQinwuDate(jo1.getString("KINMU_DATE"));
								rbinfo.setKaishaId(jo1.getString("KAISHA_ID"));
								rbinfo.setTaskid(jo1.getString("TASK_ID"));
								rbinfo.setStartTime(jo1.getString("START_TIME"));
								rbinfo.setEndTime(jo1.getString("END_TIME"));
								rbinfo.setAllowDecimal(jo1.getString("ALLOW_DECIMAL"));
								rbinfo.setTaskDetail(jo1.getString("TASK_DETAIL"));
								rbinfo.setKoujoTime(jo1.getString("KOUJO_TIME"));
				
								
								rbinfo.setGembaid(jo1.getString("GEMBA_ID"));
								rbinfo.setWorkDcimal(jo1.getString("WORK_DECIMAL"));
								rbinfo.setSyouninState(jo1.getString("SYOUNIN_STATE"));
								
								rbCQ.put(key, rbinfo);
								newList.add(rbinfo);
							}
							// The new list replaces the field before code 0 is posted, so the
							// handler reads the finished list.
							ribaoList = newList;
							ribaoHandler.sendEmptyMessage(0);
						} else {
							if (jsonObject.has("e")) {
								serviceErrMsg = jsonObject.getString("e");
								ribaoHandler.sendEmptyMessage(10);
								return;
							}
							ribaoHandler.sendEmptyMessage(12);
						}
					} else {
						ribaoHandler.sendEmptyMessage(12);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ribaoHandler.sendEmptyMessage(12);
				}
			}
		}).start();
	}
	
	private Handler ribaoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Code 0 hides the charts and shows a new adapter over ribaoList; any other code hides
			// the report list and leaves the charts as they were.
			switch (msg.what) {
			case 0:
				llcqgraph.setVisibility(View.GONE);
				llcqribao.setVisibility(View.VISIBLE);
				cqrbAdapter=new CqribaoAdapter(CalendarQindaiActivity.this,ribaoList);
				lvcqribao.setAdapter(cqrbAdapter);
				break;
			default:
				llcqribao.setVisibility(View.GONE);
				break;
			}
		};
	};
	/**
	 * Inner class, so rows can read currentdate, the database helper and startActivity from the
	 * enclosing activity.
	 */
	public class CqribaoAdapter  extends BaseAdapter{
		private LayoutInflater mInflater;
		private Context context;
		/**
		 * The list given at construction; later day fetches replace the activity's field, not this
		 * reference.
		 */
		private List<RibaoInfo> list;
	public CqribaoAdapter(Context context, List<RibaoInfo> list) {
		 this.mInflater = LayoutInflater.from(context);
		 this.list=list;
		 this.context=context;
	}

	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the report at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row and looks up its text views, whether or not a recycled view
		// was passed in.
		Viewhold viewhold = new Viewhold();
		if (null==convertView) {
			convertView = mInflater.inflate(R.layout.ribao_search_result_listitem, null);
			viewhold.dayMonthText = (TextView) convertView.findViewById(R.id.tv_ribao_sslistitem_date);
			viewhold.tvrsrMonth = (TextView) convertView.findViewById(R.id.tv_ribao_sslistitem_month);
			viewhold.zuoyeqfTxt = (TextView)convertView.findViewById(R.id.tv_ribao_sslistitem_zuoyequfen);
			viewhold.zuoyeTimeTxt = (TextView)convertView.findViewById(R.id.tv_ribao_sslistitem_zuoyeshijian);
			viewhold.quyhsTxt = (TextView)convertView.findViewById(R.id.tv_ribao_sslistitem_huishe);
			viewhold.xianchangTxt = (TextView)convertView.findViewById(R.id.tv_ribao_sslistitem_xianchang);
			viewhold.zuoyenrTxt = (TextView)convertView.findViewById(R.id.tv_ribao_sslistitem_neirong);
			viewhold.fileNumTxt = (TextView)convertView.findViewById(R.id.tv_ribao_sslistitem_filenum);
			// When a day has been tapped, its yyyy-MM-dd value splits into three parts; the third
			// becomes the day text and the second plus 月 the month text, so a month part of 03
			// shows 03月.
			if(currentdate!= ""){
				String[] ss = currentdate.split("-");
				viewhold.dayMonthText.setText(ss[2]);
				viewhold.tvrsrMonth.setText(ss[1]+"月");
				
			}
			
			// The activity's helper field is set again from this adapter's context; the lookups
			// below use that field.
			mySQLiteOpenHelper = MySQLiteOpenHelper.getMySQLiteOpenHelper(context);
		}else{
			convertView = mInflater.inflate(R.layout.ribao_search_result_listitem, null);
			viewhold.dayMonthText = (TextView) convertView.findViewById(R.id.tv_ribao_sslistitem_date);
			viewhold.tvrsrMonth = (TextView) convertView.findViewById(R.id.tv_ribao_sslistitem_month);
			viewhold.zuoyeqfTxt = (TextView)convertView.findViewById(R.id.tv_ribao_sslistitem_zuoyequfen);
			viewhold.zuoyeTimeTxt = (TextView)convertView.findViewById(R.id.tv_ribao_sslistitem_zuoyeshijian);
			viewhold.quyhsTxt = (TextView)convertView.findViewById(R.id.tv_ribao_sslistitem_huishe);
			viewhold.xianchangTxt = (TextView)convertView.findViewById(R.id.tv_ribao_sslistitem_xianchang);
			viewhold.zuoyenrTxt = (TextView)convertView.findViewById(R.id.tv_ribao_sslistitem_neirong);
			viewhold.fileNumTxt = (TextView)convertView.findViewById(R.id.tv_ribao_sslistitem_filenum);
			if(currentdate!= ""){
				String[] ss = currentdate.split("-");
				viewhold.dayMonthText.setText(ss[2]);
				viewhold.tvrsrMonth.setText(ss[1]+"月");
				
			}
		}
		// Turns ids into names through the local database: the task id gives the work type, the
		// company id the company name, and the site id the site name; the time text is start-end,
		// e.g. 09:00-18:00.
		if(list.size()>0){
			String zuoyequfen = mySQLiteOpenHelper.getZuoyeQuFenNameByID(list.get(position).getTaskid());
			String zytime = list.get(position).getStartTime().toString()+ "-"
					+ list.get(position).getEndTime().toString();
			String huishenm = mySQLiteOpenHelper.getQuyinHuiSheInfo(list.get(position).getKaishaId().toString());
			String xianchangnm = mySQLiteOpenHelper.getXianCahngByXCID(list.get(position).getGembaid());
			String zuoyeneir = list.get(position).getTaskDetail();
			viewhold.zuoyeqfTxt.setText(zuoyequfen);
			viewhold.zuoyeTimeTxt.setText(zytime);
			viewhold.quyhsTxt.setText(huishenm);
			viewhold.xianchangTxt.setText(xianchangnm);
			viewhold.zuoyenrTxt.setText(zuoyeneir);
		}
			
			
			
			// Reads the list this adapter was built with, which a later day fetch does not touch.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens the detail screen with this row's work date as the responseone extra.
					Intent intent = new Intent(CalendarQindaiActivity.this, RibaoResultDetailedDisplayActivity.class);
					intent.putExtra("responseone",list.get(position).getQinwuDate());
					
					startActivity(intent);
				};
			});
		
			return convertView;
		}
		
		
		/**
		 * Holds the text views of one row, filled once per getView call.
		 */
		protected class Viewhold {
			// 日
			public TextView dayMonthText;
			// 月
			public TextView tvrsrMonth;
			//作业区分
			public TextView zuoyeqfTxt;
			//作业时间
			public TextView zuoyeTimeTxt;
			//已选择的会社
			public TextView  quyhsTxt;
			//已选择的现场
			public TextView xianchangTxt;
			//作业内容
			public TextView zuoyenrTxt;
			//文件总数
			public TextView fileNumTxt;

		
		}





		
	}
	
	

}
