/*
 * Drives the app's step-by-step tutorial overlays and the tutorial menu shown on several
 * activities. tutorialMenuShow builds the menu of tutorials with completion flags read from local
 * records. testDialog2 shows a single tip anchored to one control and runs a follow-up action when
 * tapped. stepActionData builds an ordered list of steps for a screen, and stepAction walks
 * through it one dialog at a time, advancing a static index on each tap. Each displayed step is
 * recorded locally through savetutorialrecod, which can also push it to the server on a background
 * thread.
 */
package com.zalvevan.android.dialogzd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvevan.android.furinsta.IkintaiCalendar.CalendarQindaiActivity;
import com.zalvevan.android.furinsta.adapter.TutorialMenuAdapter;
import com.zalvevan.android.furinsta.bean.StepActionData;
import com.zalvevan.android.furinsta.constant.CacheConstant;
import com.zalvevan.android.furinsta.detailed.FundsSearchActivity;
import com.zalvevan.android.furinsta.detailed.HolidayActivity;
import com.zalvevan.android.furinsta.detailed.QinJia_IntentThreeActivity;
import com.zalvevan.android.furinsta.expense.CommutationDetailActivity;
import com.zalvevan.android.furinsta.expense.NormalGridAddActivity;
import com.zalvevan.android.furinsta.expense.TrafficNewGridActivity;
import com.zalvevan.android.furinsta.mainactivity.ChatMessageActivity;
import com.zalvevan.android.furinsta.mainactivity.ChuqinActivity;
import com.zalvevan.android.furinsta.mainactivity.FundsListActivity;
import com.zalvevan.android.furinsta.mainactivity.RibaoSearchResultActivity;
import com.zalvevan.android.furinsta.mainactivity.TuiqinActivity;
import com.zalvevan.android.furinsta.mainactivity.XiuJiaActivity;
import com.zalvevan.android.furinsta.manageractivity.DeployActivity;
import com.zalvevan.android.furinsta.manageractivity.MemberActivity;
import com.zalvevan.android.furinsta.ribao.RibaoDetailedChangeActivity;
import com.zalvevan.android.furinsta.tools.DatesChange;
import com.zalvevan.android.furinsta.tools.HttpUtil;
import com.zalvevan.android.furinsta.tools.MySQLiteOpenHelper;
import com.zalvevan.android.furinsta.tools.UserTools;
import com.zalvevan.ikintai.AddnewChatActivity;
import com.zalvevan.ikintai.R;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * Works through the hosting activity itself: context is cast to specific activity classes chosen
 * by picID and stepID, so a caller must pass the activity that matches the pair it asks for, or
 * the cast throws ClassCastException.
 */
public class CustAlertView {
    /**
     * The activity hosting the tips; every cast in this class is made on it, and it is set either
     * by the three-argument constructor or by tutorialMenuShow.
     */
    Context context;
    /**
     * Static, so the tip currently on screen is shared by all instances; the click handlers and
     * stepAction dismiss whatever is stored here before moving on, and stepAction or the handler
     * sets it back to null when a sequence ends.
     */
    public static  EasyDialog easyDialog =null;

    /**
     * Selects which tutorial group the instance serves; the branches below handle the values 1 to
     * 8.
     */
    int picID=0;
    /**
     * Step key for the single tip in testDialog2 and for choosing the starting list in
     * stepActionData; compared against literals such as "Step1".
     */
    String stepID;
    /**
     * Fetched again through getMySQLiteOpenHelper at the start of each method that reads records,
     * so it is set before savetutorialrecod runs.
     */
    MySQLiteOpenHelper myOpenHelper=null;
    /**
     * Ordered steps for the current sequence; stepAction shows entry tag next, so list order is
     * display order even when step keys are out of numeric order.
     */
    List<StepActionData> stepActionDatas;
    /**
     * Picks which activity receives showtutorialmainmenu after a picID 1 sequence: 0 means
     * ChuqinActivity, anything else TuiqinActivity.
     */
    int cortFlg=0;
    /**
     * Static index of the next step stepAction will show; reset to 0 by stepActionData and again
     * when a sequence runs past its last step.
     */
    static int tag=0;
    /**
     * Leaves context null, so tutorialMenuShow must be called first because it assigns context,
     * picID and cortFlg before using them.
     */
    public CustAlertView(){

    }
    /**
     * Used for testDialog2 and stepActionData, which both read picID and stepID from the fields
     * set here.
     */
    public CustAlertView(Context context,int picID,String stepID){
        this.context=context;
        this.picID=picID;
        this.stepID=stepID;
    }
    /**
     * Tap handler for the single tip from testDialog2: it closes the shared dialog, then runs the
     * follow-up for the same picID and stepID pair that testDialog2 used.
     */
    public class btnsetonclick implements View.OnClickListener{
        @Override
        public void onClick(View v) {
                // Dismissing and clearing the static dialog first means the next tip opened by the
                // follow-up action starts from an empty slot.
                if (easyDialog != null) {
                    easyDialog.dismiss();
                    easyDialog=null;
                }
            // Pairs for picID 7 and 8 have no branch here, so tapping those tips only closes the
            // dialog.
            if (picID==1&&stepID=="Step8") {

                // The Intent names its target with the application context, but the activity is
                // started from the hosting context.
                Intent i = new Intent(context.getApplicationContext(), CalendarQindaiActivity.class);
                context.startActivity(i);
            }else if (picID==1&&stepID=="Step9") {

                Intent i = new Intent(context.getApplicationContext(), XiuJiaActivity.class);
                context.startActivity(i);
            }else if (picID==5&&stepID=="Step1") {

               ((XiuJiaActivity)context).insertTo();
            }else if (picID==5&&stepID=="Step3") {

                ((XiuJiaActivity)context).intoyilan();
            }else if (picID==5&&stepID=="Step2") {

              ((QinJia_IntentThreeActivity)context).finish();
            }else if (picID==5&&stepID=="Step4") {
                ((HolidayActivity)context).finish();

            } else if (picID==3&&stepID=="Step1") {
                ((RibaoSearchResultActivity)context).intoRibaoxg();
            }else if (picID==3&&stepID=="Step2") {
                ((RibaoSearchResultActivity)context).showtutorialmainmenu();
            }else if (picID==4&&stepID=="Step1") {
                ((FundsListActivity)context).intotutorialHm(1);
            }else if (picID==4&&stepID=="Step2") {
                ((FundsListActivity)context).intotutorialHm(2);
            }else if (picID==4&&stepID=="Step3") {
                ((FundsListActivity)context).intotutorialHm(3);
            }else if (picID==4&&stepID=="Step4") {
                ((FundsListActivity)context).intotutorialHm(4);
            }else if (picID==6 && stepID=="Step1") {
                ((ChatMessageActivity)context).intojcxgHM();
            }else if (picID==6 && stepID=="Step2") {
                ((AddnewChatActivity)context).finish();
            } else if (picID==4&&stepID=="Step12") {
                ((TrafficNewGridActivity)context).finish();
            }   else if (picID==4&&stepID=="Step13") {
                ((CommutationDetailActivity)context).finish();
            }else if (picID==4&&stepID=="Step14") {
                ((FundsSearchActivity)context).finish();
            }

        }
    }

