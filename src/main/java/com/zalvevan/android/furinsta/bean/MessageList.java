/*
 * Carries one message between users: sender and receiver, content, type and send time, plus read
 * state, sender name, group, subject, message and sub-message IDs, send flag and send date. The
 * five-argument constructor fills the core fields. The twelve-argument one fills every field
 * except mesgType. All accessors are plain getters and setters on Strings.
 */
package com.zalvevan.android.furinsta.bean;

/**
 * 保存短信
 * 
 */
public class MessageList {
	/**
	 * 消息类型
	 */
	private String mesgType  ; 
	/**
	 * 发信者ID
	 */
	private String senduserID; 
	/**
	 * 收信者ID
	 */
	private String receiverID; 
	/**
	 * 信内容
	 */
	private String messagecontext; 
	/**
	 * 发送时间
	 */
	private String sendTime; 
	
	/**
	 * Kept as a String rather than a boolean, so callers test it by string comparison.
	 */
	private String isRead;
	
	private String senderNM;
	
	private String groupID;
	
	private String subject;
	
	private String msgID;
	
	private String submsgID;
	
	/**
	 * sendFlg is a separate String from isRead and is set only by the twelve-argument constructor
	 * or its setter.
	 */
	private String sendFlg;
	
	/**
	 * Separate from sendTime; the twelve-argument constructor takes the date and the time as two
	 * arguments.
	 */
	private String senddate;
	

	public MessageList() {
		super();
	}

	/**
	 * Argument order puts content before type and time, unlike the field order; as all five are
	 * Strings, a misordered call still compiles.
	 */
	public MessageList(String senduserID, String receiverID,
			String messagecontext,String mesgType,String sendTime) {
		super();
		this.senduserID = senduserID;
		this.receiverID = receiverID;
		this.messagecontext = messagecontext;
		this.mesgType = mesgType;
		this.sendTime = sendTime;
	}
	
	
	
	/**
	 * Parameter names differ from the fields they fill: receiverIDs goes to receiverID, send_dt to
	 * senddate, senderID to senduserID, content to messagecontext, and is_read to isRead.
	 */
	public MessageList(String msgID, String submsgID, String receiverIDs,
			String send_dt, String sendTime, String senderID, String senderNM,
			String subject, String content, String is_read, String groupID,String sendFlg) {
		super();
		this.msgID = msgID;
		this.submsgID = submsgID;
		// The receiver ID text is stored whole in the single receiverID field; nothing here splits
		// it.
		this.receiverID = receiverIDs;
		this.senddate = send_dt;
		this.sendTime = sendTime;
		this.senduserID = senderID;
		this.senderNM = senderNM;
		this.subject = subject;
		this.messagecontext = content;
		this.isRead = is_read;
		this.groupID = groupID;
		this.sendFlg = sendFlg;
	}
	

	public String getGroupID() {
		return groupID;
	}

	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}

	public String getSendFlg() {
		return sendFlg;
	}

	public void setSendFlg(String sendFlg) {
		this.sendFlg = sendFlg;
	}

	public String getSenddate() {
		return senddate;
	}

	public void setSenddate(String senddate) {
		this.senddate = senddate;
	}

	public String getMsgID() {
		return msgID;
	}

	public void setMsgID(String msgID) {
		this.msgID = msgID;
	}

	public String getSubmsgID() {
		return submsgID;
	}

	public void setSubmsgID(String submsgID) {
		this.submsgID = submsgID;
	}

	public String getSenderNM() {
		return senderNM;
	}

	public void setSenderNM(String senderNM) {
		this.senderNM = senderNM;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public String getSenduserID() {
		return senduserID;
	}

	public void setSenduserID(String senduserID) {
		this.senduserID = senduserID;
	}

	public String getReceiverID() {
		return receiverID;
	}

	public void setReceiverID(String receiverID) {
		this.receiverID = receiverID;
	}

	public String getMessagecontext() {
		return messagecontext;
	}

	public void setMessagecontext(String messagecontext) {
		this.messagecontext = messagecontext;
	}

	public String getMesgType() {
		return mesgType;
	}

	public void setMesgType(String mesgType) {
		this.mesgType = mesgType;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	
	
	
}
