/*
 * Binds task items to row views for an Android list, with one layout and view holder for each
 * matter type id from 1 to 10. getView reuses the holder stored in a recycled view's tag. When a
 * company config switch is on and the task is marked done, it reads the process detail row to
 * choose an undone or done override. It then fills the row from local database queries and closes
 * the cursors it opened. Photo rows refill shared scratch lists and hand copies to the preview
 * fragment, while report rows leave their last message text and tag on the adapter.
 */
package com.norvavo.salesking.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.norvavo.salesking.R;
import com.norvavo.salesking.application.SysApplication;
import com.norvavo.salesking.database.DBActions;
import com.norvavo.salesking.database.SQLActions;
import com.norvavo.salesking.database.dao.DAOFactory;
import com.norvavo.salesking.database.table.survey_question;
import com.norvavo.salesking.database.table.survey_question_options;
import com.norvavo.salesking.database.table.task_process_detail;
import com.norvavo.salesking.pojo.TaskContentItem;
import com.norvavo.salesking.sharedpreferences.CompanyConfig;
import com.norvavo.salesking.utils.DebugUtil;
import com.norvavo.salesking.utils.FormUtil;
import com.norvavo.salesking.utils.FragmentUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Items are appended with add and dropped with removeAll, and neither calls notifyDataSetChanged,
 * so a caller that changes the items must refresh the list itself. Row order on screen is
 * insertion order.
 */
public class TaskContentAdapter extends BaseAdapter {
    /**
     * Used for the inflater, string resources, the company config and, through its application
     * context, the analytics tracker.
     */
    private Context context;
    /**
     * Created in the constructor and never reassigned. getItems hands out this same list, so
     * changes a caller makes to it are seen by the adapter.
     */
    private ArrayList<TaskContentItem> list;
    /**
     * Obtained once in the constructor and used for every inflate in getView.
     */
    LayoutInflater layoutInflater;
    /**
     * All rows of type 5 share these lists. They are cleared and refilled each time such a row is
     * bound, and a row's preview opens copies taken at that bind.
     */
    private ArrayList<String> MultPhotoItems = new ArrayList<String>();
    private ArrayList<String> MultNoteItems = new ArrayList<String>();
    private ArrayList<String> MultTagItems = new ArrayList<String>();
    /**
     * The type-2 counterparts of the shared lists above. They are cleared and refilled on each
     * type-2 bind, and the preview takes copies of them made at that bind.
     */
    private ArrayList<String> SimplePhotoItems = new ArrayList<String>();
    private ArrayList<String> SimpleNoteItems = new ArrayList<String>();
    private ArrayList<String> SimpleTagItems = new ArrayList<String>();

    /**
     * Passed to FragmentUtils.loadFragment when a photo preview is tapped.
     */
    private FragmentManager fm;
    /**
     * Taken from the application at construction. It receives one event per preview tap on a
     * type-2 or type-5 row.
     */
    private Tracker mTracker;
    /**
     * Starts empty. Each type-3 bind that finds messages overwrites it with the tag of the last
     * message row. Binds with no messages leave the earlier value in place, so it reflects
     * whichever report row was bound most recently with data.
     */
    private String ReportTag = "";
    /**
     * Stays null until a type-3 row with at least one message is bound. After that it holds the
     * content of that row's last message.
     */
    private String reportText;