    //下一步点击事件
    public class btnsetonclick2 implements View.OnClickListener{
        /**
         * Tap handler for multi-step sequences; each tap on the step layout or the button simply
         * asks stepAction to show the next entry.
         */
        @Override
        public void onClick(View v) {
            // stepAction dismisses the current dialog itself and reads the static tag, so no state
            // is passed from here.
            stepAction();

        }
    }

    /**
     * Shows a tip anchored to the given view using the same layout as the tutorials but with no
     * message, no listeners and no record saving; a tap outside closes it.
     */
    public void testDialog(View attachView,Context context) {

     LayoutInflater layoutInflater= ((Activity)context).getLayoutInflater();
        View view=layoutInflater.inflate(R.layout.layout_tip_content_horizontal,null);
        // Held in a local variable, so the static easyDialog is left untouched and the click
        // handlers cannot dismiss this dialog.
        EasyDialog easyDialog = new EasyDialog(context)
                .setLayout(view)
                .setBackgroundColor(context.getResources().getColor(R.color.background_color_black))
                .setLocationByAttachedView(attachView)

                .setGravity(1)
                .setAnimationTranslationShow(0, 1000, -600, 100, -50, 50, 0)
                .setAnimationAlphaShow(1000, 0.3f, 1.0f)
                .setAnimationTranslationDismiss(0, 500, -50, 800)
                .setAnimationAlphaDismiss(500, 1.0f, 0.0f)
                .setTouchOutsideDismiss(true)
                .setMatchParent(true)
                .setMarginLeftAndRight(24, 24)
                .setOutsideColor(context.getResources().getColor(R.color.outside_color_trans));

        // The dialog is configured by the chained setters above before show is called; Gravity 1
        // and the animation numbers match the other two dialog builders in this class.
        easyDialog.show();

    }

