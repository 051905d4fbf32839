/*
 * Maps integer screen codes to fragment classes and container views, then performs the switch.
 * loadFragment begins a transaction, creates a fresh fragment for the code, attaches the caller's
 * Bundle as its arguments when one is given, pushes the transaction onto the back stack and
 * replaces or adds the fragment in the matching container. Codes are grouped by hundreds: 2xx for
 * the task container, 4xx for the check container, 5xx for photo previews, 6xx for the e-paper
 * container and 7xx for push messages. Several fragment classes are reused across groups, placed
 * in different containers.
 */
package com.norvavo.salesking.utils;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norvavo.salesking.R;
import com.norvavo.salesking.fragment.Fragment_AlbumsPreview;
import com.norvavo.salesking.fragment.Fragment_ApplyAlbumsPreview;
import com.norvavo.salesking.fragment.Fragment_CheckCustomerContent;
import com.norvavo.salesking.fragment.Fragment_CheckCustomerList;
import com.norvavo.salesking.fragment.Fragment_CheckTaskList;
import com.norvavo.salesking.fragment.Fragment_CustomerTask;
import com.norvavo.salesking.fragment.Fragment_CustomerTaskContent;
import com.norvavo.salesking.fragment.Fragment_DownloadFile;
import com.norvavo.salesking.fragment.Fragment_OpenFile;
import com.norvavo.salesking.fragment.Fragment_OrderAlbumsPreview;
import com.norvavo.salesking.fragment.Fragment_ProductAlbumsPreview;
import com.norvavo.salesking.fragment.Fragment_PunchContent;
import com.norvavo.salesking.fragment.Fragment_PunchList;
import com.norvavo.salesking.fragment.Fragment_Reciprocation;
import com.norvavo.salesking.fragment.Fragment_SurveyAlbumsPreview;

/**
 * 在切換Fragment時切換出相對應的Fragment頁面
 */
public class FragmentUtils {

    private static final int TODAYTASK = 200;   //點進此頁面時實際顯示的Fragment
    /**
     * Opens the same fragment class as TODAYTASK_CUSTOMERCONTENT, but this code replaces the
     * container's content instead of stacking on top of it.
     */
    public static final int TODAYTASK_CONTENT = 201;    //點進今日任務Item需顯示到的畫面
    public static final int TODAYTASK_CONTENTPUNCHLIST = 202;   //打卡Icon顯示到的畫面
    public static final int TODAYTASK_CONTENTPUNCHCONTENT = 203;    //點進打卡列表項目的一筆資料時需顯示到的畫面
    public static final int TODAYTASK_CUSTOMER = 204;   //點進客戶列表需顯示到的畫面
    public static final int TODAYTASK_CUSTOMERCONTENT = 205;    //點進客戶列表中的客戶帶出來的客戶任務需顯示的畫面
    public static final int TODAYTASK_RECIPROCATION = 206;

    public static final int TODAYTASK_DOWNLOADFILE = 207;   //點選檔案後顯示出檔案詳細內容
    public static final int TODAYTASK_OPENFILE = 208;
    /**
     * Layout constants are resource ids of container views; the view with that id must exist in
     * the hosting activity's hierarchy when the transaction runs, or the FragmentManager throws.
     */
    public static final int LAYOUT_TASK = R.id.taskFrameLayout; //切換到不同layout
    public static final int LAYOUT_ORDER = R.id.orderFrameLayout;
    public static final int LAYOUT_Signature = R.id.flOrderSignature;   //回訪，一開始為滑手指的範圍
    public static final int LAYOUT_EPAPER = R.id.epaperFrameLayout;
    /**
     * The only 6xx code handled; it opens Fragment_OpenFile in the e-paper container.
     */
    public static final int EPAPER_OPENEPAPER = 601;
    /**
     * Each 5xx code opens a preview fragment in its own container, so 503 goes to flSignature and
     * 502 to orderFrameLayout.
     */
    public static final int PHOTO_SURVEY_PREVIEW = 503; //檢視相片
    public static final int LAYOUT_SURVEY = R.id.flSignature;   //回訪
    public static final int PHOTO_ORDER_PREVIEW = 502;  //檢視相片
    public static final int PHOTO_PREVIEW = 501;   //相照
    public static final int LAYOUT_PRODUCT = R.id.flProduct;
    public static final int PHOTO_PRODUCT_PREVIEW = 506;
    public static final int LAYOUT_APPLY = R.id.flApply;
    public static final int PHOTO_APPLY_PREVIEW = 505;

    //照片內容
    public static final String BUNDLE_PHOTO_URI = "uri";
    /**
     * Bundle keys for photo data; the code that fills the Bundle passed to loadFragment and the
     * fragment that reads it must use these same strings.
     */
    public static final String BUNDLE_PHOTO_TAG = "tag";
    public static final String BUNDLE_PHOTO_NOTE = "note";

    public static final int LAYOUT_PUSHMSG = R.id.pushmsgFrameLayout;
    public static final int LAYOUT_CHECK = R.id.checkFrameLayout;

