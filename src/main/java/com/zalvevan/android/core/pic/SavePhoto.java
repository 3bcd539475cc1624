/*
 * Uploads locally stored receipt or portrait photos to the expense service and downloads
 * attachments back to local storage. saveFile compresses a file under PhotoConstant.FILEPATH and
 * posts it asynchronously. Its success callback stores the returned attachment ID in sAttachID and
 * picks one of three follow-ups, two of which run a server script on a new thread using the static
 * activity context. The downloadFile overloads fetch a URL with the session cookie, write the
 * bytes under the same directory, and post a Message to a handler chosen by position. saveFile
 * must have run once before the thread methods, since it alone sets activity.
 */
package com.zalvevan.android.core.pic;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalvevan.android.core.util.AsyncHttpCilentUtil;
import com.zalvevan.android.furinsta.constant.PhotoConstant;
import com.zalvevan.android.furinsta.expense.PhotoChooseActivity;
import com.zalvevan.android.furinsta.expense.ResultActivity;
import com.zalvevan.android.furinsta.install.AccountSiteActivity;
import com.zalvevan.android.furinsta.mainactivity.FundsListActivity;
import com.zalvevan.android.furinsta.tools.CompressFile;
import com.zalvevan.android.furinsta.tools.HttpUtil;
import com.zalvevan.android.furinsta.tools.PortraitFromService;
import com.zalvevan.android.furinsta.tools.StringUtil;
import com.zalvevan.android.furinsta.tools.UserTools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SavePhoto {

	/**
	 * Shared by every upload: each successful parse overwrites it, and saveFile returns whatever
	 * value it holds at that moment.
	 */
	static String sAttachID = "";	// 画像ID

	/**
	 * The application context of the latest saveFile call, passed to
	 * HttpUtil.sendGrdData by every background request below.
	 */
	static Context activity ;

	/**
	 * 保存文件
	 * @param filePath 文件路径
	 * @throws FileNotFoundException
	 */

	public static String saveFile(final Context context,final String keihiID, String filePath, ProgressDialog dialog,
								  final int kind, final int position , final String mode) throws FileNotFoundException {

		// Storing the application context rather than the caller keeps this static field from
		// holding on to an Activity.
		activity = context.getApplicationContext();
		String f = PhotoConstant.FILEPATH;
		File file = new File(f, filePath);
		// A missing or zero-length file skips the upload entirely, and the method just returns the
		// current sAttachID.
		if(file.exists() && file.length() >0){

			AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(context);
			client.addHeader("cookie", UserTools.getSeesionInfo(context));

			RequestParams params = new RequestParams();

			CompressFile compress = new CompressFile();

			// Any exception from compression is printed, and the upload still goes ahead with
			// whatever file is on disk at that path.
			try {
				compress.getimage(f + "/"+filePath, filePath, context);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The path is opened again after compression so the request sends the file as it
			// stands once getimage has run.
			File picture = new File(f+"/"+filePath);							// 添加文件
			params.put("AttachFilename",picture,"image/jpeg");					// 将文件参数传给服务器
			params.put("DoResize","1");
			params.put("thumbSrcFlg", 1);
			params.put("thumbUrlFlg" ,2);
			params.put("retValID","attachID");
			params.put("uploadid","txt18");
			params.put("width",201);
			params.put("height",23);									// 上传图片的参数

			// The post is asynchronous, so the callbacks below run after saveFile has already
			// returned; the new ID reaches sAttachID only later.
			client.post(context,   "https://www.expense-cloud.example/ajaxUser/XRFileUpload.jsp",params,new AsyncHttpResponseHandler(){	 // 请求服务器


				@Override
				public void onSuccess(int arg0, Header[] head, byte[] req) {
					try {
						// new String(byte[]) decodes the body with the platform default charset.
						JSONObject jsonObj = new JSONObject(new String(req));

						// 解析失败时保留上一次的ID
						sAttachID = jsonObj.getString("attachID");
					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}

					// The three values must all be 100 (or all 55) together to take those
					// branches; any other mix, such as kind 0, position 3, mode "1", falls to
					// updateTianfu.
					if(kind == 100 && position == 100 && "100".equals(mode)){
						updateTianfu2(sAttachID);
					}
					else if(kind == 55 && position == 55 && "55".equals(mode)){
						// 自社設定　アカウント設定
						AccountSiteActivity accountActivity = (AccountSiteActivity) context;
						accountActivity.saveAccountPortraitid(sAttachID);

					}else{
						updateTianfu(keihiID,sAttachID,kind);
					}

					// Example: kind 0, position 3, mode "1" runs updateTianfu with the kind-0
					// script and then records the local file name in entry 3.
					// ResultActivity.commutations takes priority whenever it is non-null;
					// FundsListActivity.list is touched only otherwise.
					if(kind == 0 && "1".equals(mode)){
						if(ResultActivity.commutations != null) {
							ResultActivity.commutations.get(position).setFundslistTenpuFileID(filePath);
						}
						else if(FundsListActivity.list != null){

							if (FundsListActivity.list.size() > position) {
								FundsListActivity.list.get(position).setFundslistTenpuFileID(filePath);
							}

						}
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
									  Throwable arg3) {
					// On failure sAttachID is left unchanged and no follow-up call is made.
					arg3.printStackTrace();
				}
			});

		}

		// Usually the ID from an earlier upload, or the initial empty string, because the request
		// above has not completed yet.
		return sAttachID;

	}

//	保存账户头像ID
	public static void saveAccountPortraitid(final String sportrait){

		// Network work runs on a new thread and reports nothing back to the caller; the response
		// is only parsed and then dropped.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String Url = "https://www.expense-cloud.example/ajaxUser/XRRunScript.jsp?ServerScriptFlg=1&ServerScriptID=F20160315111932281";

				try {
					Map<String, String> params = new HashMap<>();
					params.put("attachID", StringUtil.changeNullToBlank(sportrait));

					// Sends with the context stored by the latest saveFile call; if saveFile never
					// ran, that context is null.
					String fromNetStr = HttpUtil.sendGrdData(Url, params, activity);

					// A null or blank response ends the thread quietly.
					if(StringUtil.isNullOrBlank(fromNetStr)){
						return;
					}
					JSONObject jsonObject = new JSONObject(fromNetStr);
					// A response carries its payload as a JSON string under "r", which is parsed a
					// second time; an "e" key ends the thread.
					if(jsonObject.has("r")){
						try {
							fromNetStr = jsonObject.getString("r");
							JSONObject jsonObject2 = new JSONObject(fromNetStr);
							if(jsonObject2.has("returnVal")){
								String funcid = jsonObject2.getString("returnVal");
								if("success".equals(funcid)){
//									更新成功
								}
							}else if(jsonObject2.has("errmsg")){

								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else if(jsonObject.has("e")){

						return;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}
	/**
	 * 创建经费使用领收照片与领收单号和领收日期的关联
	 * @param tianfuString
	 */
	public static void updateTianfu(final String keihiID,final String tianfuString, final int kind) {
		new Thread(new Runnable() {
			public void run() {
				try {
					Map<String, String> params = new HashMap<String,String>();
					params.put("keihiID", keihiID);
					params.put("attachID", tianfuString);
					String uuu = null;
					// kind 0 selects one server script and every other kind another, with the same
					// keihiID and attachID parameters.
					if(kind == 0){
						uuu = "https://www.expense-cloud.example/ajaxUser/XRRunScript.jsp?ServerScriptFlg=1&ServerScriptID=F20150823110822277";

					}else{
						uuu = "https://www.expense-cloud.example/ajaxUser/XRRunScript.jsp?ServerScriptFlg=1&ServerScriptID=F20150902192135200";

					}
					// Any failure in the request or in either JSON parse, including a null result,
					// lands in the catch below and is only printed.
					String result = HttpUtil.sendGrdData(uuu.toString(), params, activity);

					JSONObject jsonObject = new JSONObject(result);
					String r;
					r = jsonObject.getString("r");

					// A payload ending in logout(); is not parsed as JSON, so it is never read as
					// a returnVal.
					if(r.trim().endsWith("logout();")){

					}else{
						JSONObject jsonstr = new JSONObject(r) ;
						String returnVal= jsonstr.getString("returnVal");
						if(returnVal.equals("1")){
						}else{
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}


	/**
	 * Same flow as updateTianfu but with a single fixed script and no keihiID; it also sends
	 * chuortuiFlag set to "0".
	 */
	public static void updateTianfu2(final String tianfuString) {
		new Thread(new Runnable() {
			public void run() {
				try {
					Map<String, String> params = new HashMap<String,String>();
					params.put("attachID", tianfuString);
					params.put("chuortuiFlag", "0");
					String uuu = null;
					uuu = "https://www.expense-cloud.example/ajaxUser/XRRunScript.jsp?ServerScriptFlg=1&ServerScriptID=F20160128114734845";

					String result = HttpUtil.sendGrdData(uuu.toString(), params, activity);

					JSONObject jsonObject = new JSONObject(result);
					String r;
					r = jsonObject.getString("r");

					if(r.trim().endsWith("logout();")){

					}else{
						JSONObject jsonstr = new JSONObject(r) ;
						String returnVal= jsonstr.getString("returnVal");
						if(returnVal.equals("1")){
						}else{

						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 *
	 * 文件名：downloadFile <br/>
	 * 功能说明：异步加载网络文件 <br/>
	 * 参数说明：@param context
	 * 参数说明：@param url
	 * 参数说明：@param fileName
	 * 参数说明：@throws Exception<br/>
	 */
	public static void downloadFile(final Context context,final String url,final String fileName,final int position) throws Exception{
		// The static flag is set before the request starts, whatever its outcome.
		PhotoChooseActivity.flag = true;
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(context);
		// Adds the session cookie so the download uses the same login session as the uploads.
		client.addHeader("cookie", UserTools.getSeesionInfo(context));
		client.addHeader("Content-Type","text/html;charset=utf-8");

		//定义需要异步下载的格式
		String[] allowedTypes = new String[] {
				"application/octet-stream", "text/html; charset=ISO-8859-1", "image/png",
				"image/jpeg", "image/bmp", "application/pdf", "text/html; charset=UTF-8",
				"image/png;charset=UTF-8", "image/pjpeg", "text/html;charset=utf-8",
				"text/plain; charset=UTF-8", "application/msword", "application/msword; charset=UTF-8",
				"application/vnd.ms-powerpoint", "application/x-ppt", "application/vnd.ms-powerpoint; charset=UTF-8",
				"application/x-ppt; charset=UTF-8"
		};
		// BinaryHttpResponseHandler sends a response to onFailure when its Content-Type matches
		// none of allowedTypes, so the charset suffix and spacing must match an entry.
		client.get(context,url,
				new BinaryHttpResponseHandler(allowedTypes){
					@Override
					public void onStart() {
						// called before request is started
						super.onStart();
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] binaryData) {
						// called when response HTTP status is "200 OK"
						// 构造文件存储路径
						String filePath = PhotoConstant.FILEPATH + File.separator + fileName;

						// Creates the download directory on first use, so onSuccess does not rely
						// on saveFile having created it.
						File fileDir = new File(PhotoConstant.FILEPATH);
						if(!fileDir.exists())fileDir.mkdirs();

						File localFile = new File(filePath);
						OutputStream out = null;

						try {
							// An existing file of the same name is deleted and recreated, so a
							// repeated download replaces it.
							if (localFile.exists()) {
								localFile.delete();
							}
							localFile.createNewFile();
							out = new FileOutputStream(localFile);
							Bitmap bm = null;
							// Image names are decoded and re-encoded as JPEG at quality 100
							// whatever their extension. If decoding returns null the bytes are
							// written as received and the message carries a null bitmap. Other files are written
							// byte for byte, also with a null bitmap.
							if(StringUtil.isImage(fileName)){
								bm = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
								if(bm != null)bm.compress(Bitmap.CompressFormat.JPEG, 100,out);
								else out.write(binaryData);
							}else{
								out.write(binaryData);
								out.flush();
							}

							// Closing here flushes the image before the handler is told; the
							// finally block closes again only to cover a write that threw, and a
							// second close is harmless.
							out.close();
							Message msg = new Message();
							msg.obj  = bm;//返回图像
							msg.what = position;//返回图像位置
							// Position -11 marks a portrait download and goes to
							// PortraitFromService; every other position goes to
							// PhotoChooseActivity.handler with the position in what.
							if(position == -11){//头像id
								PortraitFromService.putPhotoHandler.sendMessage(msg);
							}else{
								PhotoChooseActivity.handler.sendMessage(msg);
							}

						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							if (out != null) {
								try {
									out.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}

					// Failures send no Message, so neither handler learns that the download did
					// not arrive.
					@Override
					public void onFailure(int statusCode, Header[] headers,	byte[] binaryData, Throwable error) {
						// called when response HTTP status is "4XX" (eg. 401, 403, 404)
						if(headers != null) for(Header head : headers){
						}

					}

					@Override
					public void onRetry(int retryNo) {
						// called when request is retried
						super.onRetry(retryNo);
					}

					@Override
					public void onProgress(int bytesWritten, int totalSize) {
						// called when response data is transferred to Android app
						super.onProgress(bytesWritten, totalSize);
					}

					@Override
					public void onFinish() {
						// called either when request succeeded or failed
						super.onFinish();
					}
				}
		);
	}



	/**
	 *
	 * 文件名：downloadFile <br/>
	 * 功能说明：异步加载网络文件 <br/>
	 * 参数说明：@param context
	 * 参数说明：@param url
	 * 参数说明：@param fileName
	 * 参数说明：@throws Exception<br/>
	 */
	public static void downloadFile(final Context context, final ImageView imageView,final String url,
									final String fileName,final int position) throws Exception{
		// Same download as the overload above, but it also puts the decoded bitmap into the given
		// ImageView before messaging the handler.
		PhotoChooseActivity.flag = true;
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(context);
		client.addHeader("cookie", UserTools.getSeesionInfo(context));
		client.addHeader("Content-Type","text/html;charset=utf-8");

		//定义需要异步下载的格式
		String[] allowedTypes = new String[] {
				"application/octet-stream", "text/html; charset=ISO-8859-1", "image/png",
				"image/jpeg", "image/bmp", "application/pdf", "text/html; charset=UTF-8",
				"image/png;charset=UTF-8", "image/pjpeg", "text/html;charset=utf-8",
				"text/plain; charset=UTF-8", "application/msword", "application/msword; charset=UTF-8",
				"application/vnd.ms-powerpoint", "application/x-ppt", "application/vnd.ms-powerpoint; charset=UTF-8",
				"application/x-ppt; charset=UTF-8"
		};
		client.get(context,url,
				new BinaryHttpResponseHandler(allowedTypes){
					@Override
					public void onStart() {
						// called before request is started
						super.onStart();
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] binaryData) {
						// called when response HTTP status is "200 OK"
						// 构造文件存储路径
						String filePath = PhotoConstant.FILEPATH + File.separator + fileName;

						File fileDir = new File(PhotoConstant.FILEPATH);
						if(!fileDir.exists())fileDir.mkdirs();

						File localFile = new File(filePath);
						OutputStream out = null;

						try {
							if (localFile.exists()) {
								localFile.delete();
							}
							localFile.createNewFile();
							out = new FileOutputStream(localFile);
							Bitmap bm = null;
							if(StringUtil.isImage(fileName)){
								bm = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
								if(bm != null)bm.compress(Bitmap.CompressFormat.JPEG, 100,out);
								else out.write(binaryData);
							}else{
								out.write(binaryData);
								out.flush();
							}

							out.close();

							// bm is null for non-image files and for failed decodes, and the view
							// receives that null. The call touches the view directly, so it
							// depends on the callback running on the thread that owns the view.
							imageView.setImageBitmap(bm);
							Message msg = new Message();
							msg.obj  = bm;//返回图像
							msg.what = position;//返回图像位置
							if(position == -11){//头像id
								PortraitFromService.putPhotoHandler.sendMessage(msg);
							}else{
								PhotoChooseActivity.handler.sendMessage(msg);
							}

						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							if (out != null) {
								try {
									out.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,	byte[] binaryData, Throwable error) {
						// called when response HTTP status is "4XX" (eg. 401, 403, 404)
						if(headers != null) for(Header head : headers){
						}

					}

					@Override
					public void onRetry(int retryNo) {
						// called when request is retried
						super.onRetry(retryNo);
					}

					@Override
					public void onProgress(int bytesWritten, int totalSize) {
						// called when response data is transferred to Android app
						super.onProgress(bytesWritten, totalSize);
					}

					@Override
					public void onFinish() {
						// called either when request succeeded or failed
						super.onFinish();
					}
				}
		);
	}




}
