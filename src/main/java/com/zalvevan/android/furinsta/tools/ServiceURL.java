/*
 * Holds the server endpoint addresses the app calls, as string constants and nothing else. Most
 * are built from the OURL base plus a path. The script-runner endpoints are built from MURL, which
 * already ends with "&", by appending a ServerScriptID parameter. Some constants end with "?", "="
 * or an existing query, and callers append their own parameters to them. The mail and help
 * addresses stand apart from OURL.
 */
package com.zalvevan.android.furinsta.tools;

/**
 * Every field is a compile-time constant built only from literals, so javac inlines the values
 * into the classes that read them. After changing a value, those classes must be recompiled too,
 * or they keep the old text.
 */
public class ServiceURL {

    /**
     * Base for every constant here except the mail and help addresses. It has no trailing slash,
     * so each path appended to it starts with "/". It must be declared before its users, because a
     * static initializer cannot name a field declared further down.
     */
    public final static String OURL = "https://www.service.example";

    /**
     * Ends with "&" after ServerScriptFlg=1, so appending "ServerScriptID=..." gives a
     * two-parameter query. A caller adding more parameters must begin them with "&", not "?".
     */
    public final static String MURL = OURL + "/ajaxUser/XRRunScript.jsp?ServerScriptFlg=1&";
    /**
     * Targets the upload page itself rather than the script runner, so it carries no
     * ServerScriptID and no query separator.
     */
    public final static String PHOTOSAVEURL = OURL+ "/ajaxUser/XRFileUpload.jsp";
    /**
     * Shares its script ID with DELETERIBAODETAILDISPLAYURL, so the two strings are equal. Editing
     * one constant does not change the other.
     */
    public final static String RIBAOSAVEURL = MURL + "ServerScriptID=F20160329174541209";  //日报打卡存储
    public final static String RIBAOFILENAMEUPDATEURL = MURL + "ServerScriptID=F20160323151151862"; //日报 修改附件名称
    public final static String DELETERIBAODETAILDISPLAYURL = MURL + "ServerScriptID=F20160329174541209"; //删除
    public final static String RIBAODETAILDISPLAYURL = MURL + "ServerScriptID=F20160322193215094" ;  //日报明细显示
    public final static String RIBAORESULTDETAILEDDISPLAYURL = MURL + "ServerScriptID=F20160317171341711"; //部门日报结果显示
    public final static String RIBAORESULTDETAILEDDISPLAYALLURL = MURL + "ServerScriptID=F20160316100507750"; //所有部门日报结果显示
    /**
     * SENDNOTY and MESSAGETUISONG end in the same script ID and therefore resolve to the same URL.
     */
    public final static String SENDNOTY = MURL + "ServerScriptID=F20160316220009531"; // 发送消息
    public final static String MESSAGETUISONG = MURL + "ServerScriptID=F20160316220009531";  //获取变更后的消息
    public final static String UPDATENORMALGRDURL = MURL + "ServerScriptID=F20150423111856598";
    /**
     * Ends with "?", so parameters are appended straight after it with no separator. The same
     * holds for SENDSUGGESTION_URL, LOGINURL and CHANGEPASSWORD_URL.
     */
    public final static String SENDERROR_URL = OURL+ "/ajaxUser/XRErrReport.jsp?";
    public final static String SENDSUGGESTION_URL = OURL+ "/ajaxUser/XRFeedback.jsp?";
    public final static String NORMALNEWAPPLY = MURL + "ServerScriptID=F20150416164220536";
    public final static String UPDATENORMALDETAILURL = MURL + "ServerScriptID=F20150421192254770";
    public final static String NORMALSEARCHURL = MURL + "ServerScriptID=F20150417174846050";
    public final static String UPDATEACCOUNTNAMEURL = MURL + "ServerScriptID=F20160315104146730"; //変更氏名
    /**
     * Has no trailing "?", so a caller that adds a query must supply the "?" itself. The same
     * applies to the other bare .jsp paths such as GCM, REGACTIVATIONURL and
     * REGISEREDUSERIDCHECKURL.
     */
    public final static String LOGOUTURL = OURL + "/ajaxUser/XRLogout.jsp";
    public final static String DEPLOYSEARCHURL = MURL + "ServerScriptID=F20160223171517240";  //部門取得
    public final static String SYSTEMSAVEURL = MURL + "ServerScriptID=F20160228161250200";
    public final static String SYSTEMSEARCHURL = MURL + "ServerScriptID=F20160229092835173";
    public final static String DEPLOYADDANDUPDATEURL = MURL + "ServerScriptID=F20160224105223529";  //添加部門
    public final static String DEPLOYDELETEBYIDURL = MURL + "ServerScriptID=F20160224120100543";  //删除部門
    public final static String DEPLOYUPDTEIPURL = MURL + "ServerScriptID=F20160224135248819";  //部門配下を他の部門に移動
    public final static String GETEMPLOYDATAFROMSERVERURL = MURL + "ServerScriptID=F20160223133339585";
    public final static String GETDEPLOYDATAFROMSERVERURL = MURL + "ServerScriptID=F20150817145445592";  //部門取得
    public final static String GETDEPLOYAUTOIDURL = MURL + "ServerScriptID=F20160304135744626";  //部门ID取得
    public final static String GETMEMBERAUTOIDURL = MURL + "ServerScriptID=F20160303202953232";  //社員ID取得
    public final static String MEMBERDELETEBYIDURL = MURL + "ServerScriptID=F20160223132741986"; //IDからモデル削除
    public final static String MEMBERSEARCHURL = MURL + "ServerScriptID=F20160219220529695"; // user Id根据员工ID
    public final static String MEMBERADDANDUPDATEURL = MURL + "ServerScriptID=F20160223132842892";// 添加员工
    public final static String GETPOSITIONDATAFROMSERVERURL = MURL + "ServerScriptID=F20160223133643726"; //取得某ID下级
    public final static String GETNOTICELISTURL = MURL + "ServerScriptID=F20160315142431934";
    public final static String UPDATETIANFUURL = MURL + "ServerScriptID=F20150902192135200"; // 書き込み
    public final static String GETTRAFFICDETAILURL = MURL + "ServerScriptID=F20150422144243902"; // 交通費詳細表示
    public final static String UPDATETRAFFICDETAILURL = MURL + "ServerScriptID=F20150422175239123";    // 交通費詳細書き込み
    /**
     * GETFILENAMEURL and UPDATEATTACHIDURL end in the same script ID, so they are equal strings.
     */
    public final static String GETFILENAMEURL = MURL + "ServerScriptID=F20160316220247922";
    public final static String GETPORTRAITIDURL = MURL + "ServerScriptID=F20160316215717617";
    public final static String UPDATEATTACHIDURL = MURL + "ServerScriptID=F20160316220247922";  // 交通費イメージ名から付属ID取得
    public final static String UPDATETIANFUURL2 = MURL + "ServerScriptID=F20150823110822277"; //交通費書き込み一括入力
    public final static String UPDATEPORTRAITIDURL = MURL + "ServerScriptID=F20160315111932281"; // イメージアップ
    public final static String QINJIADINGZHENG = MURL + "ServerScriptID=F20150415191622575";
    public final static String GETPWDMSGSHOWURL = MURL + "ServerScriptID=F20150917195848461"; //パスワード変更情報表示
    public final static String CHUQINURL = MURL + "ServerScriptID=F20150415185811896";
    public final static String TUIQINURL = MURL + "ServerScriptID=F20150415190537976";
    public final static String qingjiadateurl = MURL + "ServerScriptID=F20150415190903818";
    public final static String NORMALGRDCHUSHIURL = MURL + "ServerScriptID=F20150422190748189";
    public final static String TRIFFICUPDATEURL = MURL + "ServerScriptID=F20150710223519496";  // 交通費自動移送
    public final static String XIUJIANEWURL = MURL + "ServerScriptID=F20150618155754958";  // 休憩自動トラッキング
    public final static String LOADINGDATAURL = MURL + "ServerScriptID=F20150415192104356";
    public final static String HOLIDAYSEARCHURL = MURL + "ServerScriptID=F20150415191854141"; //休み以前有り
    public final static String HOLIDAYSEARCHBYIDURL = MURL + "ServerScriptID=F20150415191750164"; //他の休み
    public final static String DINGQINQUANHUANCHUNURL = MURL + "ServerScriptID=F20150619224659939"; //打刻権
    public final static String GETDANGQIANQINDAI = MURL + "ServerScriptID=F20150726092658663";
    public final static String UPDATETIANFUURL3 = MURL + "ServerScriptID=F20160128114734845"; // ００:００禁止
    public final static String ADDSEASONTICKET_URL = MURL + "ServerScriptID=F20150420153909231";// 定期新規登録
    public final static String UPDATESEASONTICKET_URL = MURL + "ServerScriptID=F20150423164806122"; // 定期更新
    public final static String GETSEASONTICKETINFO_URL = MURL + "ServerScriptID=F20150420103810192"; // 定期取得
    public final static String ADDTRAFFICCOUNT = MURL + "ServerScriptID=F20150416195641455"; // 交通費件数取得
    public final static String GETTRAFFICURL = MURL + "ServerScriptID=F20150420190544119"; //交通費取得
    public final static String SAVETUTORIAL = MURL + "ServerScriptID=F20160909205027355"; //是否勾选不需要查看最初教程


