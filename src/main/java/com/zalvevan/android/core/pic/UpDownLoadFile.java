/*
 * Uploads a local file to a remote upload endpoint, or downloads a remote file to local storage,
 * then reports back to the screen or list row that set it up. A caller first fills the state
 * through setters: the context, the FilesItem and, for downloads, a Handler plus view holders. It
 * then calls one operation, which runs asynchronously on the shared AsyncHttpCilentUtil client
 * with the session cookie header. uploadFile passes the returned attachID to
 * RibaoDetailedChangeActivity, uploadchatFile passes it to ChatActivity, and downloadFile writes
 * the bytes to the item's path and posts a message to the handler.
 */
package com.zalvevan.android.core.pic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalvevan.android.chat.ChatActivity;
import com.zalvevan.android.core.util.AsyncHttpCilentUtil;
import com.zalvevan.android.furinsta.adapter.LianluoxianAdpter;
import com.zalvevan.android.furinsta.adapter.MessagechatAdapter;
import com.zalvevan.android.furinsta.adapter.RibaoRDDAdapter;
import com.zalvevan.android.furinsta.bean.FilesItem;
import com.zalvevan.android.furinsta.constant.PhotoConstant;
import com.zalvevan.android.furinsta.mainactivity.RibaoSearchResultActivity;
import com.zalvevan.android.furinsta.ribao.RibaoDetailedChangeActivity;
import com.zalvevan.android.furinsta.tools.CompressFile;
import com.zalvevan.android.furinsta.tools.StringUtil;
import com.zalvevan.android.furinsta.tools.UserTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps one operation's inputs between the setter calls and the later asynchronous callbacks, so
 * the setters must run before an operation is started.
 */
public class UpDownLoadFile {
	
	private ImageView imageView;
	
	/**
	 * Copied into msg.arg1 when a download finishes, but only if fLiewHolder is set.
	 */
	private int position;
	
	/**
	 * Copied into msg.arg2 under the same fLiewHolder condition as position.
	 */
	private int flg;
	
	/**
	 * Passed unchanged, together with dailygridID and the new attachID, to
	 * RibaoDetailedChangeActivity.uploadFile.
	 */
	private String filecode;
	
	/**
	 * Written by the success callback of either upload, so it stays null until a response has been
	 * parsed.
	 */
	private String sAttachID;
	
	private String dailygridID;
	
	private Context context;
	
	private FilesItem filesItem;
	
	/**
	 * Must be set before a download succeeds, because every successful download ends by sending a
	 * message to this handler.
	 */
	private Handler rrddgahandler;
	
	private RibaoRDDAdapter.RRDDGridAdapter rrddgadapter;
	
	private RibaoSearchResultActivity.RibaoSRAdapter.RSRViewHolder rsrviewholder;
	
	/**
	 * When several view holders are set, the checks in downloadFile let a later non-null one
	 * overwrite msg.obj, in the order rrdda, rsr, lianluoxian, fLiew.
	 */
	private RibaoRDDAdapter.RRDDGridAdapter.RrddaViewHolder rrddaViewHolder;
	
	private LianluoxianAdpter.Viewhold lianluoxianviewhold;
	
	private MessagechatAdapter.FLiewHolder fLiewHolder;
	