    /**
     * The context's application context must be a SysApplication, or the cast below throws
     * ClassCastException. The item list starts empty.
     */
    public TaskContentAdapter(Context c, FragmentManager fm) {
        this.context = c;
        this.fm = fm;
        this.list = new ArrayList<TaskContentItem>();
        mTracker = ((SysApplication) this.context.getApplicationContext()).getDefaultTracker();
        layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Appends without notifying the list view. The new item's position is the list size before the
     * call.
     */
    public void add(TaskContentItem item) {
        list.add(item);
    }

    /**
     * The size check only skips clearing an already empty list, so the result is an empty list
     * either way.
     */
    public void removeAll() {
        if (list.size() > 0)
            list.clear();
    }

    /**
     * Fifty slots for the recycler. ListView requires every value returned by getItemViewType to
     * lie in 0 to 49, and getView handles 1 to 10.
     */
    @Override
    public int getViewTypeCount() {
        return 50;
    }

    /**
     * Parses the item's matter type id as the view type. For example, "5" selects
     * item_multshoot_layout in getView. A non-numeric id throws NumberFormatException, and an id
     * of 50 or more is outside the count above.
     */
    @Override
    public int getItemViewType(int position) {
        return Integer.parseInt(list.get(position).getTaskMatterTypeId());
    }

    @Override
    public int getCount() {
        if (list != null) {
            return list.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * Every row reports id 0, so rows are told apart by position only.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public List<TaskContentItem> getItems() {
        return this.list;
    }


    /**
     * Set as a side effect of binding a type-3 row, so the value depends on which report rows have
     * been drawn and in what order.
     */
    public String getReportText() {
        return reportText;
    }

    public void setReportText(String reportText) {
        this.reportText = reportText;
    }

    public String getReportTag() {
        return ReportTag;
    }

    public void setReportTag(String reportTag) {
        ReportTag = reportTag;
    }

    /**
     * Works in four steps. It takes or creates the holder for the view type, derives the override
     * flags from the process detail, fills the row inside try/finally, and finally inflates a
     * fallback view if none was made. The survey case can return from inside the try, and the
     * finally block still closes the cursors held in the variables declared below.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // These are declared before the try so the finally block can close whichever ones the
        // chosen case opened. Cursors that a case opens into its own local variable are closed
        // inside that case instead.
        Cursor MultiMatterNameCursor = null;
        Cursor SingleMatterNameCursor = null;
        Cursor ImgCursor = null;
        Cursor GPSCursor = null;
        Cursor MsgCursor = null;
        Cursor SurvDataCount = null;
        Cursor SurvAnsData = null;
        Cursor SurvAnsCount = null;
        Cursor CommodityDataCount = null;
        Cursor CommodityAnsCount = null;
        // Captured by the preview click listeners, which read its detail id when tapped.
        TaskContentItem mItem = (TaskContentItem) getItem(position);
        int currentItemViewType = getItemViewType(position);
        // After the holder switch, only the holder matching the view type is non-null. Each case
        // below dereferences only its own holder.
        PunchViewHolder Punchholder = null;
        ShootViewHolder Shootholder = null;
        ReportViewHolder Reportholder = null;
        SurveyViewHolder Surveyholder = null;
        RecoderViewHolder Recoderholder = null;
        ExpirationViewHolder Expirationholder = null;
        MultShootViewHolder MultShootholder = null;
        BAViewHolder BAholder = null;
        ShelvesViewHolder Shelvesholder = null;
        PurchaseOrderViewHolder PurchaseOrderholder = null;

        // A fresh view is inflated for its type and its holder is stored as the tag for later
        // reuse. For a type outside 1 to 10, no case matches and convertView stays null until the
        // fallback at the end.
        if (convertView == null) {
            switch (currentItemViewType)
            {
                //現場報到
                case 1:
                    convertView = layoutInflater.inflate(R.layout.item_punch_layout, parent, false);
                    Punchholder = new PunchViewHolder(convertView);
                    convertView.setTag(Punchholder);
                    break;
                //內部拍照
                case 2:
                    convertView = layoutInflater.inflate(R.layout.item_shoot_layout, parent, false);
                    Shootholder = new ShootViewHolder(convertView);
                    convertView.setTag(Shootholder);
                    break;
                //回報
                case 3:
                    convertView = layoutInflater.inflate(R.layout.item_report_layout, parent, false);
                    Reportholder = new ReportViewHolder(convertView);
                    convertView.setTag(Reportholder);
                    break;
                //問卷
                case 4:
                    convertView = layoutInflater.inflate(R.layout.item_survey_layout, parent, false);
                    Surveyholder = new SurveyViewHolder(convertView);
                    convertView.setTag(Surveyholder);
                    break;
                //陳列拍照
                case 5:
                    convertView = layoutInflater.inflate(R.layout.item_multshoot_layout, parent, false);
                    MultShootholder = new MultShootViewHolder(convertView);
                    convertView.setTag(MultShootholder);
                    break;
                //庫存
                case 6:
                    convertView = layoutInflater.inflate(R.layout.item_expiration_layout, parent, false);
                    Expirationholder = new ExpirationViewHolder(convertView);
                    convertView.setTag(Expirationholder);
                    break;
                //試吃紀錄
                case 7:
                    convertView = layoutInflater.inflate(R.layout.item_recoder_layout, parent, false);
                    Recoderholder = new RecoderViewHolder(convertView);
                    convertView.setTag(Recoderholder);
                    break;
                //現場BA
                case 8:
                    convertView = layoutInflater.inflate(R.layout.item_ba_layout, parent, false);
                    BAholder = new BAViewHolder(convertView);
                    convertView.setTag(BAholder);
                    break;
                //陳列架
                case 9:
                    convertView = layoutInflater.inflate(R.layout.item_shelves_layout, parent, false);
                    Shelvesholder = new ShelvesViewHolder(convertView);
                    convertView.setTag(Shelvesholder);
                    break;
                //進貨
                case 10:
                    convertView = layoutInflater.inflate(R.layout.item_purchase_order_layout, parent, false);
                    PurchaseOrderholder = new PurchaseOrderViewHolder(convertView);
                    convertView.setTag(PurchaseOrderholder);
                    break;
            }
        }
        else {
            // ListView only passes back a view that this adapter created for the same view type,
            // so the cast from the tag matches the holder class for that case.
            switch (currentItemViewType) {
                //現場報到
                case 1:
                    Punchholder = (PunchViewHolder) convertView.getTag();
                    break;

                //內部拍照
                case 2:
                    Shootholder = (ShootViewHolder) convertView.getTag();
                    break;

                case 3:
                    Reportholder = (ReportViewHolder) convertView.getTag();
                    break;

                case 4:
                    Surveyholder = (SurveyViewHolder) convertView.getTag();
                    break;

                //陳列拍照
                case 5:
                    MultShootholder = (MultShootViewHolder) convertView.getTag();
                    break;

                //庫存
                case 6:
                    Expirationholder = (ExpirationViewHolder) convertView.getTag();
                    break;

                //試吃紀錄
                case 7:
                    Recoderholder = (RecoderViewHolder) convertView.getTag();
                    break;

                //現場BA
                case 8:
                    BAholder = (BAViewHolder) convertView.getTag();
                    break;

                //陳列架
                case 9:
                    Shelvesholder = (ShelvesViewHolder) convertView.getTag();
                    break;

                //進貨
                case 10:
                    PurchaseOrderholder = (PurchaseOrderViewHolder) convertView.getTag();
                    break;
            }
        }

        // Built anew on every bind, so a changed config value takes effect on the next redraw.
        CompanyConfig companyConfig = new CompanyConfig(context);
        // When the switch is on, this value is compared with "1" through equals, so it must not be
        // null then. With the switch off, the && stops before equals runs.
        String taskIsdone = mItem.getTaskIsdone();

        // These defaults mean no override: status 1 is not 0, and task_isdone 0 fails the done
        // check. Later cases show undone when procDetStatus is 0, and show done when taskProcId is
        // negative and task_isdone is 1. Example: a detail row with status 0, proc id 12 and
        // isdone 1 shows undone, and the done check fails because 12 is not negative.
        int procDetStatus = 0;
        int taskProcId = -999;
        int task_isdone = 0;

        // For finished tasks, read the process detail status to mark undone matters
        if(companyConfig.getConfigInt("com_task_undone_finish_switch") == 1&& taskIsdone.equals("1")){
            String mWhereClause = "task_proc_det_id = ? ";
            // Only three columns are read, and only from the first row returned for this detail
            // id.
            List<task_process_detail> task_process_detailsList = SQLActions.selectTaskProcessDetail("task_proc_id,task_proc_det_status,task_isdone", mWhereClause, mItem.getProcDetId());
            // Preset so that a failure before the status is read leaves no undone override.
            procDetStatus = 1;
            try {
                if (task_process_detailsList.size() > 0) {
                    procDetStatus = task_process_detailsList.get(0).getTask_proc_det_status();
                    taskProcId =  task_process_detailsList.get(0).getTask_proc_id();
                    task_isdone = task_process_detailsList.get(0).getTask_isdone();
                }
                else{
                    procDetStatus = 1;
                    task_isdone = 0;
                }
            }catch (Exception e) {
                DebugUtil.c(e);
                task_isdone = 0;
            }

        }
        else {
            procDetStatus = 1;
            task_isdone = 0;
        }

        // Only finally, with no catch. An exception from any case still closes the tracked cursors
        // and then propagates out of getView.
        try {
            switch (currentItemViewType) {
                //現場報到
                case 1:
                    MultiMatterNameCursor = DBActions.getTaskMatterName(mItem.getTaskMatterId());
                    if (MultiMatterNameCursor != null && MultiMatterNameCursor.getCount() > 0) {
                        // The name is read from the cursor's current position without a move,
                        // so getTaskMatterName must return a cursor already on its first row.
                        // The title is written on every bind, so a recycled view shows this row's.
                        Punchholder.tvPunchTitle.setText(MultiMatterNameCursor.getString(MultiMatterNameCursor.getColumnIndex("task_matter_name")));
                    } else {
                        Punchholder.tvPunchTitle.setText("");
                    }

                    // Like the title, the store name is read at the cursor's current position
                    // without a move.
                    GPSCursor = DBActions.selectGPSCheckin(mItem.getTaskId(), mItem.getProcDetId());
                    // Reset to black first, because a recycled view may still be red from an
                    // undone override. Type 1 has no done override.
                    Punchholder.tvPunch.setTextColor(Color.BLACK);
                    if (GPSCursor != null && GPSCursor.getCount() > 0) {
                        Punchholder.tvPunch.setText(GPSCursor.getString(GPSCursor.getColumnIndex("ch_store_name")));
                    } else {
                        Punchholder.tvPunch.setText("");
                    }
                    // Replaces any store name with the undone string.
                    if(procDetStatus == 0){
                        Punchholder.tvPunch.setTextColor(Color.RED);
                        Punchholder.tvPunch.setText(context.getResources().getString(R.string.undone));
                    }

                    break;


                //拍照
                case 2:
                    // The block is hidden while it is filled and shown again after the photo scan
                    // below.
                    Shootholder.llShoot.setVisibility(View.GONE);

                    SingleMatterNameCursor = DBActions.getTaskMatterName(mItem.getTaskMatterId());
                    if (SingleMatterNameCursor != null && SingleMatterNameCursor.getCount() > 0) {
                        Shootholder.tvShootTitle.setText(SingleMatterNameCursor.getString(SingleMatterNameCursor.getColumnIndex("task_matter_name")));
                    } else {
                        Shootholder.tvShootTitle.setText("");
                    }

                    // Cleared so that rows from the previous type-2 bind cannot mix with this
                    // row's.
                    SimplePhotoItems.clear();
                    SimpleNoteItems.clear();
                    SimpleTagItems.clear();
                    // A recycled view keeps no preview icon or tap handler of another row.
                    Shootholder.ivPhotoPreview.setImageDrawable(null);
                    Shootholder.ivPhotoPreview.setOnClickListener(null);
                    // Lists only images with task_img_is_online = 0 for this task and detail. The
                    // preview icon and handler are set only when at least one row is found.
                    ImgCursor = DataSupport.findBySQL("SELECT * FROM task_img WHERE task_id=? AND task_proc_det_id=? AND task_img_is_online = 0", mItem.getTaskId(), mItem.getProcDetId());
                    if (ImgCursor.getCount() > 0 && ImgCursor != null) {
                        if (ImgCursor.moveToFirst()) {
                            do {
                                // The three lists are filled together in one pass, so index i in
                                // each refers to the same image row.
                                SimplePhotoItems.add(ImgCursor.getString(ImgCursor.getColumnIndex("task_img_uri")));
                                SimpleNoteItems.add(ImgCursor.getString(ImgCursor.getColumnIndex("task_img_explan")));
                                SimpleTagItems.add(ImgCursor.getString(ImgCursor.getColumnIndex("task_tag_id")));
                            } while (ImgCursor.moveToNext());
                        }
                        // The preview opens this row's photos, copied now, not what a later bind
                        // leaves in the shared lists.
                        final ArrayList<String> simplePhotos = new ArrayList<String>(SimplePhotoItems);
                        final ArrayList<String> simpleNotes = new ArrayList<String>(SimpleNoteItems);
                        final ArrayList<String> simpleTags = new ArrayList<String>(SimpleTagItems);
                        // Only rows with images get the icon. Rows without images keep the
                        // cleared, click-free state set above.
                        Shootholder.ivPhotoPreview.setImageResource(R.mipmap.action_photo);
                        Shootholder.ivPhotoPreview.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The analytics event is sent before the preview opens, once per
                                // tap.
                                mTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("待辦任務")
                                        .setAction("click")
                                        .setLabel("查看照片")
                                        .setValue(1L)
                                        .build());

                                // Stores this row's detail id under "task_proc_det_id" through
                                // FormUtil before the fragment loads.
                                FormUtil.setTaskForm("task_proc_det_id", mItem.getProcDetId());
                                Bundle bundle = new Bundle();
                                bundle.putStringArrayList("uri", simplePhotos);
                                bundle.putStringArrayList("note", simpleNotes);
                                bundle.putStringArrayList("tag", simpleTags);
                                // PHOTO_PREVIEW selects the fragment that FragmentUtils loads for photo
                                // viewing. The fragment receives the uri, note and tag lists,
                                // which line up by index.
                                FragmentUtils.loadFragment(fm, bundle, FragmentUtils.PHOTO_PREVIEW);
                            }
                        });
                    }
                    // Shown whether or not any photos were found.
                    Shootholder.llShoot.setVisibility(View.VISIBLE);

                    break;


                // Report row: the title comes from the matter name, the status text comes from the
                // task_message rows for this task and detail, and then the overrides apply.
                case 3:
                    MultiMatterNameCursor = DBActions.getTaskMatterName(mItem.getTaskMatterId());
                    if (MultiMatterNameCursor != null && MultiMatterNameCursor.getCount() > 0) {
                        Reportholder.tvReportTitle.setText(MultiMatterNameCursor.getString(MultiMatterNameCursor.getColumnIndex("task_matter_name")));
                    } else {
                        Reportholder.tvReportTitle.setText("");
                    }

                    // Cleared first, so a recycled view bound to a row without messages shows none.
                    Reportholder.tvReport.setTextColor(Color.BLACK);
                    Reportholder.tvReport.setText("");
                    // Columns are read by name below, so this select must keep task_msg_content
                    // and task_tag_id.
                    MsgCursor = DataSupport.findBySQL("SELECT task_msg_id, task_msg_content,task_tag_id FROM task_message WHERE task_id=? AND task_proc_det_id=?", mItem.getTaskId(), mItem.getProcDetId());
                    try {
                        if (MsgCursor.getCount() > 0 && MsgCursor != null) {
                            if (MsgCursor.moveToFirst()) {
                                do {
                                    MsgCursor.getInt(MsgCursor.getColumnIndex("task_msg_id"));
                                    // Each row overwrites the view text and the adapter's report
                                    // fields, so the last row wins. For messages A then B, the
                                    // view shows B, and getReportText returns B until another
                                    // report row is bound.
                                    String MsgBody = MsgCursor.getString(MsgCursor.getColumnIndex("task_msg_content"));
                                    String Tag = MsgCursor.getString(MsgCursor.getColumnIndex("task_tag_id"));
                                    Reportholder.tvReport.setText(MsgBody);
                                    this.setReportText(MsgBody);
                                    this.setReportTag(Tag);

                                } while (MsgCursor.moveToNext());
                            }
                        }
                    } catch (Exception e){
                        DebugUtil.c(e);
                    }

                    // The undone override runs first and the done override second. When both
                    // conditions hold, the row shows done in black.
                    if(procDetStatus == 0){
                        Reportholder.tvReport.setTextColor(Color.RED);
                        Reportholder.tvReport.setText(context.getResources().getString(R.string.undone));
                    }
                    if(taskProcId < 0 && task_isdone == 1){
                        Reportholder.tvReport.setTextColor(Color.BLACK);
                        Reportholder.tvReport.setText(context.getResources().getString(R.string.done));
                    }

                    break;

                //問卷
                case 4:
                    // The survey row takes its title from the item's survey name, not from the
                    // matter name.
                    Surveyholder.tvSurveyTitle.setText(mItem.getSurvName());
                    Surveyholder.rlSurvey.setVisibility(View.GONE);
                    Surveyholder.tvSurvey.setVisibility(View.GONE);
                    Surveyholder.tvSurvey.setText("");
                    // The survey id and name travel on the row as view tags for whoever handles a
                    // tap on llSurvey. They are set before the early returns below.
                    Surveyholder.llSurvey.setTag(R.id.tag_id, mItem.getSurvId());
                    Surveyholder.llSurvey.setTag(R.id.tag_name, mItem.getSurvName());

                    // The two count cursors are read below at their current position without a
                    // move, so they must come back already on their single row holding "num".
                    SurvDataCount = DBActions.selectSurvCount(mItem.getSurvId());
                    SurvAnsCount = DBActions.selectSurvAnsCount(mItem.getTaskId(), mItem.getProcDetId());
                    SurvAnsData = DBActions.selectSurvAns(mItem.getTaskId(), mItem.getProcDetId());

                    DebugUtil.d("survey q count ="+SurvDataCount.getString(SurvDataCount.getColumnIndex("num")));
                    DebugUtil.d("survey a count ="+SurvAnsCount.getString(SurvAnsCount.getColumnIndex("num")));

                    // The required type stays 1 unless the item carries a survey id to look up.
                    int survey_required_type = 1;
                    if (mItem.getSurvId() != null && mItem.getSurvId() != "") {
                        survey_required_type = DAOFactory.getSurveyLogModel().getSurveyRequiredTypeBySurvId(mItem.getSurvId());
                    }

                    // Answers are examined only when the answered count equals the question count,
                    // compared as strings (for example "5" and "5"), and there is at least one
                    // answer row. Otherwise the status stays hidden as reset above, unless an
                    // override applies.
                    if (SurvDataCount.getString(SurvDataCount.getColumnIndex("num")).equals(SurvAnsCount.getString(SurvAnsCount.getColumnIndex("num")))
                            && SurvAnsData.moveToFirst()) {
                        String survAnswer = "";
                        String survFileId = "";
                        String survText = "";
                        String survQid = "";
                        String survAid = "";
                        do {
                            // Each pass takes one answer row. The first row that fails a check
                            // returns at once, so "done" survives the loop only when every row
                            // passes.
                            survAnswer = SurvAnsData.getString(SurvAnsData.getColumnIndex("surv_ans_answer"));
                            survFileId = SurvAnsData.getString(SurvAnsData.getColumnIndex("surv_ans_file_id"));
                            survText = SurvAnsData.getString(SurvAnsData.getColumnIndex("surv_ans_text"));
                            survQid = SurvAnsData.getString(SurvAnsData.getColumnIndex("surv_q_id"));
                            survAid = SurvAnsData.getString(SurvAnsData.getColumnIndex("surv_ans_id"));

                            // Required type 1 adds an image check: if a selected option demands an
                            // upload and no image is stored for that answer, the row shows undone.
                            if(survey_required_type == 1) {
                                boolean opts_condition = false;
                                if (survAnswer != null && !"".equals(survAnswer) && !survAnswer.contains("no_answer")) {
                                    // surv_answer_answer holds selected option ids separated by
                                    // commas, for example "3,7" becomes ["3","7"]. The no_answer
                                    // marker holds none; the check below hides its status.
                                    String surv_answer_opt_list[] = survAnswer.split(",");
                                    if (surv_answer_opt_list != null) {
                                        List<survey_question> question_data = DataSupport.where("surv_q_id = ?", survQid).find(survey_question.class);
                                        if (question_data != null && question_data.size() != 0) {
                                            // Question type 4 skips the option check, so its
                                            // answers never trigger the image requirement.
                                            if (question_data.get(0).getSurv_q_type() != 4) {
                                                for (int c = 0; c < surv_answer_opt_list.length; c++) {
                                                    // Each selected id is normalized by parseInt, so
                                                    // "07" is looked up as "7". A non-numeric entry
                                                    // throws NumberFormatException out of getView.
                                                    // Deleted options are ignored.
                                                    List<survey_question_options> question_options_data = DataSupport.where("surv_q_opts_is_del = 0 AND surv_q_id = ? AND surv_q_opts_id = ?", survQid, String.valueOf(Integer.parseInt(surv_answer_opt_list[c]))).find(survey_question_options.class);
                                                    // Once any selected option has surv_q_opts_upload
                                                    // equal to 1, the flag stays true for this answer
                                                    // row.
                                                    if (question_options_data != null && question_options_data.size() != 0 && question_options_data.get(0).getSurv_q_opts_upload() == 1) {
                                                        opts_condition = true;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                //find image
                                boolean img_condition = false;
                                if (opts_condition) {
                                    // The task id and answer id are parsed as integers. The flag
                                    // becomes true when no answer image is stored for that pair.
                                    img_condition = !DAOFactory.getSurveyAnswerImageModel().isSurveyAnswerImageAvailable(Integer.parseInt(mItem.getTaskId()), Integer.parseInt(survAid));
                                }
                                if (img_condition) {
                                    Surveyholder.tvSurvey.setTextColor(Color.RED);
                                    Surveyholder.tvSurvey.setVisibility(View.VISIBLE);
                                    Surveyholder.tvSurvey.setText(context.getResources().getString(R.string.undone));
                                    // This return leaves getView before the procDetStatus and
                                    // task_isdone overrides run. The finally block still closes
                                    // the cursors it holds.
                                    return convertView;
                                }
                                // Hides the status when the answer is blank, when the answer or
                                // text holds no_answer, or when the text holds no_photo. For
                                // example, answer "3" with text "no_photo" hides the status and
                                // returns.
                                if ( survAnswer.trim().equals("") || (survAnswer.trim().equals("") && survFileId.trim().equals("") ) || (survAnswer.contains("no_answer")) || survText.contains("no_answer") || (survText.contains("no_photo"))) {
                                    Surveyholder.rlSurvey.setVisibility(View.GONE);
                                    Surveyholder.tvSurvey.setVisibility(View.GONE);
                                    // This early return also skips the undone/done overrides
                                    // below. It also stops checking any remaining answer rows.
                                    return convertView;
                                }
                                // This row passed, so done is shown and the loop moves on to the
                                // next answer row, which may still hide the status.
                                Surveyholder.rlSurvey.setVisibility(View.VISIBLE);
                                Surveyholder.tvSurvey.setVisibility(View.VISIBLE);
                                Surveyholder.tvSurvey.setText(context.getResources().getString(R.string.done));
                            } else if (survey_required_type == 2) {
                                if ((survAnswer.trim().equals("")) || (survAnswer.trim().equals("") && survFileId.trim().equals("")) || (survAnswer.contains("no_answer")) || survText.contains("no_answer")) {
                                    Surveyholder.rlSurvey.setVisibility(View.GONE);
                                    Surveyholder.tvSurvey.setVisibility(View.GONE);
                                    // This return, like the ones in the type-1 branch, skips the
                                    // overrides after the loop.
                                    return convertView;
                                }
                                Surveyholder.rlSurvey.setVisibility(View.VISIBLE);
                                Surveyholder.tvSurvey.setVisibility(View.VISIBLE);
                                Surveyholder.tvSurvey.setText(context.getResources().getString(R.string.done));
                            } else {
                                Surveyholder.rlSurvey.setVisibility(View.VISIBLE);
                                Surveyholder.tvSurvey.setVisibility(View.VISIBLE);
                                Surveyholder.tvSurvey.setText(context.getResources().getString(R.string.done));
                            }
                        } while (SurvAnsData.moveToNext());
                    }

                    // Reached only when the loop finished or was skipped. The type-1 and type-2
                    // early returns bypass both overrides.
                    if(procDetStatus == 0){
                        Surveyholder.tvSurvey.setTextColor(Color.RED);
                        Surveyholder.tvSurvey.setVisibility(View.VISIBLE);
                        Surveyholder.tvSurvey.setText(context.getResources().getString(R.string.undone));
                    }
                    if(taskProcId < 0 && task_isdone == 1){
                        Surveyholder.tvSurvey.setTextColor(Color.BLACK);
                        Surveyholder.tvSurvey.setVisibility(View.VISIBLE);
                        Surveyholder.tvSurvey.setText(context.getResources().getString(R.string.done));
                    }

                    break;


                //陳列拍照
                case 5:
                    // Type 5 follows the type-2 photo pattern, with its own shared lists and an
                    // extra status text that the overrides change.
                    MultiMatterNameCursor = DBActions.getTaskMatterName(mItem.getTaskMatterId());
                    if (MultiMatterNameCursor != null && MultiMatterNameCursor.getCount() > 0) {
                        MultShootholder.tvMultShootTitle.setText(MultiMatterNameCursor.getString(MultiMatterNameCursor.getColumnIndex("task_matter_name")));
                    } else {
                        MultShootholder.tvMultShootTitle.setText("");
                    }
                    MultShootholder.llMultShoot.setVisibility(View.GONE);

                    MultPhotoItems.clear();
                    MultNoteItems.clear();
                    MultTagItems.clear();
                    // A recycled view keeps no preview icon, tap handler or status of another row.
                    MultShootholder.ivMultPhotoPreview.setVisibility(View.VISIBLE);
                    MultShootholder.ivMultPhotoPreview.setImageDrawable(null);
                    MultShootholder.ivMultPhotoPreview.setOnClickListener(null);
                    MultShootholder.tvShoot.setText("");
                    // Kept in a local variable, not among the cursors closed in finally, so it is
                    // closed right after the scan below.
                    Cursor MultImgCursor = DataSupport.findBySQL("SELECT * FROM task_img WHERE task_id=? AND task_proc_det_id=? AND task_img_is_online = 0", mItem.getTaskId(), mItem.getProcDetId());
                    if (MultImgCursor.getCount() > 0 && MultImgCursor != null) {
                        if (MultImgCursor.moveToFirst()) {
                            do {
                                MultPhotoItems.add(MultImgCursor.getString(MultImgCursor.getColumnIndex("task_img_uri")));
                                MultNoteItems.add(MultImgCursor.getString(MultImgCursor.getColumnIndex("task_img_explan")));
                                MultTagItems.add(MultImgCursor.getString(MultImgCursor.getColumnIndex("task_tag_id")));
                            } while (MultImgCursor.moveToNext());
                        }
                        final ArrayList<String> multPhotos = new ArrayList<String>(MultPhotoItems);
                        final ArrayList<String> multNotes = new ArrayList<String>(MultNoteItems);
                        final ArrayList<String> multTags = new ArrayList<String>(MultTagItems);
                        MultShootholder.ivMultPhotoPreview.setImageResource(R.mipmap.action_photo);
                        MultShootholder.ivMultPhotoPreview.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("待辦任務")
                                        .setAction("click")
                                        .setLabel("查看照片")
                                        .setValue(1L)
                                        .build());

                                FormUtil.setTaskForm("task_proc_det_id", mItem.getProcDetId());
                                Bundle bundle = new Bundle();
                                // Like the type-2 preview, this passes copies of the type-5 lists
                                // taken at this row's bind.
                                bundle.putStringArrayList("uri", multPhotos);
                                bundle.putStringArrayList("note", multNotes);
                                bundle.putStringArrayList("tag", multTags);
                                FragmentUtils.loadFragment(fm, bundle, FragmentUtils.PHOTO_PREVIEW);
                            }
                        });

                    }
                    MultImgCursor.close();
                    MultShootholder.llMultShoot.setVisibility(View.VISIBLE);
                    // The undone override also hides the preview icon. The done override shows it
                    // again, and when both apply, done wins because it runs last.
                    if(procDetStatus == 0){
                        MultShootholder.tvShoot.setTextColor(Color.RED);
                        MultShootholder.ivMultPhotoPreview.setVisibility(View.GONE);
                        MultShootholder.tvShoot.setText(context.getResources().getString(R.string.undone));
                    }
                    if(taskProcId < 0 && task_isdone == 1){
                        MultShootholder.tvShoot.setTextColor(Color.BLACK);
                        MultShootholder.ivMultPhotoPreview.setVisibility(View.VISIBLE);
                        MultShootholder.tvShoot.setText(context.getResources().getString(R.string.done));
                    }

                    break;

                //庫存
                case 6:
                    // Type 6 shows done when at least one offline product_expiration row exists
                    // for this task and detail. It has an undone override but no done override.
                    MultiMatterNameCursor = DBActions.getTaskMatterName(mItem.getTaskMatterId());
                    if (MultiMatterNameCursor != null && MultiMatterNameCursor.getCount() > 0) {
                        Expirationholder.tvExpirationTitle.setText(MultiMatterNameCursor.getString(MultiMatterNameCursor.getColumnIndex("task_matter_name")));
                    } else {
                        Expirationholder.tvExpirationTitle.setText("");
                    }

                    // Only the row count is used, and the cursor is closed before the override
                    // check.
                    Cursor ExpirationCursor = DataSupport.findBySQL("SELECT * FROM product_expiration WHERE task_id=? AND task_proc_det_id=? AND product_expiration_is_online = 0", mItem.getTaskId(), mItem.getProcDetId());
                    if (ExpirationCursor.getCount() != 0) {
                        Expirationholder.tvExpiration.setTextColor(Color.BLACK);
                        Expirationholder.rlExpiration.setVisibility(View.VISIBLE);
                        Expirationholder.tvExpiration.setText(context.getResources().getString(R.string.done));
                    } else {
                        Expirationholder.rlExpiration.setVisibility(View.GONE);
                        Expirationholder.tvExpiration.setText("");
                    }
                    ExpirationCursor.close();
                    if(procDetStatus == 0){
                        Expirationholder.tvExpiration.setTextColor(Color.RED);
                        Expirationholder.rlExpiration.setVisibility(View.GONE);
                        Expirationholder.tvExpiration.setText(context.getResources().getString(R.string.undone));
                    }

                    break;


                //試吃紀錄
                case 7:
                    // Type 7 derives its status from the record rows returned for this task and
                    // detail.
                    MultiMatterNameCursor = DBActions.getTaskMatterName(mItem.getTaskMatterId());
                    if (MultiMatterNameCursor != null && MultiMatterNameCursor.getCount() > 0) {
                        Recoderholder.tvRecoderTitle.setText(MultiMatterNameCursor.getString(MultiMatterNameCursor.getColumnIndex("task_matter_name")));
                    } else {
                        Recoderholder.tvRecoderTitle.setText("");
                    }

                    // Both ids are parsed as integers here, so non-numeric ids throw
                    // NumberFormatException.
                    Cursor RecoderData = DBActions.getRecordList(Integer.parseInt(mItem.getTaskId()), Integer.parseInt(mItem.getProcDetId()), 0);
                    Recoderholder.tvRecoder.setTextColor(Color.BLACK);
                    if(RecoderData != null){
                        int RecoderDataCount = RecoderData.getCount();
                        // With no rows, the status block is hidden and its text cleared.
                        if(RecoderDataCount <= 0) {
                            Recoderholder.rlRecoder.setVisibility(View.GONE);
                            Recoderholder.tvRecoder.setText("");
                        }
                        else if(RecoderDataCount == 1){
                            // A single row decides by its status: 1 shows the done string and 2
                            // shows the RecoderSizeMsg string. Only those two statuses set the
                            // text.
                            RecoderData.moveToFirst();
                            Recoderholder.rlRecoder.setVisibility(View.VISIBLE);
                            int task_record_status = RecoderData.getInt(RecoderData.getColumnIndex("task_record_status"));
                            switch (task_record_status){
                                case 1:
                                    Recoderholder.tvRecoder.setText(context.getResources().getString(R.string.done));
                                    break;
                                case 2:
                                    Recoderholder.tvRecoder.setText(context.getResources().getString(R.string.RecoderSizeMsg));
                                    break;
                            }
                        }
                        else if(RecoderDataCount >= 1) {
                            Recoderholder.rlRecoder.setVisibility(View.VISIBLE);
                            Recoderholder.tvRecoder.setText(context.getResources().getString(R.string.done));
                        }
                        RecoderData.close();
                    }
                    // Type 7 has an undone override but no done override.
                    if(procDetStatus == 0){
                        Recoderholder.tvRecoder.setTextColor(Color.RED);
                        Recoderholder.rlRecoder.setVisibility(View.GONE);
                        Recoderholder.tvRecoder.setText(context.getResources().getString(R.string.undone));
                    }
                    break;

                //現場BA
                case 8:
                    MultiMatterNameCursor = DBActions.getTaskMatterName(mItem.getTaskMatterId());
                    if (MultiMatterNameCursor != null && MultiMatterNameCursor.getCount() > 0) {
                        BAholder.tvBATitle.setText(MultiMatterNameCursor.getString(MultiMatterNameCursor.getColumnIndex("task_matter_name")));
                    } else {
                        BAholder.tvBATitle.setText("");
                    }

                    // The ORDER BY and LIMIT are appended to the where text, so at most the newest
                    // matching check-in comes back. A size of 1 therefore means at least one
                    // active check-in of item 1 and type 1 exists.
                    String whereClause = "task_id = ? AND task_proc_det_id = ? AND task_ba_item_id = 1 AND task_ba_checkin_type = 1 AND task_ba_checkin_is_del = 0  ORDER BY task_ba_checkin_created_date DESC,id DESC LIMIT 0, 1";
                    List<?> CheckInrecords = SQLActions.selectTaskBACheckin("task_ba_item_id,task_ba_checkin_type", whereClause, mItem.getTaskId(), mItem.getProcDetId());
                    // Done is shown only when that single newest check-in row is found. Otherwise
                    // the status block is hidden.
                    if (CheckInrecords.size() == 1) {
                        BAholder.tvBA.setTextColor(Color.BLACK);
                        BAholder.rlBA.setVisibility(View.VISIBLE);
                        BAholder.tvBA.setText(context.getResources().getString(R.string.done));
                    } else {
                        BAholder.rlBA.setVisibility(View.GONE);
                        BAholder.tvBA.setText("");
                    }
                    if(procDetStatus == 0){
                        BAholder.tvBA.setTextColor(Color.RED);
                        BAholder.rlBA.setVisibility(View.GONE);
                        BAholder.tvBA.setText(context.getResources().getString(R.string.undone));
                    }
                    break;

                //陳列架
                case 9:
                    // Type 9 counts offline product_shelves rows for this task and detail and
                    // writes that count into the status text. For example, three rows put 3 in the
                    // text, and no rows hide the block.
                    MultiMatterNameCursor = DBActions.getTaskMatterName(mItem.getTaskMatterId());
                    if (MultiMatterNameCursor != null && MultiMatterNameCursor.getCount() > 0) {
                        Shelvesholder.tvShelvesTitle.setText(MultiMatterNameCursor.getString(MultiMatterNameCursor.getColumnIndex("task_matter_name")));
                    } else {
                        Shelvesholder.tvShelvesTitle.setText("");
                    }
                    Cursor shelvesCursor = DataSupport.findBySQL("SELECT * FROM product_shelves WHERE task_id=? AND task_proc_det_id=? AND product_shelves_is_online = 0", mItem.getTaskId(), mItem.getProcDetId());
                    if (shelvesCursor.getCount() != 0) {
                        Shelvesholder.tvShelves.setTextColor(Color.BLACK);
                        Shelvesholder.rlShelves.setVisibility(View.VISIBLE);
                        Shelvesholder.tvShelves.setText("共" + shelvesCursor.getCount() + "筆");
                    } else {
                        Shelvesholder.rlShelves.setVisibility(View.GONE);
                        Shelvesholder.tvShelves.setText("");
                    }
                    shelvesCursor.close();
                    // Type 9 has an undone override but no done override.
                    if(procDetStatus == 0){
                        Shelvesholder.tvShelves.setTextColor(Color.RED);
                        Shelvesholder.rlShelves.setVisibility(View.GONE);
                        Shelvesholder.tvShelves.setText(context.getResources().getString(R.string.undone));
                    }
                    break;

                //進貨
                case 10:
                    // Type 10 takes its title and lookup id from the item's purchase order fields
                    // instead of a matter name.
                    int commodityNum = 0;
                    int answerNum = 0;
                    String app_id = mItem.getPurchaseOrderId();

                    PurchaseOrderholder.tvPurchaseOrderTitle.setText(mItem.getPurchaseOrderAppName());
                    PurchaseOrderholder.rlPurchaseOrder.setVisibility(View.GONE);
                    PurchaseOrderholder.tvPurchaseOrder.setVisibility(View.GONE);
                    PurchaseOrderholder.tvPurchaseOrder.setText("");


                    // The commodity count is keyed by the order id, and the answer count by task
                    // and detail. Both "num" values are read at the cursors' current positions
                    // without a move.
                    CommodityDataCount = DBActions.selectCommodityCount(app_id);
                    CommodityAnsCount = DBActions.selectCommodityAnsCount(mItem.getTaskId(), mItem.getProcDetId());

                    // Done only when both cursors have rows and the counts match. For example, 4
                    // commodities with 4 answers shows done, while 4 with 3 hides the status.
                    if (CommodityDataCount.getCount() != 0 && CommodityAnsCount.getCount() != 0) {
                        commodityNum = CommodityDataCount.getInt(CommodityDataCount.getColumnIndex("num"));
                        answerNum = CommodityAnsCount.getInt(CommodityAnsCount.getColumnIndex("num"));
                        if (commodityNum == answerNum) {
                            PurchaseOrderholder.tvPurchaseOrder.setTextColor(Color.BLACK);
                            PurchaseOrderholder.rlPurchaseOrder.setVisibility(View.VISIBLE);
                            PurchaseOrderholder.tvPurchaseOrder.setVisibility(View.VISIBLE);
                            PurchaseOrderholder.tvPurchaseOrder.setText(context.getResources().getString(R.string.done));
                        }
                        else {
                            PurchaseOrderholder.rlPurchaseOrder.setVisibility(View.GONE);
                            PurchaseOrderholder.tvPurchaseOrder.setVisibility(View.GONE);
                            PurchaseOrderholder.tvPurchaseOrder.setText("");
                        }
                    }
                    else {
                        PurchaseOrderholder.rlPurchaseOrder.setVisibility(View.GONE);
                        PurchaseOrderholder.tvPurchaseOrder.setVisibility(View.GONE);
                        PurchaseOrderholder.tvPurchaseOrder.setText("");
                    }

                    // The order id and name travel on the row as view tags. They are set on every
                    // bind, whatever the status outcome.
                    PurchaseOrderholder.llPurchaseOrder.setTag(R.id.tag_id, app_id);
                    PurchaseOrderholder.llPurchaseOrder.setTag(R.id.tag_name, mItem.getPurchaseOrderAppName());
                    if(procDetStatus == 0){
                        PurchaseOrderholder.tvPurchaseOrder.setTextColor(Color.RED);
                        PurchaseOrderholder.tvPurchaseOrder.setVisibility(View.VISIBLE);
                        PurchaseOrderholder.tvPurchaseOrder.setText(context.getResources().getString(R.string.undone));
                    }
                    if(taskProcId < 0 && task_isdone == 1){
                        PurchaseOrderholder.tvPurchaseOrder.setTextColor(Color.BLACK);
                        PurchaseOrderholder.tvPurchaseOrder.setVisibility(View.VISIBLE);
                        PurchaseOrderholder.tvPurchaseOrder.setText(context.getResources().getString(R.string.done));
                    }
                    break;
            }
        } finally {
            if (MultiMatterNameCursor != null) {
                MultiMatterNameCursor.close();
            }
            if (SingleMatterNameCursor != null) {
                SingleMatterNameCursor.close();
            }
            if (GPSCursor != null) {
                GPSCursor.close();
            }
            if (ImgCursor != null) {
                ImgCursor.close();
            }
            if (MsgCursor != null) {
                MsgCursor.close();
            }
            if (SurvDataCount != null) {
                SurvDataCount.close();
            }
            if (SurvAnsCount != null) {
                SurvAnsCount.close();
            }
            if (SurvAnsData != null) {
                SurvAnsData.close();
            }
            if (CommodityDataCount != null) {
                CommodityDataCount.close();
            }
            if (CommodityAnsCount != null) {
                CommodityAnsCount.close();
            }
        }

        // Only a view type outside 1 to 10 arrives here with a null view. It gets an expiration
        // layout with its icon hidden, no holder in its tag, and whatever texts the layout
        // defines.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_expiration_layout, parent, false);
            ExpirationViewHolder hideHolder = new ExpirationViewHolder(convertView);
            hideHolder.ivExpiration.setVisibility(View.GONE);
        }
        return convertView;

    }

    /**
     * Type-1 holder. ButterKnife fills each annotated field from the view by its id, and getView
     * uses the title and the check-in text.
     */
    class PunchViewHolder {
        @BindView(R.id.tvPunchTitle) TextView tvPunchTitle;
        @BindView(R.id.tvPunch) TextView tvPunch;
        @BindView(R.id.ivPunch) ImageView ivPunch;
        @BindView(R.id.llPunch) LinearLayout llPunch;


        PunchViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }



    /**
     * Type-2 holder. getView sets the title, toggles llShoot while filling, and sets or clears the
     * preview icon and its tap handler.
     */
    class ShootViewHolder {
        @BindView(R.id.tvShootTitle) TextView tvShootTitle;
        @BindView(R.id.ivPhotoPreview) ImageView ivPhotoPreview;
        @BindView(R.id.ivShoot) ImageView ivShoot;
        @BindView(R.id.llShoot) LinearLayout llShoot;


        ShootViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }


    /**
     * Type-3 holder. getView writes the matter name into the title and the last message or
     * override text into tvReport.
     */
    class ReportViewHolder{
        @BindView(R.id.tvReportTitle) TextView tvReportTitle;
        @BindView(R.id.tvReport) TextView tvReport;
        @BindView(R.id.ivReport) ImageView ivReport;
        @BindView(R.id.llReport) LinearLayout llReport;

        ReportViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Type-4 holder. rlSurvey and tvSurvey are hidden or shown together, and llSurvey carries the
     * survey id and name as tags.
     */
    class SurveyViewHolder {
        @BindView(R.id.tvSurveyTitle) TextView tvSurveyTitle;
        @BindView(R.id.tvSurvey) TextView tvSurvey;
        @BindView(R.id.rlSurvey) RelativeLayout rlSurvey;
        @BindView(R.id.ivSurvey) ImageView ivSurvey;
        @BindView(R.id.llSurvey) LinearLayout llSurvey;

        SurveyViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }


    /**
     * Type-5 holder. tvShoot shows only override text, and ivMultPhotoPreview is both the photo
     * entry point and hidden by the undone override.
     */
    class MultShootViewHolder {
        @BindView(R.id.tvMultShootTitle) TextView tvMultShootTitle;
        @BindView(R.id.tvShoot) TextView tvShoot;
        @BindView(R.id.ivMultShoot) ImageView ivMultShoot;
        @BindView(R.id.ivMultPhotoPreview) ImageView ivMultPhotoPreview;
        @BindView(R.id.llMultShoot) LinearLayout llMultShoot;


        MultShootViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Type-6 holder. It also serves the fallback view for unknown types, where only the icon is
     * hidden.
     */
    class ExpirationViewHolder {
        @BindView(R.id.tvExpirationTitle) TextView tvExpirationTitle;
        @BindView(R.id.tvExpiration) TextView tvExpiration;
        @BindView(R.id.ivExpiration) ImageView ivExpiration;
        @BindView(R.id.rlExpiration) RelativeLayout rlExpiration;
        @BindView(R.id.llExpiration) LinearLayout llExpiration;


        ExpirationViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Type-7 holder. getView sets the title and the record status text, and hides rlRecoder when
     * no status applies.
     */
    class RecoderViewHolder {
        @BindView(R.id.tvRecoderTitle) TextView tvRecoderTitle;
        @BindView(R.id.tvRecoder) TextView tvRecoder;
        @BindView(R.id.ivRecoder) ImageView ivRecoder;
        @BindView(R.id.rlRecoder) RelativeLayout rlRecoder;

        RecoderViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Type-8 holder. rlBA is shown only when the newest check-in row is found and is hidden on
     * undone.
     */
    class BAViewHolder {
        @BindView(R.id.tvBATitle) TextView tvBATitle;
        @BindView(R.id.tvBA) TextView tvBA;
        @BindView(R.id.ivBA) ImageView ivBA;
        @BindView(R.id.llBA) LinearLayout llBA;
        @BindView(R.id.rlBA) RelativeLayout rlBA;


        BAViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Type-9 holder. tvShelves shows the offline shelf row count or the undone text.
     */
    class ShelvesViewHolder {
        @BindView(R.id.tvShelvesTitle)
        TextView tvShelvesTitle;
        @BindView(R.id.tvShelves) TextView tvShelves;
        @BindView(R.id.ivShelves) ImageView ivShelves;
        @BindView(R.id.llShelves) LinearLayout llShelves;
        @BindView(R.id.rlShelves) RelativeLayout rlShelves;

        ShelvesViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Type-10 holder. llPurchaseOrder carries the order id and name as tags, and rlPurchaseOrder
     * is shown only when the counts match.
     */
    class PurchaseOrderViewHolder {
        @BindView(R.id.tvPurchaseOrderTitle) TextView tvPurchaseOrderTitle;
        @BindView(R.id.tvPurchaseOrder) TextView tvPurchaseOrder;
        @BindView(R.id.ivPurchaseOrder) ImageView ivPurchaseOrder;
        @BindView(R.id.rlPurchaseOrder) RelativeLayout rlPurchaseOrder;
        @BindView(R.id.llPurchaseOrder) LinearLayout llPurchaseOrder;

        PurchaseOrderViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }


}
