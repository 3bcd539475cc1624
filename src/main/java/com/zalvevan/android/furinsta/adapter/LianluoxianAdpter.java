/*
 * Binds each user in a list to a row that shows a name, ID, avatar and check mark, and a tap on
 * the row either opens a one-to-one chat or toggles that user's selection. The avatar file name
 * comes from the local database. A file already under the download path is loaded with Picasso;
 * otherwise download hands the row holder and position to UpDownLoadFile along with rrddgahandler,
 * and a what-0 message on that handler reloads the picture. In chat mode the group ID is looked up
 * locally under both key orders, and if neither matches, getgroupInfo's thread asks the server for
 * one before startChat runs. In selection mode, setcheckON keeps AddnewChatActivity.useridlist in
 * step with the check marks.
 */
package com.zalvevan.android.furinsta.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zalvevan.android.chat.ChatActivity;
import com.zalvevan.android.core.pic.UpDownLoadFile;
import com.zalvevan.android.furinsta.bean.FilesItem;
import com.zalvevan.android.furinsta.bean.GroupInfoModel;
import com.zalvevan.android.furinsta.bean.MessageList;
import com.zalvevan.android.furinsta.bean.User;
import com.zalvevan.android.furinsta.constant.PhotoConstant;
import com.zalvevan.android.furinsta.tools.HttpUtil;
import com.zalvevan.android.furinsta.tools.JsonTools;
import com.zalvevan.android.furinsta.tools.MySQLiteOpenHelper;
import com.zalvevan.android.furinsta.tools.UserTools;
import com.zalvevan.ikintai.AddnewChatActivity;
import com.zalvevan.ikintai.R;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LianluoxianAdpter  extends BaseAdapter {
	private MySQLiteOpenHelper mySQLiteOpenHelper;
	/**
	 * These three fields carry state from a row's click handler into getgroupInfo's thread.
	 * groupID is written there and read back after join, and each click overwrites whatever an
	 * earlier click left.
	 */
	String userIDs = "";
	String userName = "";
	String groupID = "";
  public LianluoxianAdpter(){};
	
	
	/**
	 * oneORmanyFlg picks between chat-on-tap rows and check-box rows in getView.
	 * LianluoxianBumenAdpter passes its own flag through unchanged.
	 */
	public LianluoxianAdpter(Context context, List<User> userlist,
			String oneORmanyFlg) {
		super();
		this.context = context;
		this.userlist = userlist;
		
		this.oneORmanyFlg = oneORmanyFlg;
	}

	List<User> userlist;
	Context context;
	String oneORmanyFlg = "";
	@Override
	public int getCount() {
		
		return userlist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the User, so callers must index userlist themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		
		LayoutInflater inflaer = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	// A new holder and a freshly inflated row are built on every call and the passed
    	// convertView is replaced, so no state carries over from a recycled row.
    	Viewhold fLiewHolder = new Viewhold();
        
   	    convertView = inflaer.inflate(R.layout.lianluoxianuser, null); 
   	    
   	    mySQLiteOpenHelper=MySQLiteOpenHelper.getMySQLiteOpenHelper(context);
   	    fLiewHolder.userImage = (ImageView)convertView.findViewById(R.id.lianluoxian_imageView1);
   	    fLiewHolder.usernameTxt=(TextView) convertView.findViewById(R.id.username_txt);
   	    fLiewHolder.userIDTxt=(TextView) convertView.findViewById(R.id.userID_txt);
   	  fLiewHolder.checkImage = (ImageView)convertView.findViewById(R.id.checkoron_imageView1);
   	    fLiewHolder.usernameTxt.setText(userlist.get(position).getUserName());
   	    fLiewHolder.userIDTxt.setText(userlist.get(position).getUserID());
   	    // A null or empty image name falls through to the default avatar. A known name whose file
   	    // is missing locally triggers a download.
   	    String myuserimageNM=  mySQLiteOpenHelper.getuserimagByuserid(userlist.get(position).getUserID());
   	   
          if (myuserimageNM!=null && myuserimageNM!="") {
        	  String myimagepath = PhotoConstant.DOWNLOADPATH + File.separator
                      + myuserimageNM;
              File file2=new File(myimagepath);
              
              if(file2.exists()){
            	  Picasso.with(context).load(new File(myimagepath))
   			  	.placeholder(R.drawable.person1_1).error(R.drawable.person1_1) //显示错误提示图片。
   	            .resize(50, 50).centerCrop().into(fLiewHolder.userImage);
              }else{
            	  // flg 0 travels to the handler as arg2. When the what-0 message arrives, this
            	  // same holder receives the picture.
            	  download(myimagepath, myuserimageNM, fLiewHolder, position,0);
              }
          }else {
	           	 fLiewHolder.userImage.setImageResource(R.drawable.person1_1);
	          }
       Boolean checkOn = false;
        AddnewChatActivity anActivity=new AddnewChatActivity();
        // checkOn becomes true when this user's ID is already in AddnewChatActivity.useridlist, so
        // selections survive rows being redrawn.
        if(anActivity.useridlist.size()>0){
        	for(int i=0;i<anActivity.useridlist.size();i++){
        		AddnewChatActivity a=new AddnewChatActivity();
        		if(a.useridlist.get(i).equals(userlist.get(position).getUserID())){
        			checkOn=true;
        		}     		}}
        
       // Only the checked state sets an image here; unchecked rows keep whatever the layout gives
       // checkoron_imageView1.
       if(checkOn){
        	fLiewHolder.checkImage.setImageResource(R.drawable.checkon1);
        }
       if(oneORmanyFlg!="1"){
	   convertView.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			mySQLiteOpenHelper=MySQLiteOpenHelper.getMySQLiteOpenHelper(context);
			
			Intent intent=new Intent(context,ChatActivity.class);
			 String myuserID=UserTools.getUserID(context);
			 String userid=userlist.get(position).getUserID();
			 userName=mySQLiteOpenHelper.getuserName(userid);
			  // The group key joins two IDs with a comma. For example, own ID 12 and peer 34 give
			  // "12,34", and if that finds nothing, "34,12" is tried below.
			  userIDs=myuserID+","+userid;
					 groupID=mySQLiteOpenHelper.getgroupIDByuserid(userIDs);
					
					if(groupID==null){
						//如果没有自己和他的群组信息，再检测对方和自己的记录。
						 userIDs=userid+","+myuserID;
						 groupID=mySQLiteOpenHelper.getgroupIDByuserid(userIDs);
						 if(groupID==null){
							 //如果对方和自己的记录也没有，就调接口去取记录。
					        final Thread getgropthead = getgroupInfo(userIDs,userName,myuserID);
					        final String newUserIDs = userIDs;
					        final String newUserName = userName;
					        final Intent newIntent = intent;
					        new Thread(new Runnable() {
					        	public void run() {
					   getgropthead.start(); 
					   try {
							   getgropthead.join();
						   } catch (InterruptedException e) {
							   e.printStackTrace();
						   }
					        		// groupID is read only after join, so it reflects the request
					        		// thread's write. If the request failed, it is still null from
					        		// the second lookup.
					        		final String newGroupID = groupID;
					        		rrddgahandler.post(new Runnable() {
					        			public void run() {
					   // "oneORtwo" is "0" here because a group that was only just requested has
					   // no stored messages.
					   newIntent.putExtra("oneORtwo", "0");
					   startChat(newIntent, newGroupID, newUserIDs, newUserName);
					        			}
					        		});
					        	}
					        }).start();
					        // Returning here stops the synchronous startChat at the bottom from
					        // opening a second chat.
					        return;
						 }else{
							 //有组id就去本地database取空消息
							   List<MessageList> messageLists=mySQLiteOpenHelper.getmessageList("0v0", groupID, 0, 1);
						        if(messageLists.size()==0){
						       	 intent.putExtra("oneORtwo", "0");
						        }else{
						       	 intent.putExtra("oneORtwo", "1");
						        }
						 }
						
					}else{
						//有组id就去本地database取空消息
						   List<MessageList> messageLists=mySQLiteOpenHelper.getmessageList("0v0", groupID, 0, 1);
					        if(messageLists.size()==0){
					       	 intent.putExtra("oneORtwo", "0");
					        }else{
					       	 intent.putExtra("oneORtwo", "1");
					        }
					}
					
				   // userIDs holds whichever key order was tried last: "me,them" if the first lookup
				   // matched, otherwise "them,me".
				   startChat(intent, groupID, userIDs, userName);
			
			
		}
	});
       }else{
    	   fLiewHolder.checkImage.setVisibility(View.VISIBLE);
    	   // Tag 0 means unchecked and 1 means checked, as the row is drawn. setcheckON unboxes this
    	   // tag, so it must be set before any tap, because a null tag throws.
    	   fLiewHolder.checkImage.setTag(checkOn ? 1 : 0);
    	   convertView.setOnClickListener(setcheckON(fLiewHolder.checkImage,position));
       }
   	   
        return convertView;
	}

	/**
	 * Opens the one-to-one chat with these members. groupID may be null when no group was found or
	 * created.
	 */
	private void startChat(Intent intent, String groupID, String userIDs, String userName) {
		// receverids carries the comma-joined ID pair, and the peer's name fills both groupName
		// and lianxirenNM.
		intent.putExtra("msgID", "0v0");
		intent.putExtra("projectID", "0v0");
		intent.putExtra("grpID", groupID);
		intent.putExtra("receverids", userIDs);
		intent.putExtra("groupName", userName);
		intent.putExtra("lianxirenflg", "1");
		intent.putExtra("lianxirenNM", userName);
		context.startActivity(intent);
	}
	
	private View.OnClickListener setcheckON(final ImageView imageView,final int position){
		return new View.OnClickListener() {  
			  
            @Override  
            public void onClick(View v) {  
            	// The tag decides the toggle. A tap on an unchecked row adds the user's ID to the
            	// shared list. A tap on a checked row removes the first matching ID.
            	if((Integer) imageView.getTag() == 0) {  
                    imageView.setImageResource(R.drawable.checkon1);  
                    imageView.setTag(1); //选中  
                    AddnewChatActivity.useridlist.add(userlist.get(position).getUserID());
                } else {  
                    imageView.setImageResource(R.drawable.checkout1);  
                    imageView.setTag(0); //未选中  
                    AddnewChatActivity.useridlist.remove(userlist.get(position).getUserID());
                } 
            }  
        };
		
	}
	
	/**
	 * Returns an unstarted thread, so the caller must start it. It posts the ID pair and name to
	 * the server. A reply containing the error code or ending in "logout();" leaves groupID
	 * unchanged. Otherwise, "groupid" from the JSON is stored in the shared field and a matching
	 * group row is inserted locally. Exceptions are swallowed, which also leaves groupID as it
	 * was.
	 */
	public Thread getgroupInfo(final String userID,final String userName,final String managerid){
		
		return new Thread(new Runnable() {
			
			public void run() {
				
				try {
	        		  
	        	           	   String result = HttpUtil.saveGroup("https://www.service.example/ajaxUser/XRChatNewGrpUser.jsp", userID,userName,context);
	        	              	 
						     if (result.contains(JsonTools.ERROR_CODE)||result.trim().endsWith("logout();")) {
					
						     }else{
						    	 
						    	 JSONObject jsonObject2 = new JSONObject(result);
						    	 groupID = jsonObject2.getString("groupid");
						    	 mySQLiteOpenHelper=MySQLiteOpenHelper.getMySQLiteOpenHelper(context);
						    	 GroupInfoModel groupInfoModel =new GroupInfoModel(groupID,userName,userID,managerid,"0v0"); 
						    	  mySQLiteOpenHelper.insertgroupinfo(groupInfoModel);
						     }
				           
				            
				           } catch (JSONException e) { 
				        	   
				           }catch(Exception e){
				        	   
				           }             
			}
		});
	}
	
	/**
	 * Wraps the name and target path in a FilesItem and passes it to UpDownLoadFile together with
	 * the holder, position, flg and rrddgahandler. Any exception is printed and the row keeps its
	 * current image.
	 */
	public void download(String filepath, String filename,
            Viewhold flLiewHolder, int position,int flg) {
        try {
            FilesItem filesitem = new FilesItem();
            filesitem.setFilenm(filename);
            filesitem.setFilePath(filepath);
           
                UpDownLoadFile udlFile = new UpDownLoadFile();
                udlFile.setLianluoxianviewhold(flLiewHolder);
                udlFile.setContext(context);
                udlFile.setFilesItem(filesitem);
                udlFile.setRrddgahandler(rrddgahandler);
                udlFile.setPosition(position);
                udlFile.setFlg(flg);
                udlFile.downloadFile();

        } catch (Exception e) {
           e.printStackTrace();
        }
    }
	
	
	public class Viewhold{
		public ImageView userImage; 
		public TextView usernameTxt;
		public TextView userIDTxt;
		 public ImageView checkImage;
	}
	
			 /**
			  * On what 0, obj must be a Viewhold and arg1 a valid index into userlist. The image
			  * name is read again from the database for that user to rebuild the path. Other
			  * message codes reach only super.handleMessage.
			  */
			 Handler rrddgahandler = new Handler() {
			  public void handleMessage(Message msg) {
			   switch (msg.what) {
			   case 0:  //download complete
				   Viewhold imageView =(Viewhold)msg.obj;
				   String senduserID=userlist.get(msg.arg1).getUserID();
				   String myuserimageNM=  mySQLiteOpenHelper.getuserimagByuserid(senduserID);
	   		          String  filepath = PhotoConstant.DOWNLOADPATH + File.separator
	                             + myuserimageNM;
	         
	        showpicture(imageView, filepath, msg.arg1, msg.arg2);
		    break;
			   }
			   super.handleMessage(msg);
			  }
			 };
			 
			 /**
			  * A present file is loaded at 100x100 with the loading and error drawables. This
			  * differs from the 50x50 load in getView. A missing file gets the default avatar.
			  */
			 private void showpicture(final Viewhold flLiewHolder,
			            final String filepath, final int position, final int UserOrmsgflg)
			    {
			        try
			        {
			         File flie=new File(filepath);
			         try
			         {
			                if (flie.exists())
			                {
			            	  Picasso.with(context).load(flie)
			        			  						.placeholder(R.drawable.loading_icon).error(R.drawable.default_error) //显示错误提示图片。
			        			  	                    .resize(100, 100).centerCrop().into(flLiewHolder.userImage);
			                }
			                else
			                {
			                	
			                	flLiewHolder.userImage.setImageResource(R.drawable.person1_1);
			                    // 设置默认的图片头像
			                }
			            }
			            catch (Exception e)
			            {
			                e.printStackTrace(); 
			                
			            }
			        }
			        catch (Exception e)
			        {
			        	e.printStackTrace();
			        }
			    }
}
