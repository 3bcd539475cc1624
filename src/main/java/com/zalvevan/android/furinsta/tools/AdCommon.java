/*
 * Fetches one promotional item over HTTP on a background thread and shows it as text or as an
 * image in three views taken from the hosting Activity. Callers set the context, then the URL,
 * then the parameters, and then call getAdInfo; setParam casts the context to an Activity, so the
 * context must be set first. The worker thread posts to adHandler: what 0 carries an AdInfo to
 * display, 12 means an empty or failed response, and 13 means no network. Every code other than 0
 * hides the container, and url and param are cleared after each request.
 */
package com.zalvevan.android.furinsta.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.zalvevan.android.core.pic.AsyncImageLoader;
import com.zalvevan.android.core.util.service.NetUtils;
import com.zalvevan.android.furinsta.bean.AdInfo;
import com.zalvevan.android.googlemap.IkintaiLocation;
import com.zalvevan.ikintai.R;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class AdCommon {

	/**
	 * These three views are looked up from the Activity layout only inside getAdInfo, and only
	 * when the network is up; until then the getters return whatever was last set.
	 */
	private LinearLayout llcommonad; // 插播广告
	private TextView tvcommonad;
	private ImageView ivcommonad;
	private Context context;
	private String url;
	private Map<String, String> param;

	public LinearLayout getLlcommonad() {
		return llcommonad;
	}

	public void setLlcommonad(LinearLayout llcommonad) {
		this.llcommonad = llcommonad;
	}

	public TextView getTvcommonad() {
		return tvcommonad;
	}

	public void setTvcommonad(TextView tvcommonad) {
		this.tvcommonad = tvcommonad;
	}

	public ImageView getIvcommonad() {
		return ivcommonad;
	}

	public void setIvcommonad(ImageView ivcommonad) {
		this.ivcommonad = ivcommonad;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Map<String, String> getParam() {
		return param;
	}

	/**
	 * Adds screen size, location and fixed request fields to the caller's map and keeps that same
	 * map as the request parameters, so param must not be null and any same-named keys are
	 * overwritten. For example, a 1080x1920 display gives w "1080" and h "1920".
	 */
	public void setParam(Map<String, String> param) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		// Without a known location, both coordinates stay at 0.0 and are sent as "0.0".
		Double latidute = 0d;
		Double longitude = 0d;

		IkintaiLocation il = IkintaiLocation.getInstance();
		LatLng latlng = il.getLatlng();
		if (null != latlng) {
			latidute = latlng.latitude;
			longitude = latlng.longitude;
		}

		param.put("recog", "YOUR_RECOG_KEY");
		param.put("devicetype", "4");
		param.put("appid", "YOUR_APP_ID");
		param.put("userid", UserTools.getUserID(context));
		param.put("ServerScriptFlg", "1");
		param.put("ServerScriptID", "F20160226142910532");
		param.put("w", String.valueOf(screenWidth));
		param.put("h", String.valueOf(screenHeight));
		param.put("longitude", String.valueOf(longitude));
		param.put("latitude", String.valueOf(latidute));

		this.param = param;
	}
	
	/**
	 * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
	 * this object; because it changes views, the object must be created on the UI thread.
	 */
	Handler adHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0: {
					llcommonad.setVisibility(View.VISIBLE);
					AdInfo adInfo = (AdInfo) msg.obj;

					// Type "2" only sets the text and leaves view visibility as the layout has it.
					// Type "1" shows the image and hides the text, and the drawable arrives later
					// through the loader callback.
					if ("2".equals(adInfo.getAdtype())) {
						tvcommonad.setText(StringUtil.changeNullToBlank(adInfo
								.getAdcontent()));
					} else if ("1".equals(adInfo.getAdtype())) {
						ivcommonad.setVisibility(View.VISIBLE);
						tvcommonad.setVisibility(View.GONE);
						// 图片广告
						AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
						asyncImageLoader.loadDrawable(adInfo.getAdimage(),
								new AsyncImageLoader.ImageCallback() {
									@Override
									public void imageLoaded(
											Drawable imageDrawable, String url) {
										ivcommonad.setImageDrawable(imageDrawable);
									}
								});
					}
					// Clicking anywhere on the container opens the ad link through
					// HttpUtil.openUrl with the stored context.
					llcommonad.setOnClickListener(getCQAdListener(adInfo
							.getAdlink()));
					break;
				}
				default:
					llcommonad.setVisibility(View.GONE);
					break;
				}
			} catch (Exception e) {
			}
		}
	};

	public Handler getAdHandler() {
		return adHandler;
	}

	public void setAdHandler(Handler adHandler) {
		this.adHandler = adHandler;
	}

	/**
	 * Runs the request only when a network is connected; otherwise it sends message 13 at once,
	 * which hides the container.
	 */
	public void getAdInfo() {
		if (NetUtils.isNetworkConnected(context)) {
			llcommonad = (LinearLayout) ((Activity) context).findViewById(R.id.ll_common_ad);
			tvcommonad = (TextView) ((Activity) context).findViewById(R.id.tv_common_ad);
			ivcommonad = (ImageView) ((Activity) context).findViewById(R.id.iv_common_ad);
			
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// 发送http请求
						String jsonStr = HttpUtil.sendGrdData(url, param, context);

						if (StringUtil.isNullOrBlank(jsonStr)
								|| StringUtil.isNullOrBlank(jsonStr.trim())) {
							adHandler.sendEmptyMessage(12);
							return;
						}

						// Each top-level value is parsed as its own object and overwrites adInfo,
						// so with several entries only the last one iterated is shown. An empty
						// object leaves adInfo null and sends 12.
						JSONObject jsonObject = new JSONObject(jsonStr);
						Iterator<String> it = jsonObject.keys();
						AdInfo adInfo = null;
						while (it.hasNext()) {
							String key = it.next();
							String value = jsonObject.getString(key);

							JSONObject jo = new JSONObject(value);
							adInfo = new AdInfo();
							adInfo.setAdid(jo.getString("adid"));
							adInfo.setAdtype(jo.getString(" adtype"));
							adInfo.setAdcontent(jo.getString("adcontent"));
							adInfo.setAdimage(jo.getString("adimage"));
							adInfo.setAdlink(jo.getString("adlink"));
						}
						if (null == adInfo) {
							adHandler.sendEmptyMessage(12);
							return;
						}
						Message message = new Message();
						message.obj = adInfo;
						message.what = 0;
						adHandler.sendMessage(message);

					} catch (Exception e) {
						// Any network or parse exception ends in message 12, including
						// JSONException from getString when a field is absent.
						e.printStackTrace();
						adHandler.sendEmptyMessage(12);
					} finally {
						// These are cleared whether the request succeeded or not, so calling
						// getAdInfo again without new setUrl and setParam calls runs with a null
						// url and null param.
						url = null;
						param = null;
					}
				}
			}).start();

		} else {
			adHandler.sendEmptyMessage(13);
		}

	}

	private View.OnClickListener getCQAdListener(final String url) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HttpUtil.openUrl(context, url);
			}
		};
	}

}
