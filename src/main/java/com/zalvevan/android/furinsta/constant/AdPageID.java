package com.zalvevan.android.furinsta.constant;

/**
 * 审查Ad要求页面的ID
 */
public class AdPageID {

    /** 新规日报画面ID */
    public final static String RIBAONEWPAGEID = "P00102";
    /** 日报参数画面ID */
    public final static String RIBAOSPARAMPAGEID = "P00101";

    /** 日报结果画面ID */
    public final static String RIBAORESULTPAGEID = "P00100";

    /** 更新日报画面ID */
    public final static String RIBAOUPDATEPAGEID = "P00102";

    /** 退勤画面ID */
    public final static String TUIQINADPAGEID = "P00202";
    
    /** 出勤画面ID */
    public final static String CHUQINADPAGEID = "P00201";

    /** 交通费报销新规画面ID */
    public final static String TRAFFICNEWPAGEID = "P00321";

    /** 交通费报销更新画面ID */
    public final static String TRAFFICUPDATEPAGEID = "P00314";

    /** 交通费报销结果画面ID */
    public final static String TRAFFICRESULTPAGEID = "P00322";

    /** 交通费报销合计画面ID */
    public final static String TRAFFICTATOLPAGEID = "P00323";

    /** 新规经费报销画面ID */
    public final static String NORMALNEWPAGEID = "P00311";

    /** 更新经费报销画面ID */
    public final static String NORMALUPDATEPAGEID = "P00314";

    /** 经费报销结果画面ID */
    public final static String NORMALRESULTPAGEID = "P00312";

    /** 经费报销合计画面ID */
    public final static String NORMALTATOLPAGEID = "P00313";

    /** 新规通勤费画面ID */
    public final static String COMMUTATIONNEWPAGEID = "P00331";

    /** 更新通勤费画面ID */
    public final static String COMMUTATIONUPDATEPAGEID = "P00333";

    /** 结果通勤费画面ID */
    public final static String COMMUTATIONRESULTPAGEID = "P00332";

    /** 经费一览画面ID */
    public final static String JINGFEILISTPAGEID = "P00301";

    /** 经费参数画面ID */
    public final static String JINFEISPARAMPAGEID = "P00302";

    /** 一览画面ID */
    public final static String JIESHIBIANLISTPAGEID = "P00601";

    /** 详细一览画面ID */
    public final static String JIESHIBANXIANGXILISTPAGEID = "P00602";
    
    /** 休假新规画面ID */
    public final static String XIUJIANEWPAGEID = "P00401";
    
    /** 休假参数画面ID */
    public final static String XIUJIASPARAMPAGEID = "P00401";
    
    /** 休假结果画面ID */
    public final static String XIUJIARESULTPAGEID = "P00402";
    
    /** 休假更新画面ID */
    public final static String XIUJIAUPDATEPAGEID = "P00403";
    
    /** 日历实际画面ID */
    public final static String CALENDARSHIJIPAGEID = "P00501";
    
    /** 日历计算画面ID */
    public final static String CALENDARJISUANPAGEID = "P00502";

    /** NORMAL参数画面ID */
    public final static String NORMALSPARAMPAGEID = "P00012";

}