    //单步教程的提示框
    public void testDialog2()
    {
        // Anchor for the tip; each handled picID and stepID pair assigns it, and for any other
        // pair it stays null when handed to the dialog.
        View attacthview=null;
        // Records are looked up per user through this helper, so it must be fetched before the
        // check below.
        myOpenHelper=MySQLiteOpenHelper.getMySQLiteOpenHelper(context);
        LayoutInflater layoutInflater= ((Activity)context).getLayoutInflater();
        View view=layoutInflater.inflate(R.layout.layout_tip_content_horizontal,null);
        // Both the whole step layout and the button get the same listener, so a tap anywhere on
        // the tip behaves like pressing the button.
        final LinearLayout layout=(LinearLayout)view.findViewById(R.id.steplayout);
        final TextView msgtxt=(TextView)view.findViewById(R.id.diamsgtxt);

        // Stored in the static field so btnsetonclick can dismiss it on tap.
        easyDialog = new EasyDialog(context);
        Button nextbtn = (Button) view.findViewById(R.id.nextBtn);
        layout.setOnClickListener(new btnsetonclick());
        nextbtn.setOnClickListener(new btnsetonclick());

        //保存记录
        String userID= UserTools.getUserID(context);
        // A result of 0 leads to a new record for this picID and step, so opening the same tip
        // again does not insert a duplicate.
        if(myOpenHelper.gettutorialisorno(String.valueOf(picID),userID,stepID)==0)
           savetutorialrecod(String.valueOf(picID),stepID);
        //确认是哪个tutorial
        if (picID==1&&stepID=="Step8") {
            ((ChuqinActivity)context).ivCalendar.setFocusable(true);
            ((ChuqinActivity)context).ivCalendar.setFocusableInTouchMode(true);
            ((ChuqinActivity)context).ivCalendar.requestFocus();
            // The control is made focusable and given focus before it is used as the anchor, so
            // the tip points at a view that is already focused.
            attacthview=((ChuqinActivity)context).ivCalendar;
            msgtxt.setText(R.string.ycqdylhmn);
            nextbtn.setText(R.string.next);

        }else if (picID==1&&stepID=="Step9") {
            ((ChuqinActivity)context).holidayImage.setFocusable(true);
            ((ChuqinActivity)context).holidayImage.setFocusableInTouchMode(true);
            ((ChuqinActivity)context).holidayImage.requestFocus();
            attacthview=((ChuqinActivity)context).holidayImage;
            msgtxt.setText(R.string.xjsqczhmn);
            nextbtn.setText(R.string.next);
        }else if (picID==5&&stepID=="Step1") {
            ((XiuJiaActivity)context).btnNew.setFocusable(true);
            ((XiuJiaActivity)context).btnNew.setFocusableInTouchMode(true);
            ((XiuJiaActivity)context).btnNew.requestFocus();
            attacthview=((XiuJiaActivity)context).btnNew;
            msgtxt.setText(R.string.xjsqxjqrhm);
            nextbtn.setText(R.string.next);
        }else if (picID==5&&stepID=="Step3") {
            ((XiuJiaActivity)context).btnSearch.setFocusable(true);
            ((XiuJiaActivity)context).btnSearch.setFocusableInTouchMode(true);
            ((XiuJiaActivity)context).btnSearch.requestFocus();
            attacthview=((XiuJiaActivity)context).btnSearch;
            msgtxt.setText(R.string.xjsqsqqrhmn);
            nextbtn.setText(R.string.next);
        }else if (picID==5&&stepID=="Step2") {
            // Screens without a specific control use the window's decor view as anchor and label
            // the button "OK", marking a tip that ends with the screen closing in btnsetonclick.
            attacthview=((QinJia_IntentThreeActivity)context).getWindow().getDecorView();
            msgtxt.setText(R.string.xjsqrlhm);
            nextbtn.setText("OK");
        }else if (picID==5&&stepID=="Step4") {
            attacthview=((HolidayActivity)context).getWindow().getDecorView();
            msgtxt.setText(R.string.xjylhm);
            nextbtn.setText("OK");
        }else if (picID==3&&stepID=="Step1") {
            ((RibaoSearchResultActivity)context).ivribaojia.setFocusable(true);
            ((RibaoSearchResultActivity)context).ivribaojia.setFocusableInTouchMode(true);
            ((RibaoSearchResultActivity)context).ivribaojia.requestFocus();
            attacthview=((RibaoSearchResultActivity)context).ivribaojia;
            msgtxt.setText(R.string.xgrbzj);
            nextbtn.setText(R.string.next);
        }else if (picID==3&&stepID=="Step2") {
            ((RibaoSearchResultActivity)context).sgleibie.setFocusable(true);
            ((RibaoSearchResultActivity)context).sgleibie.setFocusableInTouchMode(true);
            ((RibaoSearchResultActivity)context).sgleibie.requestFocus();
            attacthview=((RibaoSearchResultActivity)context).sgleibie;
            msgtxt.setText(R.string.rbrlywjs);
            nextbtn.setText("OK");
        } else if (picID==4&&stepID=="Step1") {
            ((FundsListActivity)context).llfundsNormal.setFocusable(true);
            ((FundsListActivity)context).llfundsNormal.setFocusableInTouchMode(true);
            ((FundsListActivity)context).llfundsNormal.requestFocus();
            attacthview=((FundsListActivity)context).llfundsNormal;
            msgtxt.setText(R.string.ybjfsq);
            nextbtn.setText(R.string.next);

        }else if (picID==4&&stepID=="Step2") {
            ((FundsListActivity)context).llfundsTraffic.setFocusable(true);
            ((FundsListActivity)context).llfundsTraffic.setFocusableInTouchMode(true);
            ((FundsListActivity)context).llfundsTraffic.requestFocus();
            attacthview=((FundsListActivity)context).llfundsTraffic;
            msgtxt.setText(R.string.jtfsq);
            nextbtn.setText(R.string.next);

        }else if (picID==4&&stepID=="Step3") {
            ((FundsListActivity)context).llfundsCommutation.setFocusable(true);
            ((FundsListActivity)context).llfundsCommutation.setFocusableInTouchMode(true);
            ((FundsListActivity)context).llfundsCommutation.requestFocus();
            attacthview=((FundsListActivity)context).llfundsCommutation;
            msgtxt.setText(R.string.tqdqqsq);
            nextbtn.setText(R.string.next);

        }else if (picID==4&&stepID=="Step4") {

            ((FundsListActivity)context).ivfundsSearch.setFocusable(true);
            ((FundsListActivity)context).ivfundsSearch.setFocusableInTouchMode(true);
            ((FundsListActivity)context).ivfundsSearch.requestFocus();
            attacthview=((FundsListActivity)context).ivfundsSearch;
            msgtxt.setText(R.string.jfcrzkjs);
            nextbtn.setText(R.string.next);

        }else if (picID==4&&stepID=="Step12") {

            attacthview=((TrafficNewGridActivity)context).getWindow().getDecorView();
            msgtxt.setText(R.string.jtfxghm);
            nextbtn.setText("OK");

        }
        else if (picID==4&&stepID=="Step13") {

            attacthview=((CommutationDetailActivity)context).getWindow().getDecorView();
            msgtxt.setText(R.string.dqqxgbchm);
            nextbtn.setText("OK");

        }
        else if (picID==4&&stepID=="Step14") {

            attacthview=((FundsSearchActivity)context).getWindow().getDecorView();
            msgtxt.setText(R.string.fundsearchhm);
            nextbtn.setText("OK");
        }
        else if (picID==6 && stepID=="Step1") {
            ((ChatMessageActivity)context).addnewchat.setFocusable(true);
            ((ChatMessageActivity)context).addnewchat.setFocusableInTouchMode(true);
            ((ChatMessageActivity)context).addnewchat.requestFocus();
            attacthview=((ChatMessageActivity)context).addnewchat;
            msgtxt.setText(R.string.xglt);
            nextbtn.setText(R.string.next);
        }
        else if (picID==6 && stepID=="Step2") {
            ((AddnewChatActivity)context).getWindow().getDecorView();
            attacthview=((AddnewChatActivity)context).getWindow().getDecorView();
            msgtxt.setText(R.string.xgltryyl);
            nextbtn.setText("OK");
        }
        else if (picID==7 && stepID=="Step2") {
            ((DeployActivity)context).getWindow().getDecorView();
            attacthview=((DeployActivity)context).getWindow().getDecorView();
            msgtxt.setText(R.string.xgbszjhm);
            nextbtn.setText("OK");
        }
        else if (picID==8 && stepID=="Step2") {
            ((MemberActivity)context).getWindow().getDecorView();
            attacthview=((MemberActivity)context).getWindow().getDecorView();
            msgtxt.setText(R.string.xgsyzjhm);
            nextbtn.setText("OK");
        }
        // Unlike testDialog, touching outside does not close this tip, so the user has to tap it,
        // which triggers btnsetonclick and its follow-up action.
        easyDialog.setLayout(view)
                .setBackgroundColor(context.getResources().getColor(R.color.black))
                .setLocationByAttachedView(attacthview)
                .setGravity(1)
                .setAnimationTranslationShow(0, 1000, -600, 100, -50, 50, 0)
                .setAnimationAlphaShow(1000, 0.3f, 1.0f)
                .setAnimationTranslationDismiss(0, 500, -50, 800)
                .setAnimationAlphaDismiss(500, 1.0f, 0.0f)
                .setTouchOutsideDismiss(false)
                .setMatchParent(true)
                .setMarginLeftAndRight(24, 24)
                .setOutsideColor(context.getResources().getColor(R.color.outside_color_trans)).show();

    }


