/*
 * Builds the option lists behind the spinners: company, site and work-content entries, plus work
 * times, each loaded through the shared MySQLiteOpenHelper with a blank entry in front. Each list
 * lives in a static field. The plain get*List methods fill it on their first call and hand back
 * that same instance afterwards. The ByHuisheID and ByxianchangID variants clear and refill that
 * instance instead. The show-data methods turn a bean list into the strings an adapter shows, and
 * setspinnerAdpter binds such strings to a Spinner.
 */
package com.zalvevan.android.furinsta.ribao;

import android.app.Activity;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.zalvevan.android.furinsta.bean.MsagyouNaiyou;
import com.zalvevan.android.furinsta.bean.QuyinHuiSheInfo;
import com.zalvevan.android.furinsta.bean.XianChangInfo;
import com.zalvevan.android.furinsta.tools.MySQLiteOpenHelper;
import com.zalvevan.android.furinsta.tools.UserTools;
import com.zalvevan.ikintai.R;

import java.util.ArrayList;
import java.util.List;

public class IkintaiInitialListData {
	/**
	 * Static caches shared by every caller for the life of the process; once filled, they are
	 * reused rather than reloaded.
	 */
	private static List<QuyinHuiSheInfo> qyhuisheList = null;
	private static List<XianChangInfo> xianchangList = null;
	private static List<MsagyouNaiyou> zuoyeList = null;
	private static List<String> WorkTimeList = null;
	/**
	 * Reassigned from the context passed in on every call, so it always holds the helper of the
	 * most recent caller.
	 */
	private static MySQLiteOpenHelper mySQLiteOpenHelper = null;
	
	public static List<QuyinHuiSheInfo> getqyhuisheList(final Context context){
		mySQLiteOpenHelper = MySQLiteOpenHelper.getMySQLiteOpenHelper(context);
		if(qyhuisheList == null){
			qyhuisheList = new ArrayList<QuyinHuiSheInfo>();
			// The blank first entry makes position 0 an empty choice, so database rows start at
			// position 1 and line up with the strings from getqyhuisheshowData.
			qyhuisheList.add(new QuyinHuiSheInfo("", ""));
			qyhuisheList.addAll(mySQLiteOpenHelper.getQuyinHuiSheList());
		}
		return qyhuisheList;
	}
	
	/**
	 * Null elements are skipped, which shifts later positions: for example, [a, null, b] gives two
	 * strings, and b lands at index 1. Null or empty input gives a single "" so a spinner never
	 * gets an empty list.
	 */
	public static List<String> getqyhuisheshowData(List<QuyinHuiSheInfo> qylist){
		List<String> qyhuisheshow = new ArrayList<String>();
		if(qylist != null && qylist.size() > 0){
			for(QuyinHuiSheInfo qy : qylist){
				if(qy != null){
					qyhuisheshow.add(qy.getQuyinHuisheName());
				}
			}
			return qyhuisheshow;
		}else{
			qyhuisheshow.add("");
			return qyhuisheshow;
		}
	}
	
	public static String getqyhuisheByid(final Context context,String huisheid){
		mySQLiteOpenHelper = MySQLiteOpenHelper.getMySQLiteOpenHelper(context);
		String hsname = mySQLiteOpenHelper.getQuyinHuiSheInfo(huisheid);
		return hsname;
	}
	
	public static List<XianChangInfo> getxianchangList(final Activity activity){
		mySQLiteOpenHelper = MySQLiteOpenHelper.getMySQLiteOpenHelper(activity);
		if(xianchangList == null){
			xianchangList = new ArrayList<XianChangInfo>();
			xianchangList.add(new XianChangInfo("", "",""));
			// The current date is read only when the cache is first filled; later calls return the
			// list built for that first date.
			xianchangList.addAll(mySQLiteOpenHelper.getXianCahngListByHSID2(UserTools.getcurrentDate(activity)));
		}
		return xianchangList;
	}
	
