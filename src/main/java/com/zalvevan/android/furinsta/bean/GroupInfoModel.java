/*
 * Holds one address group's ID, name, member ID list, manager and message ID as Strings. It has a
 * no-argument constructor for filling fields one by one and a five-argument one that sets all of
 * them at once.
 */
package com.zalvevan.android.furinsta.bean;

/**
 * 组信息
 * 
 */
public class GroupInfoModel {

	private String ADDR_GRP_ID; //组ID
	
	private String ADDR_GRP_NM; //组名称
	
	/**
	 * All member IDs sit in one String; this class never splits or counts them.
	 */
	private String USERIDS; //组员ID集合
	
	private String MANAGERID; //负责人
	
	private String MSG_ID; //消息ID

	
	
	public GroupInfoModel() {
		super();
	}

	public GroupInfoModel(String aDDR_GRP_ID, String aDDR_GRP_NM,
			String uSERIDS, String mANAGERID, String mSG_ID) {
		super();
		// Parameters differ from the fields only by a lowercase first letter, so the bare names on
		// the left resolve to the fields without this.
		ADDR_GRP_ID = aDDR_GRP_ID;
		ADDR_GRP_NM = aDDR_GRP_NM;
		USERIDS = uSERIDS;
		MANAGERID = mANAGERID;
		MSG_ID = mSG_ID;
	}

	public String getADDR_GRP_ID() {
		return ADDR_GRP_ID;
	}

	public void setADDR_GRP_ID(String aDDR_GRP_ID) {
		ADDR_GRP_ID = aDDR_GRP_ID;
	}

	public String getADDR_GRP_NM() {
		return ADDR_GRP_NM;
	}

	public void setADDR_GRP_NM(String aDDR_GRP_NM) {
		ADDR_GRP_NM = aDDR_GRP_NM;
	}

	public String getUSERIDS() {
		return USERIDS;
	}

	public void setUSERIDS(String uSERIDS) {
		USERIDS = uSERIDS;
	}

	public String getMANAGERID() {
		return MANAGERID;
	}

	public void setMANAGERID(String mANAGERID) {
		MANAGERID = mANAGERID;
	}

	public String getMSG_ID() {
		return MSG_ID;
	}

	public void setMSG_ID(String mSG_ID) {
		MSG_ID = mSG_ID;
	}

	

}