    /**
     * Builds the ordered step list for the current picID and starts the sequence; the static tag
     * is reset so the first entry is shown first.
     */
    public void stepActionData(){
        // Fetched here because the branches for picID 2, 3 and 4 check stored records before
        // building their lists.
        myOpenHelper=MySQLiteOpenHelper.getMySQLiteOpenHelper(context);
       tag=0;
        // A fresh list replaces any earlier sequence, so no leftover steps from another screen are
        // shown.
        stepActionDatas=new ArrayList<>();
        // For picID 1 the list depends on the starting step and no stored record is checked, so
        // the sequence runs each time it is requested.
        if (picID==1){
            if (stepID=="Step1"){
                // cortFlg 0 marks the sequence as belonging to ChuqinActivity, which stepAction
                // later uses to return to that activity's menu.
                cortFlg=0;
                StepActionData stepActionData=new StepActionData();
                stepActionData.setFunctID("1");
                stepActionData.setStepID("Step1");
                stepActionData.setMessage(context.getResources().getString(R.string.djcqdk));
                // Each entry carries the control it points at, taken from the hosting activity;
                // here the three steps run through two buttons and a spinner.
                stepActionData.setKongjian(((ChuqinActivity)context).cqButton);
                stepActionDatas.add(stepActionData);
                StepActionData stepActionData1=new StepActionData();
                stepActionData1.setFunctID("1");
                stepActionData1.setStepID("Step2");
                stepActionData1.setMessage(context.getResources().getString(R.string.qdqfxz));
                stepActionData1.setKongjian(((ChuqinActivity)context).cqqindaiSpinner);
                stepActionDatas.add(stepActionData1);
                StepActionData stepActionData2=new StepActionData();
                stepActionData2.setFunctID("1");
                stepActionData2.setStepID("Step3");
                stepActionData2.setMessage(context.getResources().getString(R.string.djzxdk));
                stepActionData2.setKongjian(((ChuqinActivity)context).zqButton);
                stepActionDatas.add(stepActionData2);
            }else if (stepID=="Step5"){
                // cortFlg 1 routes the end of this sequence to TuiqinActivity; its entries are
                // listed as Step5, Step10, Step6, which is the order they are shown.
                cortFlg=1;
                StepActionData stepActionData=new StepActionData();
                stepActionData.setFunctID("1");
                stepActionData.setStepID("Step5");
                stepActionData.setMessage(context.getResources().getString(R.string.djtqdk));
                stepActionData.setKongjian(((TuiqinActivity)context).tqButton);
                stepActionDatas.add(stepActionData);
                StepActionData stepActionData1=new StepActionData();
                stepActionData1.setFunctID("1");
                stepActionData1.setStepID("Step10");
                stepActionData1.setMessage(context.getResources().getString(R.string.qdqfxz));
                stepActionData1.setKongjian(((TuiqinActivity)context).cqqindaiSpinner);
                stepActionDatas.add(stepActionData1);
                StepActionData stepActionData2=new StepActionData();
                stepActionData2.setFunctID("1");
                stepActionData2.setStepID("Step6");
                stepActionData2.setMessage(context.getResources().getString(R.string.djzgdk));
                stepActionData2.setKongjian(((TuiqinActivity)context).zgButton);
                stepActionDatas.add(stepActionData2);
            }
        }else if (picID==2){
            stepActionDatas.clear();
            // The whole calendar sequence is built only when the record for its first step returns
            // 0; otherwise the list stays empty and nothing is shown.
            if(myOpenHelper.gettutorialisorno("2",UserTools.getUserID(context),"Step1")==0) {
                StepActionData stepActionData = new StepActionData();
                stepActionData.setFunctID("2");
                stepActionData.setStepID("Step1");
                stepActionData.setMessage(context.getResources().getString(R.string.dkyl));
                stepActionData.setKongjian(((CalendarQindaiActivity) context).rbcqshijitime);
                stepActionDatas.add(stepActionData);
                StepActionData stepActionData1 = new StepActionData();
                stepActionData1.setFunctID("2");
                stepActionData1.setStepID("Step2");
                stepActionData1.setMessage(context.getResources().getString(R.string.drdksj));
                // Step2 and Step7 both point at the calendar card; stepAction loads today's data
                // before showing Step2.
                stepActionData1.setKongjian(((CalendarQindaiActivity) context).mCalendarCard);
                stepActionDatas.add(stepActionData1);
                StepActionData stepActionData2 = new StepActionData();
                stepActionData2.setFunctID("2");
                stepActionData2.setStepID("Step3");
                stepActionData2.setMessage(context.getResources().getString(R.string.drrbbs));
                stepActionData2.setKongjian(((CalendarQindaiActivity) context).lvcqribao);
                stepActionDatas.add(stepActionData2);
                StepActionData stepActionData3 = new StepActionData();
                stepActionData3.setFunctID("2");
                stepActionData3.setStepID("Step6");
                stepActionData3.setMessage(context.getResources().getString(R.string.dksjsj));
                stepActionData3.setKongjian(((CalendarQindaiActivity) context).rbcqminatime);
                stepActionDatas.add(stepActionData3);
                StepActionData stepActionData4 = new StepActionData();
                stepActionData4.setFunctID("2");
                stepActionData4.setStepID("Step7");
                stepActionData4.setMessage(context.getResources().getString(R.string.ycqdsj));
                stepActionData4.setKongjian(((CalendarQindaiActivity) context).mCalendarCard);

                stepActionDatas.add(stepActionData4);
            }
        }else if (picID==3){
            stepActionDatas.clear();
            // Only the Step5 record decides whether this sequence of eight steps is built, so a
            // user who saw Step5 but not later steps gets none of them again.
            if (myOpenHelper.gettutorialisorno("3",UserTools.getUserID(context),"Step5")==0){
                StepActionData stepActionData = new StepActionData();
                stepActionData.setFunctID("3");
                stepActionData.setStepID("Step5");
                stepActionData.setMessage(context.getResources().getString(R.string.qyhsxz));
                stepActionData.setKongjian(((RibaoDetailedChangeActivity)context).spribaogkhuishe);
                stepActionDatas.add(stepActionData);
                StepActionData stepActionData1 = new StepActionData();
                stepActionData1.setFunctID("3");
                stepActionData1.setStepID("Step6");
                stepActionData1.setMessage(context.getResources().getString(R.string.xcrl));
                stepActionData1.setKongjian(((RibaoDetailedChangeActivity)context).spribaoxianchang);
                stepActionDatas.add(stepActionData1);
                StepActionData stepActionData2 = new StepActionData();
                stepActionData2.setFunctID("3");
                stepActionData2.setStepID("Step7");
                stepActionData2.setMessage(context.getResources().getString(R.string.zyqfxz));
                stepActionData2.setKongjian(((RibaoDetailedChangeActivity)context).spribaozyqufen);
                stepActionDatas.add(stepActionData2);
                StepActionData stepActionData3 = new StepActionData();
                stepActionData3.setFunctID("3");
                stepActionData3.setStepID("Step8");
                stepActionData3.setMessage(context.getResources().getString(R.string.kssjrl));
                stepActionData3.setKongjian(((RibaoDetailedChangeActivity)context).spribaosytime);
                stepActionDatas.add(stepActionData3);
                StepActionData stepActionData4 = new StepActionData();
                stepActionData4.setFunctID("3");
                stepActionData4.setStepID("Step9");
                stepActionData4.setMessage(context.getResources().getString(R.string.zysj));
                stepActionData4.setKongjian(((RibaoDetailedChangeActivity)context).spribaozytime);
                stepActionDatas.add(stepActionData4);
                StepActionData stepActionData5 = new StepActionData();
                stepActionData5.setFunctID("3");
                stepActionData5.setStepID("Step10");
                stepActionData5.setMessage(context.getResources().getString(R.string.zynrrl));
                stepActionData5.setKongjian(((RibaoDetailedChangeActivity)context).etribaoneirong);
                stepActionDatas.add(stepActionData5);
                StepActionData stepActionData6 = new StepActionData();
                stepActionData6.setFunctID("3");
                stepActionData6.setStepID("Step11");
                stepActionData6.setMessage(context.getResources().getString(R.string.tfwj));
                stepActionData6.setKongjian(((RibaoDetailedChangeActivity)context).gvrbdcfiles);
                stepActionDatas.add(stepActionData6);
                StepActionData stepActionData7 = new StepActionData();
                stepActionData7.setFunctID("3");
                stepActionData7.setStepID("Step12");
                stepActionData7.setMessage(context.getResources().getString(R.string.rlhbc));
                stepActionData7.setKongjian(((RibaoDetailedChangeActivity)context).tvribaosave);
                stepActionDatas.add(stepActionData7);
            }
        }else if (picID==4){
            stepActionDatas.clear();
            // Gated on the Step6 record; five of the six entries anchor to the same list view and
            // the last one to the save button.
            if(myOpenHelper.gettutorialisorno("4",UserTools.getUserID(context),"Step6")==0) {
                StepActionData stepActionData = new StepActionData();
                stepActionData.setFunctID("4");
                stepActionData.setStepID("Step6");
                stepActionData.setMessage(context.getResources().getString(R.string.lyrrl));
                stepActionData.setKongjian(((NormalGridAddActivity) context).listView);
                stepActionDatas.add(stepActionData);
                StepActionData stepActionData1 = new StepActionData();
                stepActionData1.setFunctID("4");
                stepActionData1.setStepID("Step7");
                stepActionData1.setMessage(context.getResources().getString(R.string.lykmrl));
                stepActionData1.setKongjian(((NormalGridAddActivity) context).listView);
                stepActionDatas.add(stepActionData1);
                StepActionData stepActionData2 = new StepActionData();
                stepActionData2.setFunctID("4");
                stepActionData2.setStepID("Step8");
                stepActionData2.setMessage(context.getResources().getString(R.string.lyjerl));
                stepActionData2.setKongjian(((NormalGridAddActivity) context).listView);
                stepActionDatas.add(stepActionData2);
                StepActionData stepActionData3 = new StepActionData();
                stepActionData3.setFunctID("4");
                stepActionData3.setStepID("Step9");
                stepActionData3.setMessage(context.getResources().getString(R.string.sqlyrl));
                stepActionData3.setKongjian(((NormalGridAddActivity) context).listView);
                stepActionDatas.add(stepActionData3);
                StepActionData stepActionData4 = new StepActionData();
                stepActionData4.setFunctID("4");
                stepActionData4.setStepID("Step10");
                stepActionData4.setMessage(context.getResources().getString(R.string.tfwj));
                stepActionData4.setKongjian(((NormalGridAddActivity) context).listView);
                stepActionDatas.add(stepActionData4);
                StepActionData stepActionData5 = new StepActionData();
                stepActionData5.setFunctID("4");
                stepActionData5.setStepID("Step11");
                stepActionData5.setMessage(context.getResources().getString(R.string.rlhbc));
                stepActionData5.setKongjian(((NormalGridAddActivity) context).topSaveBtn);
                stepActionDatas.add(stepActionData5);
            }
        }

        // With an empty list nothing is shown and the hosting activity is not finished, since the
        // end-of-sequence branch in stepAction is never reached.
        if (stepActionDatas.size()>0)
            stepAction();
    }