	/**
	 * Refills the cached list object instead of replacing it, so a list returned earlier by
	 * getxianchangList changes along with it.
	 */
	public static List<XianChangInfo> getxianchangListByHuisheID(final Activity activity,String huisheID){
		mySQLiteOpenHelper = MySQLiteOpenHelper.getMySQLiteOpenHelper(activity);
		if(xianchangList != null){
			xianchangList.clear();
		}else{
			xianchangList = new ArrayList<XianChangInfo>();
		}
		xianchangList.add(new XianChangInfo("", "",""));
		xianchangList.addAll(mySQLiteOpenHelper.getXianCahngListByHSID(huisheID,UserTools.getcurrentDate(activity)));
		return xianchangList;
	}
	
	public static String getxianchangByid(final Context context,String xianchangid){
		mySQLiteOpenHelper = MySQLiteOpenHelper.getMySQLiteOpenHelper(context);
		String hsname = mySQLiteOpenHelper.getXianCahngByXCID(xianchangid);
		return hsname;
	}
	
	
	/**
	 * Same mapping as getqyhuisheshowData, using site names.
	 */
	public static List<String> getxianchangshowData(List<XianChangInfo> xcList){
		List<String> xianchangshow = new ArrayList<String>();
		if(xcList != null && xcList.size() > 0){
			for(XianChangInfo xc : xcList){
				if(xc != null){
					xianchangshow.add(xc.getXianchangName());
				}
			}
			return xianchangshow;
		}else{
			xianchangshow.add("");
			return xianchangshow;
		}
	}
	
	public static List<MsagyouNaiyou> getzuoyeList(final Context context) {
		mySQLiteOpenHelper = MySQLiteOpenHelper.getMySQLiteOpenHelper(context);
		if (zuoyeList == null) {
			zuoyeList = new ArrayList<MsagyouNaiyou>();
			zuoyeList.add(new MsagyouNaiyou("", "", ""));
			zuoyeList.addAll(mySQLiteOpenHelper.getZuoyeneirong());
		}
		return zuoyeList;
	}
	
	public static String getzuoyeByid(final Context context, String zuoyeqfid) {
		mySQLiteOpenHelper = MySQLiteOpenHelper.getMySQLiteOpenHelper(context);
		String hsname = mySQLiteOpenHelper.getZuoyeQuFenNameByID(zuoyeqfid);
		return hsname;
	}
	
	/**
	 * Like getxianchangListByHuisheID, this clears and refills the shared zuoyeList, so earlier
	 * results of getzuoyeList see the new rows.
	 */
	public static List<MsagyouNaiyou> getzuoyeListByxianchangID(final Context context,String xianchangid){
		mySQLiteOpenHelper = MySQLiteOpenHelper.getMySQLiteOpenHelper(context);
		if (zuoyeList != null) {
			zuoyeList.clear();
		}else{
			zuoyeList = new ArrayList<MsagyouNaiyou>();
		}
		zuoyeList.add(new MsagyouNaiyou("", "", ""));
		zuoyeList.addAll(mySQLiteOpenHelper.getZuoyeneirongByxianchangID(xianchangid));
		return zuoyeList;
	}
	
	public static List<String> getzuoyeshowData(List<MsagyouNaiyou> zylist){
		List<String> zuoyeshow = new ArrayList<String>();
		if(zylist != null && zylist.size() > 0){
			for(MsagyouNaiyou zy : zylist){
				if(zy != null){
					zuoyeshow.add(zy.getKeySagyouNm());
				}
			}
			return zuoyeshow;
		}else{
			zuoyeshow.add("");
			return zuoyeshow;
		}
	}
	
	/**
	 * Cached on the first call with a leading "", so position 0 again stands for no selection.
	 */
	public static List<String> getWorkTimeList(final Context context) {
		mySQLiteOpenHelper = MySQLiteOpenHelper.getMySQLiteOpenHelper(context);
		if (WorkTimeList == null) {
			WorkTimeList = new ArrayList<String>();
			WorkTimeList.add("");
			WorkTimeList.addAll(mySQLiteOpenHelper.getWorkTime());
		}
		return WorkTimeList;
	}
	
	public static void setspinnerAdpter(final Context context, final Spinner sp, final List<String> list) {
		// The item view comes from the app's own layout, while the dropdown rows use the platform
		// layout.
		ArrayAdapter<String> spadapter = new ArrayAdapter<String>(context, R.layout.simple_spinner_item, list);
		spadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp.setAdapter(spadapter);
	}

}
