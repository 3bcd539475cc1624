package com.zalvevan.android.furinsta.tools;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches the manager's department, position and employment-type lists as the server's raw replies.
 * The requests carry the session of the context that LoginActivity sets.
 */
public class GetCacheInfoService {
	private static Context context;

	public static void setContext(Context ctx) {
		context = ctx.getApplicationContext();
	}

	private String getList(String url, String needLocationInfo) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("NEED_LOCATION_INFO", needLocationInfo);
		return HttpUtil.sendGrdData(url, params, context);
	}

	public String DeployInfoCache(String needLocationInfo) throws Exception {
		return getList(ServiceURL.GETDEPLOYDATAFROMSERVERURL, needLocationInfo);
	}

	public String PositionInfoCache(String needLocationInfo) throws Exception {
		return getList(ServiceURL.GETPOSITIONDATAFROMSERVERURL, needLocationInfo);
	}

	public String EmployInfoCache(String needLocationInfo) throws Exception {
		return getList(ServiceURL.GETEMPLOYDATAFROMSERVERURL, needLocationInfo);
	}
}