    //簽到中index <==>顯示出客戶有哪些<==>客戶任務<==>任務內容
    private static final int CHECKTASK = 400;

    //點選那個checktask itme的時候
    public static final int CHECKTASK_SELECT = 401;
    //顯示已被指派checkTask的客戶歷史清單
    public static final int CHECKTASK_LIST = 402;
    //檢視已被指派的客戶清單列表
    public static final int CHECKTASKCUSTOMER_LIST = 403;
    //點選checktask item時
    public static final int CHECKTASKCUSTOMER_CONTENT = 404;
    //下載檔案
    public static final int CHECKTASKCUSTOMER_DOWNLOADFILE = 405;
    //點選檔案後顯示出檔案詳細內容
    public static final int CHECK_OPENFILE = 406;
    private static final int EPAPER = 600;
    /**
     * 7xx codes target the push-message container: 701 opens Fragment_DownloadFile there and 702
     * opens Fragment_OpenFile.
     */
    public static final int PUSHMSG_DOWNLOADFILE = 701;
    //點選檔案後顯示出檔案詳細內容
    public static final int PUSH_OPENFILE = 702;
    private static final int PUSHMSG = 700;

    /**
     * Returns the new fragment right after commitAllowingStateLoss, which only schedules the
     * transaction, so the fragment is not yet attached when the caller receives it.
     */
    public static Fragment loadFragment(FragmentManager fm, Bundle mBundle, int index) {
        Fragment fragment = null;
        // Begun before the switch, so CHECKTASK_SELECT or a code with no case leaves this
        // transaction uncommitted and the screen unchanged.
        FragmentTransaction ft = fm.beginTransaction();
        switch (index) {
            //將內容畫面切換成客戶任務(主内容)
            case TODAYTASK_CUSTOMER:
                fragment = new Fragment_CustomerTask();
                // Each case pushes its transaction onto the back stack, so Back reverses it and
                // restores the previous fragment.
                ft.addToBackStack(null);

                // A null Bundle leaves the fragment without arguments; arguments are set before
                // the commit because they cannot be replaced once the fragment is added and its
                // state saved.
                if (mBundle != null){
                    fragment.setArguments(mBundle);
                }
                // The tag "customerTask" lets other code find this instance through
                // findFragmentByTag; replace removes whatever fragments the task container held.
                ft.replace(LAYOUT_TASK, fragment, "customerTask")
                        .commitAllowingStateLoss();

                break;
            //將內容畫面切換成客戶單筆任務內容
            case TODAYTASK_CUSTOMERCONTENT:
                fragment = new Fragment_CustomerTaskContent();
                ft.addToBackStack(null);
                if (mBundle != null){
                    fragment.setArguments(mBundle);
                }
                // add keeps the current fragment in the container beneath the new one, so its view
                // and state survive and Back pops only this one.
                ft.add(LAYOUT_TASK, fragment, "taskContent")
                        .commitAllowingStateLoss();
                break;
            case TODAYTASK_CONTENT:
                fragment = new Fragment_CustomerTaskContent();
                ft.addToBackStack(null);
                if (mBundle != null) {
                    fragment.setArguments(mBundle);
                }
                // commitAllowingStateLoss does not throw when called after the activity saved its
                // state, but the change may then be lost if the activity is recreated.
                ft.replace(LAYOUT_TASK, fragment)
                        .commitAllowingStateLoss();
                break;
            // Fragment_DownloadFile is reused by codes 207, 405 and 701; only the container
            // differs.
            case TODAYTASK_DOWNLOADFILE:
                fragment = new Fragment_DownloadFile();
                if(mBundle != null) { fragment.setArguments(mBundle); }
                ft.addToBackStack(null);
                ft.replace(LAYOUT_TASK, fragment)
                        .commitAllowingStateLoss();
                break;

            case TODAYTASK_OPENFILE:
                // Fragment_OpenFile serves codes 208, 406, 601 and 702, each in a different
                // container.
                fragment = new Fragment_OpenFile();
                if(mBundle != null) { fragment.setArguments(mBundle); }
                ft.addToBackStack(null);
                ft.replace(LAYOUT_TASK, fragment)
                        .commitAllowingStateLoss();
                break;
            //將內容畫面切換成打卡列表
            case TODAYTASK_CONTENTPUNCHLIST:
                fragment = new Fragment_PunchList();
                if (mBundle != null){
                    fragment.setArguments(mBundle);
                }
                ft.addToBackStack(null);
                // Stacked with add and tagged "punchList", like the taskContent case, rather than
                // replacing the task screen.
                ft.add(LAYOUT_TASK, fragment, "punchList")
                        .commitAllowingStateLoss();
                break;
            //將內容畫面切換成簽到內容
            case TODAYTASK_RECIPROCATION:
                fragment = new Fragment_Reciprocation();
                if(mBundle != null){
                    fragment.setArguments(mBundle);
                }
                ft.addToBackStack(null);
                ft.replace(LAYOUT_TASK, fragment)
                        .commitAllowingStateLoss();
                break;
            //將內容畫面切換成打卡內容
            case TODAYTASK_CONTENTPUNCHCONTENT:
                fragment = new Fragment_PunchContent();
                if (mBundle != null) {
                    fragment.setArguments(mBundle);
                }
                ft.addToBackStack(null);
                ft.replace(LAYOUT_TASK, fragment)
                        .commitAllowingStateLoss();
                break;
            case EPAPER_OPENEPAPER:
                fragment = new Fragment_OpenFile();
                if(mBundle != null) { fragment.setArguments(mBundle); }
                ft.addToBackStack(null);
                ft.replace(LAYOUT_EPAPER, fragment)
                        .commitAllowingStateLoss();
                break;
            case PUSHMSG_DOWNLOADFILE:
                fragment = new Fragment_DownloadFile();
                if(mBundle != null) { fragment.setArguments(mBundle); }
                ft.addToBackStack(null);
                ft.replace(LAYOUT_PUSHMSG, fragment)
                        .commitAllowingStateLoss();
                break;
            case PUSH_OPENFILE:
                fragment = new Fragment_OpenFile();
                if(mBundle != null) { fragment.setArguments(mBundle); }
                ft.addToBackStack(null);
                ft.replace(LAYOUT_PUSHMSG, fragment)
                        .commitAllowingStateLoss();
                break;
            case CHECKTASK_LIST:
                fragment = new Fragment_CheckTaskList();
                if(mBundle != null) { fragment.setArguments(mBundle); }
                ft.addToBackStack(null);
                ft.replace(LAYOUT_CHECK, fragment)
                        .commitAllowingStateLoss();
                break;
            // Selecting a check task has no screen here: fragment stays null, nothing is committed
            // and null is returned.
            case CHECKTASK_SELECT:
                break;
            case CHECKTASKCUSTOMER_LIST:
                fragment = new Fragment_CheckCustomerList();
                if(mBundle != null) { fragment.setArguments(mBundle); }
                ft.addToBackStack(null);
                ft.replace(LAYOUT_CHECK, fragment)
                        .commitAllowingStateLoss();
                break;
            case CHECKTASKCUSTOMER_CONTENT:
                fragment = new Fragment_CheckCustomerContent();
                // Here addToBackStack comes before setArguments; the order has no effect because
                // neither takes effect until the commit.
                ft.addToBackStack(null);
                if(mBundle != null) { fragment.setArguments(mBundle); }
                ft.replace(LAYOUT_CHECK, fragment)
                        .commitAllowingStateLoss();
                break;
            case CHECKTASKCUSTOMER_DOWNLOADFILE:
                fragment = new Fragment_DownloadFile();
                if(mBundle != null) { fragment.setArguments(mBundle); }
                ft.addToBackStack(null);
                ft.replace(LAYOUT_CHECK, fragment)
                        .commitAllowingStateLoss();
                break;
            case CHECK_OPENFILE:
                fragment = new Fragment_OpenFile();
                if(mBundle != null) { fragment.setArguments(mBundle); }
                ft.addToBackStack(null);
                ft.replace(LAYOUT_CHECK, fragment)
                        .commitAllowingStateLoss();
                break;
            case PHOTO_SURVEY_PREVIEW:
                fragment = new Fragment_SurveyAlbumsPreview();
                if(mBundle != null) { fragment.setArguments(mBundle); }
                ft.addToBackStack(null);
                ft.replace(LAYOUT_SURVEY, fragment)
                        .commitAllowingStateLoss();
                break;

            case PHOTO_ORDER_PREVIEW:
                fragment = new Fragment_OrderAlbumsPreview();
                if(mBundle != null) { fragment.setArguments(mBundle); }
                ft.addToBackStack(null);
                ft.replace(LAYOUT_ORDER, fragment)
                        .commitAllowingStateLoss();
                break;



            // Photo preview for the task screen; unlike the other 5xx codes it uses the task
            // container, so it replaces whatever task page is showing.
            case PHOTO_PREVIEW:      //此為相片檢視Fragment
                fragment = new Fragment_AlbumsPreview();
                if (mBundle != null){
                    fragment.setArguments(mBundle);
                }
                ft.addToBackStack(null);
                ft.replace(LAYOUT_TASK, fragment)
                        .commitAllowingStateLoss();
                break;

            // Product and apply previews each use their own container, LAYOUT_PRODUCT and
            // LAYOUT_APPLY.
            case PHOTO_PRODUCT_PREVIEW:
                fragment = new Fragment_ProductAlbumsPreview();
                if(mBundle != null) { fragment.setArguments(mBundle); }
                ft.addToBackStack(null);
                ft.replace(LAYOUT_PRODUCT, fragment)
                        .commitAllowingStateLoss();
                break;


            case PHOTO_APPLY_PREVIEW:
                fragment = new Fragment_ApplyAlbumsPreview();
                if(mBundle != null) { fragment.setArguments(mBundle); }
                ft.addToBackStack(null);
                ft.replace(LAYOUT_APPLY, fragment)
                        .commitAllowingStateLoss();
                break;
        }
        // Null for CHECKTASK_SELECT and any unhandled code, so callers must check the result
        // before using it.
        return fragment;
    }
}