    /**
     * Uses the same script ID as RIBAORESULTDETAILEDDISPLAYALLURL, so both constants hold the same
     * URL.
     */
    public final static String GETCALENDAERRIBAOURL = MURL + "ServerScriptID=F20160316100507750"; //日报日历读取数据
    public final static String GETCALENDAERQINDAIURL = MURL + "ServerScriptID=F20160316185459993"; //请假 日历读取数据
    public final static String GETCALENDAERQINDAISUMURL = MURL + "ServerScriptID=F20160325120138614"; //请假 日历读取数据 总天数
    public final static String GETSOONFUNDSLISTURL = MURL + "ServerScriptID=F20160314183827839"; //获取即将设定的待办

    /**
     * Already carries a query (pf=ul), so any further parameter must be joined with "&", unlike
     * the "?"-terminated constants.
     */
    public final static String FORCELOGINURL = OURL + "/ajaxUser/XREnforceLogin.jsp?pf=ul";
    public final static String IKINTAIADURL = OURL + "/ajaxUser/XRRunScriptFixUser.jsp"; // iKintaii广告系列上获得CODE
    /**
     * Its query already fixes versiontype, so extra parameters also need "&".
     */
    public final static String APPVERSIONURL = OURL + "/ajaxUser/XRVersion.jsp?versiontype=android-version"; //iKintaii取得
    public final static String LOGINURL = OURL + "/ajaxUser/XRLogin.jsp?";
    public final static String GCM = OURL + "/ajaxUser/XRRegAPNs.jsp"; // GMG CODE存储
    public final static String REGACTIVATIONURL = OURL + "/ajaxUser/XRKihonEntry.jsp"; //会社登録
    public final static String CHANGEPASSWORD_URL = OURL + "/ajaxUser/XRPwd.jsp?";
    public final static String REGISEREDUSERIDCHECKURL = OURL + "/ajaxUser/XRCheckUserID.jsp"; //注册会社
    /**
     * Ends with "u=", so whatever the caller appends becomes the value of u. No encoding happens
     * in this class.
     */
    public final static String RELOADFILE_URL = OURL + "/s/f?u=";
    /**
     * A direct file path on the same host rather than an /ajaxUser/ page.
     */
    public final static String RELOADAPPURL = OURL + "/apps/iKintai.apk";