    /**
     * Shows step tag of stepActionDatas, or ends the sequence when the index has run past the
     * list. Example with three steps: tag 0, 1 and 2 each show one dialog, the third labelled
     * "OK"; the next tap finds tag 3 equal to the size and takes the ending branch.
     */
    public void stepAction(){
        myOpenHelper=MySQLiteOpenHelper.getMySQLiteOpenHelper(context);
        // A new view is inflated for each step, so text and listeners from the previous step are
        // not reused.
        LayoutInflater layoutInflater= ((Activity)context).getLayoutInflater();
        View view=layoutInflater.inflate(R.layout.layout_tip_content_horizontal,null);
        final LinearLayout layout=(LinearLayout)view.findViewById(R.id.steplayout);
        final TextView msgtxt=(TextView)view.findViewById(R.id.diamsgtxt);
        // The previous step's dialog is closed before the next is built; the field is not cleared
        // here because it is replaced below or set to null in the ending branch.
        if (easyDialog!=null) {
            easyDialog.dismiss();
        }
        Button nextbtn = (Button) view.findViewById(R.id.nextBtn);
        // Reads the static tag, so this relies on stepActionData having filled the list and reset
        // the index first.
        if (tag<stepActionDatas.size()) {
            // A step is recorded the first time it is displayed, when its lookup returns 0, and is
            // never inserted twice for the same user.
            if(myOpenHelper.gettutorialisorno(stepActionDatas.get(tag).getFunctID(),
                    UserTools.getUserID(context), stepActionDatas.get(tag).getStepID())==0)
                savetutorialrecod(stepActionDatas.get(tag).getFunctID(), stepActionDatas.get(tag).getStepID());
           easyDialog = new EasyDialog(context);
            layout.setClickable(true);
            // Both the layout and the button call back into stepAction through btnsetonclick2,
            // which is what moves the sequence forward.
            layout.setOnClickListener(new btnsetonclick2());
            nextbtn.setOnClickListener(new btnsetonclick2());
            nextbtn.setText(R.string.next);
            // Before the calendar step is shown, the calendar activity's current date is set to
            // today and its data for today is loaded, so the tip points at a filled card.
            if (picID==2 && stepActionDatas.get(tag).getStepID() == "Step2" ){
                ((CalendarQindaiActivity) context).currentdate = new DatesChange().phoneToday();
                ((CalendarQindaiActivity) context).getRibaoInfo(new DatesChange().phoneToday());
            }
            // The last entry, index size minus one, relabels the button "OK" to mark the final
            // tap.
            if(tag==stepActionDatas.size()-1){
                nextbtn.setText("OK");
            }
            msgtxt.setText(stepActionDatas.get(tag).getMessage());
            // The anchor is stored untyped in the step entry and cast to View here; it gets focus
            // before the dialog is placed against it.
            View attacthview =(View)stepActionDatas.get(tag).getKongjian();
            attacthview.setFocusable(true);
            attacthview.setFocusableInTouchMode(true);
            attacthview.requestFocus();
            // The dialog is told which group and step it belongs to, from the entry rather than
            // from the instance's own stepID.
            easyDialog.setPicID(stepActionDatas.get(tag).getFunctID());
            easyDialog.setStepID(stepActionDatas.get(tag).getStepID());
            // The index advances before the dialog is shown, so the next tap shows the following
            // entry.
            tag++;
            easyDialog.setLayout(view)
                    .setBackgroundColor(context.getResources().getColor(R.color.black))
                    .setLocationByAttachedView(attacthview)
                    .setGravity(1)
                    .setAnimationTranslationShow(0, 1000, -600, 100, -50, 50, 0)
                    .setAnimationAlphaShow(1000, 0.3f, 1.0f)
                    .setAnimationTranslationDismiss(0, 500, -50, 800)
                    .setAnimationAlphaDismiss(500, 1.0f, 0.0f)
                    .setTouchOutsideDismiss(false)
                    .setMatchParent(true)
                    .setMarginLeftAndRight(24, 24)
                    .setOutsideColor(context.getResources().getColor(R.color.outside_color_trans)).show();
        }else{
            // Resets the shared index and dialog so a later sequence starts cleanly from the first
            // step.
            tag=0;
            easyDialog=null;
            // picID 1 returns to the tutorial menu on ChuqinActivity or TuiqinActivity by cortFlg,
            // while picID 2, 3 and 4 finish their screen.
            if (picID==1){
                if (cortFlg==0){
                    ((ChuqinActivity)context).showtutorialmainmenu();
                }else{
                    ((TuiqinActivity)context).showtutorialmainmenu();
                }
            }else    if (picID==2){
              ((CalendarQindaiActivity)context).finish();
            }
            else if (picID==3){
                ((RibaoDetailedChangeActivity)context).finish();
            }
            else if (picID==4){
              ((NormalGridAddActivity)context).finish() ;
            }

        }
    }

