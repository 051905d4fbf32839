/*
 * Lets the user choose task tags, a project and a search category, then requests matching tasks
 * from the server. onCreate inflates the layout into the inherited content frame, binds views, and
 * shows or hides the header, project and tag sections from company config switches. It then
 * applies company colors and fills the tag spinner from the local database. Picking a project
 * through the search dialog stores its id in project_id. Pressing the confirm button reads the tag
 * and category selections into taskTagId and searchType, validates them with check() and, if one
 * is set, starts GetTaskAPI with all three plus the user's company and id.
 */
package com.norvavo.salesking.activity;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidbuts.multispinnerfilter.KeyPairBoolData;
import com.androidbuts.multispinnerfilter.MultiSpinnerSearch;
import com.androidbuts.multispinnerfilter.SpinnerListener;
import com.google.android.gms.analytics.HitBuilders;
import com.norvavo.salesking.R;
import com.norvavo.salesking.api.GetTaskAPI;
import com.norvavo.salesking.api.Interface.MapInterface;
import com.norvavo.salesking.api.SyncData.SyncData;
import com.norvavo.salesking.database.DBActions;
import com.norvavo.salesking.dialog.DialogCallBack;
import com.norvavo.salesking.dialog.SearchListDialog;
import com.norvavo.salesking.sharedpreferences.CompanyConfig;
import com.norvavo.salesking.sharedpreferences.CompanyStyle;
import com.norvavo.salesking.sharedpreferences.UserInfo;
import com.norvavo.salesking.utils.AppUtils;
import com.norvavo.salesking.utils.DateUtils;
import com.norvavo.salesking.utils.GPSUtils;
import com.norvavo.salesking.utils.LogUtils;
import com.norvavo.salesking.widegts.CustomButton;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class CheckTaskActivity extends InitActivity {

    @BindView(R.id.ivMsgIcon)
    ImageView ivTitleIcon;
    @BindView(R.id.ivComLogo)
    ImageView ivComLogo;
    @BindView(R.id.rlHeader)
    RelativeLayout rlHeader;
    @BindView(R.id.tvHeader)
    TextView tvHeader;
    @BindView(R.id.rlSubHeader)
    RelativeLayout rlSubHeader;
    @BindView(R.id.tvMsgText)
    TextView tvMsgText;
    @BindView(R.id.rlFooter)
    RelativeLayout rlFooter;
    @BindView(R.id.tvBottom)
    TextView tvBottom;
    @BindView(R.id.tvVer)
    TextView tvVer;
    @BindView(R.id.tvRight)
    TextView tvRight;
    @BindView(R.id.tvLeft)
    TextView tvLeft;
    @BindView(R.id.llCheckBackground)
    LinearLayout llCheckBackground;
    @BindView(R.id.llProject)
    LinearLayout llProject;
    @BindView(R.id.llTag)
    LinearLayout llTag;
    @BindView(R.id.etProjectName)
    EditText etProjectName;
    @BindView(R.id.openTag)
    MultiSpinnerSearch openTag;
    @BindView(R.id.btnCheckTaskOk)
    CustomButton btnCheckTaskOk;
    @BindView(R.id.spSeaerch_Type)
    Spinner spSeaerch_Type;
    private CompanyStyle companyStyle;
    private CompanyConfig config;
    private SearchListDialog projectDialog;
    private UserInfo userInfo;
    /**
     * Filled from the database in loadTaskTags. Each list gets its own KeyPairBoolData per
     * tag, so changing the selection flag on one never alters the other.
     */
    final List<KeyPairBoolData> listTag = new ArrayList<KeyPairBoolData>();
    final List<KeyPairBoolData> closeTag = new ArrayList<KeyPairBoolData>();
    /* 案件編號 */
    private String project_id = "";
    /* 任務標記 */
    private String taskTagId = "";
    /* 查詢任務類別 */
    private String searchType = "";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = getLayoutInflater();
        // Inflation into content_frame must come before ButterKnife.bind, because binding looks up
        // every annotated view in this layout and fails for any that is not there yet.
        inflater.inflate(R.layout.activity_checktask, content_frame, true);
        ButterKnife.bind(this);
        // for google analytics
        mTracker.setScreenName(getString(R.string.check_task));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        LogUtils.SYNCLog(DateUtils.getDateTime(), CheckTaskActivity.class.getName());
        companyStyle = new CompanyStyle(this);
        config = new CompanyConfig(this);
        userInfo = new UserInfo(this);
        // The category spinner lists R.array.Seaerch_Type entries; only the selected position, not
        // its text, is later sent as searchType, and check() treats position 0 as no category
        // chosen.
        spSeaerch_Type.setAdapter(ArrayAdapter.createFromResource(this, R.array.Seaerch_Type, android.R.layout.simple_list_item_1));
        // Each of the three switches shows its section only when the config value is exactly 1;
        // any other value hides it.
        if (config.getConfigInt("com_about_salesking_switch") == 1) {
            tvHeader.setVisibility(View.VISIBLE);
        } else {
            tvHeader.setVisibility(View.GONE);
        }
        if (config.getConfigInt("com_project_switch") == 1) {/* 案件: 開啟 */
            llProject.setVisibility(View.VISIBLE);
        } else {/* 案件: 關閉 */
            llProject.setVisibility(View.GONE);
        }
        if (config.getConfigInt("com_tag_switch") == 1) {/* 標籤: 開啟 */
            llTag.setVisibility(View.VISIBLE);
        } else {/* 標籤: 關閉 */
            llTag.setVisibility(View.GONE);
        }
        setCompLogo(ivComLogo);
        ivTitleIcon.setImageResource(R.mipmap.icn_checktask);
        setMsgText(config.getConfig("com_dashBoard"), "com_check_task_switch", tvMsgText, getString(R.string.check_task));
        changeComStyle();
        // Tags are loaded last, after binding, since loading fills the bound openTag spinner.
        loadTaskTags();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showTimeMsg();
    }

    /**
     * 載入任務標籤
     */
    private void loadTaskTags() {
        // Both lists are handed to the spinner before they are filled; they are final and are
        // cleared and refilled in place, so the spinner holds the same list objects that end up
        // carrying the tags. The listener is empty because the selection is only read when the
        // confirm button is pressed.
        Cursor tagCursor = DBActions.getSearchType();
        openTag.setItems(listTag, closeTag, -1, new SpinnerListener() {
            @Override
            public void onItemsSelected(List<KeyPairBoolData> items) {
            }
        });
        // A null cursor leaves both lists empty; otherwise the finally block closes the cursor
        // even if reading a row throws.
        if (tagCursor != null) {
            try {
                listTag.clear();
                closeTag.clear();
                if (tagCursor.moveToFirst()) {
                    do {
                        // Every row yields one entry in each list, labelled with task_tag_name and
                        // carrying task_tag_id through setTagId so the selection can later be read
                        // back as ids.
                        int tag_id = tagCursor.getInt(tagCursor.getColumnIndex("task_tag_id"));
                        String tag_name = tagCursor.getString(tagCursor.getColumnIndex("task_tag_name"));
                        KeyPairBoolData choice = new KeyPairBoolData(tag_name, 0, 0, false, false, "");
                        choice.setTagId(tag_id);
                        listTag.add(choice);
                        KeyPairBoolData close = new KeyPairBoolData(tag_name, 0, 0, false, false, "");
                        close.setTagId(tag_id);
                        closeTag.add(close);
                    } while (tagCursor.moveToNext());
                }
            } finally {
                tagCursor.close();
            }
        }
    }

    /**
     * Joins the selected tag ids with commas into the string sent to GetTaskAPI; an empty
     * selection gives an empty string, which check() treats as no tag chosen.
     */
    private String handleTaskTags(List<Integer> tagIds) {
        StringBuffer taskTagsBuf = new StringBuffer("");
        for (int i = 0; i < tagIds.size(); i++) {
            taskTagsBuf.append(tagIds.get(i));
            if (i <= tagIds.size() - 1) {
                taskTagsBuf.append(",");
            }
        }
        return taskTagsBuf.toString();
    }

    /**
     * Every color string goes through Color.parseColor, which throws IllegalArgumentException on
     * an unparseable value, so each style key must hold a color such as #RRGGBB. The confirm
     * button is styled by setCusBtn even when companyStyle is null.
     */
    private void changeComStyle() {
        setCusBtn(btnCheckTaskOk);
        if (companyStyle != null) {
            rlHeader.setBackgroundColor(Color.parseColor(companyStyle.getStyle("background_header")));
            tvHeader.setTextColor(Color.parseColor(companyStyle.getStyle("font_color_header")));
            rlSubHeader.setBackgroundColor(Color.parseColor(companyStyle.getStyle("background_subheader")));
            tvMsgText.setTextColor(Color.parseColor(companyStyle.getStyle("font_color_subheader")));
            llCheckBackground.setBackgroundColor(Color.parseColor(companyStyle.getStyle("background")));
            rlFooter.setBackgroundColor(Color.parseColor(companyStyle.getStyle("background_footer")));
            tvBottom.setTextColor(Color.parseColor(companyStyle.getStyle("font_color_footer")));
            tvVer.setTextColor(Color.parseColor(companyStyle.getStyle("font_color_footer")));
            tvRight.setTextColor(Color.parseColor(companyStyle.getStyle("font_color_footer")));
            tvLeft.setTextColor(Color.parseColor(companyStyle.getStyle("font_color_footer")));
        }
    }

    /**
     * Returns true at the first criterion that is set, in order: a nonblank tag string, then a
     * nonblank project id but only while the project switch is 1, then a category other than
     * position 0. Example: no tags, project id set while com_project_switch is 0, and category
     * position 2 give false, false, then true on "2".
     */
    private boolean check() {
        if (!taskTagId.trim().equals("")) { //任務標籤選一筆即可
            return true;
        } else if (config.getConfigInt("com_project_switch") == 1 && !project_id.trim().equals("")) { /*案件選一筆即可*/
            return true;
        } else if (!searchType.trim().equals("") && (!searchType.trim().equals("0"))) { /*查詢任務類別選一筆即可*/
            return true;
        } else {
            return false;
        }
    }

    @OnClick(R.id.etProjectName)
    public void onClick() {
        // Each tap builds a fresh dialog tied to etProjectName; once a project is chosen the
        // callback copies the id held in the field's R.id.tag_id tag, keeping project_id in step
        // with the displayed name.
        projectDialog = new SearchListDialog(this, etProjectName, false, new DialogCallBack() {
            @Override
            public void getId() {
                project_id = (String) etProjectName.getTag(R.id.tag_id);
            }
        });
        projectDialog.showDialog(11, "");
    }

    @OnClick(R.id.btnCheckTaskOk)
    public void onClick(View view) {
        // for google analytics
        mTracker.send(new HitBuilders.EventBuilder().setCategory(getString(R.string.check_task)).setAction("click").setLabel("確定").setValue(1).build());
        // Without a network the handler stops here with a dialog, before any GPS request or API
        // call.
        if (!checkNetworkStatus(this)) {
            showDialog(this);
            return;
        }
        GPSUtils gpsUtils = new GPSUtils(this);
        //呼叫取得GPS經緯度
        gpsUtils.initGPS(new MapInterface.getGPS() {
            @Override
            public void get(String... LngLat) {
                if (LngLat.length > 3) {
                    String countryCode = LngLat[3];
                    companyStyle.setStyle("NowCountry", countryCode);
                }
            }
        });
        // If checkUserInfo() fails, the click does nothing further and no message is shown.
        if (userInfo.checkUserInfo()) {
            String comEname = userInfo.getUserInfo("com_ename");
            String user_id = userInfo.getUserInfo("user_id");
            // Tags and category are read fresh on every press, overwriting earlier values, while
            // project_id keeps whatever the dialog last set.
            taskTagId = handleTaskTags(openTag.getSelectedIds("get_tag_id"));
            searchType = String.valueOf(spSeaerch_Type.getSelectedItemPosition());
            if (check()) {
                // GetTaskAPI runs on a newly created cached thread pool instead of the default
                // serial executor.
                new GetTaskAPI(this, comEname, user_id, taskTagId, searchType, project_id).executeOnExecutor(Executors.newCachedThreadPool());
            } else {
                /*請選擇任務標籤、案件、查詢任務類別至少一類*/
                AppUtils.SystemDialog(this, getString(R.string.notify), getString(R.string.notify_msg_select_project), getString(R.string.public_confirm), null, "", null);
            }
        }
    }

    @OnClick(R.id.ivSyncData)
    public void onSyncClicked() {
        // Hands off to SyncData; nothing on this screen is read or saved first.
        SyncData.SyncDataPage(this);
    }

}