	/**
	 * 上传图片的方法
	 */
	public void uploadFile(){
		// Any exception while building the request, such as a null filesItem, is printed and no
		// upload is sent.
		try {
			 String bid = "https://www.upload-host.example/ajaxUser/XRFileUpload.jsp";
			
			 String filepath = filesItem.getFilePath();
			
		     String filename = filesItem.getFilenm();
		     
		     String fileType = filesItem.getFileType();
		     
			 File file = new File(filepath);
			 // A missing or zero-length file sends nothing and triggers no callback.
			 if (file.exists() && file.length() > 0) {
				 AsyncHttpClient asyncclient = AsyncHttpCilentUtil.getInstance(context);
				 asyncclient.addHeader("cookie",UserTools.getSeesionInfo(context));
				 RequestParams params = new RequestParams();
				 String type = "image/*";
				if("image".equals(fileType)){
					CompressFile compressFile = new CompressFile();
					 compressFile.getimage(filepath,filename,context);
					 // The File is built again from the same path after getimage has run on it.
					 file = new File(filepath);
					 type = "image/*";
				} else if("video".equals(fileType)){
					type = "video/*";
				} else if("voice".equals(fileType)){
					type = "audio/*";
				}
				 // These form fields are the same for every upload, and retValID names the key
				 // that the success handler reads back.
				 params.put("AttachFilename", file,type);
				 params.put("DoResize", "1");
				 params.put("thumbSrcFlg", 1);
				 params.put("thumbUrlFlg", 2);
				 params.put("retValID", "attachID");
				 params.put("uploadid", "txt18");
				 params.put("width", 201);
				 params.put("height", 23);
				 asyncclient.post(context, bid, params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] head,byte[] respondata) {
						try {
							// A body with no attachID key throws JSONException, which is printed,
							// so the activity is never called.
							JSONObject jsonObject = new JSONObject(new String(respondata));
						    // The cast requires context to be a RibaoDetailedChangeActivity.
						    sAttachID = jsonObject.getString("attachID");                                    
						    ((RibaoDetailedChangeActivity)context).uploadFile(dailygridID,filecode,sAttachID);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
						// On failure the error is only printed, and the caller gets no notice.
						arg3.printStackTrace();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Works like uploadFile but for chat: it also accepts zero-length files, compresses "location"
	 * items as images, drops error responses, and reports to ChatActivity along with the file
	 * type.
	 */
	public void uploadchatFile(){
		try {
			 String bid = "https://www.upload-host.example/ajaxUser/XRFileUpload.jsp";
			
			 String filepath = filesItem.getFilePath();
			
		     String filename = filesItem.getFilenm();
		     
		     // Declared final so that the anonymous handler can pass it to updateataachID.
		     final String fileType = filesItem.getFileType();
		     
			 File file = new File(filepath);
			 if (file.exists()) {
				 AsyncHttpClient asyncclient = AsyncHttpCilentUtil.getInstance(context);
				 asyncclient.addHeader("cookie",UserTools.getSeesionInfo(context));
				 RequestParams params = new RequestParams();
				 String type = "image/*";
				if("image".equals(fileType) || "location".equals(fileType)){
					CompressFile compressFile = new CompressFile();
					 compressFile.getimage(filepath,filename,context);
					 file = new File(filepath);
					 type = "image/*";
				} else if("video".equals(fileType)){
					type = "video/*";
				} else if("voice".equals(fileType)){
					type = "audio/*";
				}
				 params.put("AttachFilename", file,type);
				 params.put("DoResize", "1");
				 params.put("thumbSrcFlg", 1);
				 params.put("thumbUrlFlg", 2);
				 params.put("retValID", "attachID");
				 params.put("uploadid", "txt18");
				 params.put("width", 201);
				 params.put("height", 23);
				 asyncclient.post(context, bid, params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] head,byte[] respondata) {
						try {
							// A body that contains "errmsg" anywhere is skipped without parsing,
							// so ChatActivity receives no callback.
							if(!new String(respondata).contains("errmsg")){
								JSONObject jsonObject = new JSONObject(new String(respondata));
								sAttachID = jsonObject.getString("attachID");                                    
								((ChatActivity)context).updateataachID(sAttachID,fileType);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
						arg3.printStackTrace();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Fetches the item by its file name, stores the bytes at filesItem's path, and then signals
	 * the handler with what 0 and the configured view holder.
	 */
	public void downloadFile(){
		try{
			AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(context);
			client.addHeader("cookie",UserTools.getSeesionInfo(context));
			client.addHeader("Content-Type", "text/html;charset=utf-8");
			// The binary handler accepts only responses whose content type matches one of these
			// patterns; "video/.*" and "audio/.*" are regular expressions that cover every video
			// and audio subtype.
			String[] allowedTypes = new String[] {"application/octet-stream","text/html; charset=ISO-8859-1","image/png","image/jpeg","image/bmp","application/pdf","text/html; charset=UTF-8","image/png;charset=UTF-8","image/pjpeg","text/html;charset=utf-8","text/plain; charset=UTF-8","application/msword","application/msword; charset=UTF-8","application/vnd.ms-powerpoint","application/x-ppt",
					"application/vnd.ms-powerpoint; charset=UTF-8","application/x-ppt; charset=UTF-8","video/.*","audio/.*" };
			// The remote file is addressed by the item's file name, passed as the u query
			// parameter.
			String url = "https://www.upload-host.example/s/f?u=" + filesItem.getFilenm();
			client.get(context, url, new BinaryHttpResponseHandler(allowedTypes) {
				@Override
				public void onSuccess(int statuecode, Header[] head,byte[] binaryData) {
					OutputStream ops = null;
					try {
						List<FilesItem> listFiles = new ArrayList<FilesItem>();
						FilesItem filelist = new FilesItem();
						String downpath = filesItem.getFilePath();
						// Creates the download directory if it is missing; the target file itself
						// is still taken from filesItem's path.
						File dire = new File(PhotoConstant.DOWNLOADPATH);
						if(!dire.exists()){
							dire.mkdirs();
					    }
						File downFile = new File(downpath);
						 // Any earlier file at the target path is removed, so the stream starts
						 // from an empty file.
						 if (downFile.exists()){
							 downFile.delete();
						 }
						 downFile.createNewFile(); // 创建文件
						 ops = new FileOutputStream(downFile);
						 // Images are decoded and re-encoded as JPEG at quality 100. If decoding
						 // returns null, the bytes are written as received.
						 if(StringUtil.isImage(filesItem.getFilenm())){
							 // The whole response is decoded in memory.
							 Bitmap btm = BitmapFactory.decodeByteArray(binaryData,0, binaryData.length);
				             if(null != btm){
				            	 btm.compress(Bitmap.CompressFormat.JPEG, 100, ops);  
				             } else {
				            	 ops.write(binaryData);
				             }
						 } else{
							 ops.write(binaryData);
						     ops.flush();
						 }
						 // The stream is closed before the message is posted, so the receiver sees
						 // the complete file; the second close in finally then has nothing left to
						 // release.
						 ops.close();
				         Message msg = new Message();
	                     msg.what=0;
	                     if(rrddaViewHolder != null){
	                    	 msg.obj = rrddaViewHolder;
	                     }
	                     if(rsrviewholder != null){
	                	     msg.obj =rsrviewholder;
	                     }
	                     if(lianluoxianviewhold != null){
	                    	 msg.obj = lianluoxianviewhold;
	                     }
	                     if(fLiewHolder != null){
	                    	 msg.obj = fLiewHolder;
	                    	 msg.arg1 = position;
	                    	 msg.arg2 = flg;
	                     }
	                     // The receiving Handler tells the views apart by the type of msg.obj, and
	                     // msg.obj stays null if no holder was set.
	                     rrddgahandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					} finally{
						if (ops != null) {
							try {
								ops.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						// Runs after every success callback, even if writing failed, so
						// setFilesItem must be called again before this instance downloads again.
						filesItem = null;
					}
				}
				// The lifecycle overrides in this handler only defer to the base class.
				@Override
				public void onStart() {
					super.onStart();
				}
				@Override
				public void onFinish() {
					super.onFinish();
				}
				@Override
				public void onProgress(int bytesWritten, int totalSize) {
					super.onProgress(bytesWritten, totalSize);
				}
				@Override
				public void onRetry(int retryNo) {
					super.onRetry(retryNo);
				}
				@Override
				public void onFailure(int statudecode, Header[] head,byte[] binaryData, Throwable error) {
					if (head != null) {
						for (Header header : head) {
						}
					}					
				}            
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Returns null until one of the uploads has parsed a response, because the upload runs
	 * asynchronously after the call returns.
	 */
	public String getsAttachID() {
		return sAttachID;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Holds the path, name and type that all three operations read.
	 */
	public void setFilesItem(FilesItem filesItem) {
		this.filesItem = filesItem;
	}

	public void setFilecode(String filecode) {
		this.filecode = filecode;
	}

	public void setDailygridID(String dailygridID) {
		this.dailygridID = dailygridID;
	}

	public void setRrddgadapter(RibaoRDDAdapter.RRDDGridAdapter rrddgadapter) {
		this.rrddgadapter = rrddgadapter;
	}

	public void setRrddgahandler(Handler rrddgahandler) {
		this.rrddgahandler = rrddgahandler;
	}

	public void setRsrviewholder(
			RibaoSearchResultActivity.RibaoSRAdapter.RSRViewHolder rsrviewholder) {
		this.rsrviewholder = rsrviewholder;
	}

	public void setRrddaViewHolder(RibaoRDDAdapter.RRDDGridAdapter.RrddaViewHolder rrddaViewHolder) {
		this.rrddaViewHolder = rrddaViewHolder;
	}

	public ImageView getImageView() {
		return imageView;
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getFlg() {
		return flg;
	}

	public void setFlg(int flg) {
		this.flg = flg;
	}

	public MessagechatAdapter.FLiewHolder getfLiewHolder() {
		return fLiewHolder;
	}

	public void setfLiewHolder(MessagechatAdapter.FLiewHolder fLiewHolder) {
		this.fLiewHolder = fLiewHolder;
	}

	public LianluoxianAdpter.Viewhold getLianluoxianviewhold() {
		return lianluoxianviewhold;
	}

	public void setLianluoxianviewhold(
			LianluoxianAdpter.Viewhold lianluoxianviewhold) {
		this.lianluoxianviewhold = lianluoxianviewhold;
	}

}