    /**
     * Builds the tutorial menu for picID and returns the builder for the caller to show, or null
     * when every item in the menu is already complete. It also stores context, picID and cortFlg
     * on this instance, which the skip handler reads later.
     */
    public AlertDialog.Builder tutorialMenuShow(Context context,int picID,int cortFlg) {
        this.context=context;
        this.picID=picID;
        this.cortFlg=cortFlg;
        // The menu view is inflated from the given context; for picID values with no branch below,
        // the lists stay empty and the builder is still returned.
        LayoutInflater factory = LayoutInflater.from(context);
        myOpenHelper=MySQLiteOpenHelper.getMySQLiteOpenHelper(context);
        final View myView = factory.inflate(R.layout.tutoriallayout, null);
        final TextView menuTitleTxt=(TextView)myView.findViewById(R.id.tutorialmenutitleTxt);
        final TextView menuintrodTxt=(TextView)myView.findViewById(R.id.tutorialmenuintroTxt);
        final ListView menulistview=(ListView)myView.findViewById(R.id.tutorialmenulistview);
        final Button skipebutton=(Button)myView.findViewById(R.id.skipBtn);
        // The skip button closes the activity's tutorial menu through skiponclick, which uses the
        // picID and cortFlg stored above.
        skipebutton.setOnClickListener(new skiponclick());
        final List<String> titllist=new ArrayList<>();
        final List<String> introducelist=new ArrayList<>();
        final List<String> imagelist=new ArrayList<>();
        // Holds one 0 or 1 per menu item, in the same order as titllist, telling the adapter which
        // items are done.
        final List<Object> completelist=new ArrayList<>();
        //判断是哪个tutorial
         if (picID==1){
            // cortFlg 0 builds the three-item menu for ChuqinActivity; any other value builds the
            // one-item menu for TuiqinActivity.
            if (cortFlg==0){
               ((ChuqinActivity) context).dimisstutorialmenu();
               menuTitleTxt.setText(R.string.kqmenutitle);
               menuintrodTxt.setText(R.string.kqmnintroduce);
               titllist.add(context.getResources().getString(R.string.cqtq));
               titllist.add(context.getResources().getString(R.string.ycqwzktitle));
               titllist.add(context.getResources().getString(R.string.xjsqtitl));
               introducelist.add(context.getResources().getString(R.string.dkintroduce));
               introducelist.add(context.getResources().getString(R.string.ydwkqzkintro));
               introducelist.add(context.getResources().getString(R.string.xjsqintroduce));
               imagelist.add("");
               imagelist.add("");
               int a=0;int b=0;int c=0;
               // Each lookup returns 1 for a recorded step; the first item counts as done only
               // when Step1, Step2 and Step3 are all recorded.
               int res1=myOpenHelper.gettutorialisorno("1",UserTools.getUserID(context),"Step1");
               int res2=myOpenHelper.gettutorialisorno("1",UserTools.getUserID(context),"Step2");
               int res3=myOpenHelper.gettutorialisorno("1",UserTools.getUserID(context),"Step3");
               int res8=myOpenHelper.gettutorialisorno("1",UserTools.getUserID(context),"Step8");
               int res9=myOpenHelper.gettutorialisorno("1",UserTools.getUserID(context),"Step9");
                // Example: res1 1, res2 0, res3 1 leaves a at 0, so the first item shows as not
                // done and the menu is still returned.
                if (res1==1&&res2==1&&res3==1){
                    a=1;
                }
                if (res8==1){ b=1;}
                if (res9==1){ c=1;}
                completelist.add(a);
                completelist.add(b);
                completelist.add(c);

                // Returning null when all three items are done lets the caller skip showing the
                // menu entirely.
                if (a==1&&b==1&&c==1)
                    return  null;

            }else{
                ((TuiqinActivity) context).dimisstutorialmenu();
                menuTitleTxt.setText(R.string.kqmenutitle);
                menuintrodTxt.setText(R.string.kqmnintroduce);
                titllist.add(context.getResources().getString(R.string.cqtq));
                introducelist.add(context.getResources().getString(R.string.dkintroduce));
                imagelist.add("");
                int a=0;
                // This one-item menu is complete only when Step5, Step6 and Step10 are all
                // recorded, the same three steps the TuiqinActivity sequence in stepActionData
                // walks through.
                int res1=myOpenHelper.gettutorialisorno("1",UserTools.getUserID(context),"Step5");
                int res2=myOpenHelper.gettutorialisorno("1",UserTools.getUserID(context),"Step6");
                int res3=myOpenHelper.gettutorialisorno("1",UserTools.getUserID(context),"Step10");
                if (res1==1&&res2==1&&res3==1){
                    a=1;
                }
                completelist.add(a);
                if (a==1)
                    return  null;
            }

        }else if (picID==3) {
            ((RibaoSearchResultActivity)context).dimisstutorialmenu();
            menuTitleTxt.setText(R.string.rbtitle);
            menuintrodTxt.setText(R.string.rbjnantitl);
            titllist.add(context.getResources().getString(R.string.xgrbrltitl));
            titllist.add(context.getResources().getString(R.string.rbyltitle));
            introducelist.add(context.getResources().getString(R.string.brrbrlintro));
            introducelist.add(context.getResources().getString(R.string.rbrlzkqrintro));
            imagelist.add("");
            imagelist.add("");
            int a=0;int b=0;
            // Each of the two items maps to one step record, Step1 and Step2, the same pairs
            // testDialog2 handles for picID 3.
            int res1=myOpenHelper.gettutorialisorno("3",UserTools.getUserID(context),"Step1");
            int res2=myOpenHelper.gettutorialisorno("3",UserTools.getUserID(context),"Step2");
            if (res1==1){ a=1;}
            if (res2==1){ b=1;}
            completelist.add(a);
            completelist.add(b);
            if (a==1&&b==1)
                return  null;
        }else if (picID==4) {
            ((FundsListActivity)context).dimisstutorialmenu();
            menuTitleTxt.setText(R.string.jfmntitle);
            menuintrodTxt.setText(R.string.jfmnrlintro);
            titllist.add(context.getResources().getString(R.string.ybjftitle));
            titllist.add(context.getResources().getString(R.string.jtftitle));
            titllist.add(context.getResources().getString(R.string.dqqtitle));
            titllist.add(context.getResources().getString(R.string.jfjstitle));
            introducelist.add(context.getResources().getString(R.string.ybjflysqintro));
            introducelist.add(context.getResources().getString(R.string.jtjglysqintro));
            introducelist.add(context.getResources().getString(R.string.dqqgrsqintro));
            introducelist.add(context.getResources().getString(R.string.jfsqzkqrintro));
            imagelist.add("");
            imagelist.add("");
            int a=0;int b=0;int c=0;int d=0;
            // Four items map to Step1 through Step4, matching the four tips testDialog2 anchors on
            // the funds list screen.
            int res1=myOpenHelper.gettutorialisorno("4",UserTools.getUserID(context),"Step1");
            int res2=myOpenHelper.gettutorialisorno("4",UserTools.getUserID(context),"Step2");
            int res3=myOpenHelper.gettutorialisorno("4",UserTools.getUserID(context),"Step3");
            int res4=myOpenHelper.gettutorialisorno("4",UserTools.getUserID(context),"Step4");
                if (res1==1){ a=1;}
                if (res2==1){ b=1;}
                if (res3==1){ c=1;}
                if (res4==1){ d=1;}
            completelist.add(a);
            completelist.add(b);
            completelist.add(c);
            completelist.add(d);
            // The menu is hidden only when all four records are present; one missing record brings
            // it back.
            if (a==1&&b==1&&c==1&&d==1)
                return  null;
        }
        else if (picID==6) {
            ((ChatMessageActivity)context).dimisstutorialmenu();
            menuTitleTxt.setText(R.string.chatmntitl);
            menuintrodTxt.setText(R.string.chatmnintro);
            titllist.add(context.getResources().getString(R.string.chatxgtitle));
            introducelist.add(context.getResources().getString(R.string.chatxgxzintro));
            imagelist.add("");
            int a=0;
            // The single chat item is done once Step1 for group 6 is recorded.
            int res1=myOpenHelper.gettutorialisorno("6",UserTools.getUserID(context),"Step1");
            if (res1==1){ a=1;}
            completelist.add(a);
            if (a==1)
                return  null;
        }

    // The builder is not cancelable, so the menu stays until an item or the skip button closes it
    // through the hosting activity.
    final AlertDialog.Builder builder=new AlertDialog.Builder(context);
    // The adapter gets picID and cortFlg along with the lists, so it can tell which group and
    // screen the items belong to.
    final TutorialMenuAdapter tutorialMenuAdapter=new TutorialMenuAdapter(context,titllist,introducelist,imagelist,picID,completelist,cortFlg);
    menulistview.setAdapter(tutorialMenuAdapter);
    builder.setCancelable(false);
	// create is called here but its dialog is discarded; the caller receives the builder and
	// creates and shows its own dialog.
	builder.setView(myView)
		.create();

        return  builder;
    }