    /**
     * Each chat constant from here to CHATLISTURL is a plain /ajaxUser/ page with no
     * ServerScriptID and no query separator.
     */
    public final static String CHATURL = OURL + "/ajaxUser/XRChatAdd.jsp";
    public final static String CHATLASTURL = OURL + "/ajaxUser/XRChatLastInfoByMsg.jsp";
    public final static String UNREADRECEVER = OURL + "/ajaxUser/XRChatUnreadList.jsp";
    public final static String CHATINFO = OURL + "/ajaxUser/XRChatGetChatByGrp.jsp";
    public final static String GROUPINFO = OURL + "/ajaxUser/XRChatGetGrpUser.jsp";
    public final static String SAVEGROUP = OURL + "/ajaxUser/XRChatNewGrpUser.jsp";
    public final static String UPDATACHATURL = OURL + "/ajaxUser/XRChatUpdate.jsp";
    public final static String UNREADPROJECTRECEVER = OURL + "/ajaxUser/XRChatCatalogUnreadList.jsp";
    public final static String CHATLISTURL = OURL + "/ajaxUser/XRChatList.jsp";

    /**
     * Not built from OURL. It is a mailto address, not an HTTP endpoint.
     */
    public final static String EMAIL_URL = "mailto://support@mail.example"; // email
    /**
     * Both help addresses are absolute literals, so changing OURL does not move them.
     */
    public final static String HELP_URL = "http://www.help.example/iKintai/android";
    public final static String HELP_URL2 = "http://www.help.example/iKintai/faq.html";

    /**
     * Lives under /regist/ rather than /ajaxUser/, unlike the other OURL-based paths.
     */
    public final static String GETIKINTAIHELPURL = OURL + "/regist/media.jsp"; //视频

}