    /**
     * Closes the tutorial menu on the activity chosen by picID and, for picID 1, by cortFlg; for
     * other picID values it does nothing.
     */
    public class  skiponclick implements View.OnClickListener{
        @Override
        public void onClick(View v) {
           if (picID==1){
                if (cortFlg==0){
                    ((ChuqinActivity)context).dimisstutorialmenu();
                }else{
                    ((TuiqinActivity)context).dimisstutorialmenu();
                }
            }else if(picID==3){
               ((RibaoSearchResultActivity)context).dimisstutorialmenu();
           }else if(picID==4){
               ((FundsListActivity)context).dimisstutorialmenu();
           }else if(picID==6){
            ((ChatMessageActivity)context).dimisstutorialmenu();
        }
        }
    }
    //保存记录至本地，并视情况保存至服务器
    public void savetutorialrecod(String functID,String stepID) {
        // The record is always written locally first, keyed by the current user, the group and the
        // step.
        myOpenHelper.insertTutorial("WF00001", UserTools.getUserID(context),functID,stepID);
        // When CacheConstant.TUTORIALRESETE equals 1 the record stays local only; any other value
        // also sends it to the server.
        if(CacheConstant.TUTORIALRESETE!=1)
        savetutorialtoserver(functID, stepID);
    }


    /**
     * Sends one tutorial record on a new background thread so the UI thread does not wait on the
     * network; the caller gets no result.
     */
    public void savetutorialtoserver(String functID,String stepID){
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Fixed endpoint for the server script that stores tutorial progress.
                String url = "https://www.service.example/ajaxUser/XRRunScript.jsp?ServerScriptFlg=1&ServerScriptID=F20160909205027355";
                try {
                    // functID and stepID are captured by the runnable, and the hosting context is
                    // passed along for the request.
                    HttpUtil.saveTutorial(url,functID,stepID,context);

                } catch (IOException e) {
                    // Failures are only printed, so a record that fails to reach the server is not
                    // retried here, while the local copy written in savetutorialrecod remains.
                    e.printStackTrace();
                } catch (KeyManagementException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }
}
