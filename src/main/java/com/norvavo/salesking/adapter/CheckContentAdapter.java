/*
 * Binds a list of task content items into list rows, one layout and view holder per matter type id
 * from 1 to 10. Each row is filled from local database lookups keyed by the item's task id,
 * process detail id and task matter id. Callers fill the adapter with add or clear it with
 * removeAll; getView then picks the layout from getItemViewType, reuses the holder kept in the
 * view's tag, and shows a title plus a done or undone status. When the company config switch
 * com_task_undone_finish_switch is 1, a process detail status of 0 overrides a row's status with a
 * red undone label. Photo rows open an album preview fragment in checkFrameLayout, and punch rows,
 * photo taps and report rows write shared state that outlives the bind.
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
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvavo.salesking.R;
import com.norvavo.salesking.database.DBActions;
import com.norvavo.salesking.database.SQLActions;
import com.norvavo.salesking.database.table.task_process_detail;
import com.norvavo.salesking.fragment.Fragment_AlbumsPreview;
import com.norvavo.salesking.pojo.TaskContentItem;
import com.norvavo.salesking.sharedpreferences.CompanyConfig;
import com.norvavo.salesking.sharedpreferences.UploadInfo;
import com.norvavo.salesking.sharedpreferences.UserInfo;
import com.norvavo.salesking.utils.AppUtils;
import com.norvavo.salesking.utils.DebugUtil;
import com.norvavo.salesking.utils.FormUtil;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class CheckContentAdapter extends BaseAdapter {
    /**
     * These six lists are adapter-wide, not per row. Each is cleared and refilled every time a row
     * of its type is bound, and the preview tap handlers pass copies taken at that row's bind.
     */
    private ArrayList<String> MultPhotoItems = new ArrayList<>();
    private ArrayList<String> MultNoteItems = new ArrayList<>();
    private ArrayList<String> MultTagItems = new ArrayList<>();
    private ArrayList<String> SimplePhotoItems = new ArrayList<>();
    private ArrayList<String> SimpleNoteItems = new ArrayList<>();
    private ArrayList<String> SimpleTagItems = new ArrayList<>();
    /**
     * Rows in display order; getView, getItem and getItemViewType index straight into this list by
     * position.
     */
    private ArrayList<TaskContentItem> list;
    private Context context;
    private UserInfo userInfo;
    private UploadInfo uploadInfo;
    /**
     * Message content from the last task_message row read by the most recent report-row bind; it
     * stays null until a report row has been bound.
     */
    private String reportText;
    /**
     * Tag id from the same message as reportText; unlike reportText it starts as an empty string
     * rather than null.
     */
    private String ReportTag = "";
    /**
     * Used only by the photo preview tap handlers to replace the contents of checkFrameLayout.
     */
    private FragmentManager fm;
    LayoutInflater layoutInflater;

    /**
     * The list starts empty, and the inflater is fetched once here and reused for every row that
     * getView inflates.
     */
    public CheckContentAdapter(Context context, FragmentManager fm) {
        super();
        this.context = context;
        this.fm = fm;
        this.list = new ArrayList<>();
        userInfo = new UserInfo(context);
        uploadInfo = new UploadInfo(context);
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Neither this nor removeAll calls notifyDataSetChanged, so the caller must do so after
     * changing the rows for the list to redraw.
     */
    public void add(TaskContentItem item) {
        list.add(item);
    }

    public void removeAll() {
        list.clear();
    }

    /**
     * Android requires getItemViewType to return a value from 0 up to this count minus one, so a
     * matter type id above 49 would break view recycling. Because ListView recycles views
     * separately for each type, a view passed back to getView always came from a row of the same
     * type.
     */
    @Override
    public int getViewTypeCount() {
        return 50;
    }

    @Override
    public int getItemViewType(int position) {
        // Parses the matter type id string, so "5" gives type 5, the multi-photo layout; an id
        // that isn't a number, or is null, makes Integer.parseInt throw NumberFormatException.
        return Integer.parseInt(list.get(position).getTaskMatterTypeId());
    }

    @Override
    public int getCount() {
        return null != list ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Reflects only the report row bound most recently, so scrolling that rebinds rows can change
     * it.
     */
    public String getReportText() {
        return reportText;
    }

    public void setReportText(String reportText) {
        this.reportText = reportText;
    }

    /**
     * Holds the tag id paired with getReportText from that same bind.
     */
    public String getReportTag() {
        return ReportTag;
    }

    public void setReportTag(String reportTag) {
        ReportTag = reportTag;
    }

    /**
     * Inflates a layout and holder for a new view, or takes the holder back from a recycled view's
     * tag. It then reads the undone status, fills the row for its matter type, and returns the
     * view. Each case resets the fields it shows, because a recycled view still carries the text,
     * colours and visibility of whichever row of that type it showed before.
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final TaskContentItem item = (TaskContentItem) getItem(position);
        int type = getItemViewType(position);
        View returnView = view;
        PunchViewHolder vh = null;
        ShootViewHolder vhShoot = null;
        ReportViewHolder vhReport = null;
        SurveyViewHolder vhSurvey = null;
        MultShootViewHolder vhMultShoot = null;
        ExpirationViewHolder vhExpiration = null;
        ShelvesViewHolder vhShelves = null;
        RecoderViewHolder vhRecoder = null;
        BAViewHolder vhBA = null;
        PurchaseOrderViewHolder vhPurchaseOrder = null;

        // Only the holder for this row's type is set, by inflation here or from the tag below; the
        // other holders stay null, and each case of the fill switch touches only its own holder.
        if (returnView == null) {
            switch (type) {
                case 1:
                    // Types 1 to 5 inflate with no parent, so the layout's root layout parameters
                    // are not applied, while types 6 to 10 pass the parent with attach set to
                    // false, which applies them without adding the view to the list.
                    returnView = layoutInflater.inflate(R.layout.item_punch_layout,null);
                    vh = new PunchViewHolder(returnView);
                    returnView.setTag(vh);
                    break;
                case 2:
                    returnView = layoutInflater.inflate(R.layout.item_shoot_layout,null);
                    vhShoot = new ShootViewHolder(returnView);
                    returnView.setTag(vhShoot);
                    break;
                case 3:
                    returnView = layoutInflater.inflate(R.layout.item_report_layout,null);
                    vhReport = new ReportViewHolder(returnView);
                    returnView.setTag(vhReport);
                    break;
                case 4:
                    returnView = layoutInflater.inflate(R.layout.item_survey_layout,null);
                    vhSurvey = new SurveyViewHolder(returnView);
                    returnView.setTag(vhSurvey);
                    break;
                case 5:
                    returnView = layoutInflater.inflate(R.layout.item_multshoot_layout,null);
                    vhMultShoot = new MultShootViewHolder(returnView);
                    returnView.setTag(vhMultShoot);
                    break;

                case 6:
                    returnView = layoutInflater.inflate(R.layout.item_expiration_layout,viewGroup,false);
                    vhExpiration = new ExpirationViewHolder(returnView);
                    returnView.setTag(vhExpiration);
                    break;

                case 7:
                    returnView = layoutInflater.inflate(R.layout.item_recoder_layout,viewGroup,false);
                    vhRecoder = new RecoderViewHolder(returnView);
                    returnView.setTag(vhRecoder);
                    break;

                case 8:
                    returnView = layoutInflater.inflate(R.layout.item_ba_layout,viewGroup,false);
                    vhBA = new BAViewHolder(returnView);
                    returnView.setTag(vhBA);
                    break;

                case 9:
                    returnView = layoutInflater.inflate(R.layout.item_shelves_layout,viewGroup,false);
                    vhShelves = new ShelvesViewHolder(returnView);
                    returnView.setTag(vhShelves);
                    break;

                case 10:
                    returnView = layoutInflater.inflate(R.layout.item_purchase_order_layout,viewGroup,false);
                    vhPurchaseOrder = new PurchaseOrderViewHolder(returnView);
                    returnView.setTag(vhPurchaseOrder);
                    break;

            }
        } else {
            // These casts hold only because the recycled view came from the same type's recycle
            // pool, which follows from getViewTypeCount and getItemViewType.
            switch (type) {
                case 1:
                    vh = (PunchViewHolder) returnView.getTag();
                    break;
                case 2:
                    vhShoot = (ShootViewHolder) returnView.getTag();
                    break;
                case 3:
                    vhReport = (ReportViewHolder) returnView.getTag();
                    break;
                case 4:
                    vhSurvey = (SurveyViewHolder)returnView.getTag();
                    break;
                case 5:
                    vhMultShoot = (MultShootViewHolder)returnView.getTag();
                    break;
                case 6:
                    vhExpiration = (ExpirationViewHolder)returnView.getTag();
                    break;
                case 7:
                    vhRecoder = (RecoderViewHolder)returnView.getTag();
                    break;
                case 8:
                    vhBA = (BAViewHolder)returnView.getTag();
                    break;
                case 9:
                    vhShelves = (ShelvesViewHolder)returnView.getTag();
                    break;
                case 10:
                    vhPurchaseOrder = (PurchaseOrderViewHolder)returnView.getTag();
                    break;
            }
        }

        // Defaults to 1, meaning not undone, and stays 1 when the config switch is off, when no
        // matching process detail row exists, or when reading the status throws.
        int procDetStatus = 1;
        // with the company switch on, a process detail status of 0 marks the item as undone
        CompanyConfig companyConfig = new CompanyConfig(context);
        // Any value other than 1 skips the database query, so no row can be shown as undone.
        int showUndone = companyConfig.getConfigInt("com_task_undone_finish_switch");
        if(showUndone == 1){
            // Selects the task_proc_det_status column for this item's process detail id, and only
            // the first returned row is used.
            List<task_process_detail> taskProcDetList = SQLActions.selectTaskProcessDetail("task_proc_det_status", "task_proc_det_id = ? ", item.getProcDetId());
            try {
                if(taskProcDetList.size() > 0){
                    procDetStatus = taskProcDetList.get(0).getTask_proc_det_status();
                }else{
                    procDetStatus = 1;
                }
            } catch (Exception e){
                DebugUtil.c(e);
                procDetStatus = 1;
            }
        }
        switch(type){
            case 1://MATTER_TYPE_PUNCH
                Cursor c = DBActions.getTaskMatterName(item.getTaskMatterId());
                // The matter name is written on every bind, so a recycled view shows this row's
                // title, and cleared when no task matter row is found.
                if (null != c && c.getCount() > 0) {
                    vh.tvPunchTitle.setText(c.getString(c.getColumnIndex("task_matter_name")));
                } else {
                    vh.tvPunchTitle.setText("");
                }
                if (null != c) c.close();

                // Looks up the GPS check-in for this task and process detail. The task form always
                // receives this row's process detail id, and its check-in id becomes the found
                // task_chk_id or null. Because this runs during binding, the form ends up holding
                // values from whichever punch row was drawn last.
                c = DBActions.selectGPSCheckin(item.getTaskId(), item.getProcDetId());
                FormUtil.setTaskForm("task_proc_det_id", item.getProcDetId());
                if (null != c && c.getCount() > 0) {
                    FormUtil.setTaskForm("task_chk_id", "");
                    FormUtil.setTaskForm("task_chk_id", c.getString(c.getColumnIndex("task_chk_id")));

                    // When a check-in exists, the store name is shown in black.
                    vh.tvPunch.setTextColor(Color.BLACK);
                    vh.tvPunch.setText(c.getString(c.getColumnIndex("ch_store_name")));
                } else {
                    vh.tvPunch.setText("");
                    FormUtil.setTaskForm("task_chk_id", null);
                }
                if (null != c) c.close();
                // The undone label replaces whatever the check-in lookup wrote, including a found
                // store name.
                if (procDetStatus == 0) {
                    vh.tvPunch.setTextColor(Color.RED);
                    vh.tvPunch.setText(context.getResources().getString(R.string.undone));
                }
                break;
            case 2://MATTER_TYPE_SHOOT
                // The shared single-photo lists are emptied before refilling; without this, images
                // from earlier shoot rows would pile up in them.
                SimplePhotoItems.clear();
                SimpleNoteItems.clear();
                SimpleTagItems.clear();
                c = DBActions.getTaskMatterName(item.getTaskMatterId());
                if (null != c && c.getCount() > 0) {
                    vhShoot.tvShootTitle.setText(c.getString(c.getColumnIndex("task_matter_name")));
                } else {
                    vhShoot.tvShootTitle.setText("");
                }
                if (null != c) c.close();
                // Only images flagged as online for this task and process detail are listed, and
                // their order follows the database since the query has no ORDER BY.
                String sql = "SELECT * FROM task_img WHERE " +
                        "task_id=?" +
                        " AND task_proc_det_id=?" +
                        " AND task_img_is_online = 1";

                Cursor cSimple = DataSupport.findBySQL(sql, String.valueOf(item.getTaskId()), String.valueOf(item.getProcDetId()));
                if (cSimple.getCount() > 0 && null != cSimple) {
                    if (cSimple.moveToFirst()) {
                        do {
                            // Builds the large-image URL from the company name and the row's year,
                            // month, name and extension. For a year Y, month M, name N and
                            // extension jpg it gives PHOTOURL followed by the company, then
                            // /Y/M/large/N.jpg.
                            String strUri = AppUtils.PHOTOURL +
                                    userInfo.getUserInfo("com_ename") + "/" +
                                    cSimple.getString(cSimple.getColumnIndex("task_img_year")) + "/" +
                                    cSimple.getString(cSimple.getColumnIndex("task_img_month")) + "/large/" +
                                    cSimple.getString(cSimple.getColumnIndex("task_img_name")) + "." +
                                    cSimple.getString(cSimple.getColumnIndex("task_img_ext"));
                            DebugUtil.d("img url=" + strUri);
                            SimplePhotoItems.add(strUri);
                            // The three lists grow together, one entry per image row, so index i
                            // in the uri, note and tag lists describes the same image.
                            SimpleNoteItems.add(cSimple.getString(cSimple.getColumnIndex("task_img_explan")));
                            SimpleTagItems.add(cSimple.getString(cSimple.getColumnIndex("task_tag_id")));
                        } while (cSimple.moveToNext());
                    }
                }
                cSimple.close();
                // The preview opens this row's photos, copied now, not what a later bind leaves
                // in the shared lists.
                final ArrayList<String> simplePhotos = new ArrayList<>(SimplePhotoItems);
                final ArrayList<String> simpleNotes = new ArrayList<>(SimpleNoteItems);
                final ArrayList<String> simpleTags = new ArrayList<>(SimpleTagItems);
                // The icon and tap handler are set whether or not any images were found; with
                // none, a tap opens the preview with three empty lists.
                vhShoot.ivPhotoPreview.setImageResource(R.mipmap.action_photo);
                vhShoot.ivPhotoPreview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores this row's process detail id in the task form before the preview
                        // opens, so the form matches the tapped row and not the last bound one.
                        FormUtil.setTaskForm("task_proc_det_id", item.getProcDetId());
                        Bundle bundle = new Bundle();
                        // The preview reads its mode from type and its parallel image lists from
                        // uri, note and tag.
                        bundle.putInt("type", 1);
                        bundle.putStringArrayList("uri", simplePhotos);
                        bundle.putStringArrayList("note", simpleNotes);
                        bundle.putStringArrayList("tag", simpleTags);
                        FragmentTransaction ft = fm.beginTransaction();
                        Fragment_AlbumsPreview previewFragment = new Fragment_AlbumsPreview();
                        previewFragment.setArguments(bundle);
                        // Adding to the back stack lets Back return to the list.
                        // commitAllowingStateLoss doesn't throw when the activity has already
                        // saved its state, but the transaction may then be lost if that state is
                        // restored.
                        ft.addToBackStack(null);
                        ft.replace(R.id.checkFrameLayout, previewFragment).commitAllowingStateLoss();
                    }
                });
                break;
            case 3://MATTER_TYPE_REPORT
                c = DBActions.getTaskMatterName(item.getTaskMatterId());
                if (null != c && c.getCount() > 0) {
                    vhReport.tvReportTitle.setText(c.getString(c.getColumnIndex("task_matter_name")));
                } else {
                    vhReport.tvReportTitle.setText("");
                }
                if (null != c) c.close();
                // Cleared first, so a recycled view bound to a row without messages shows none.
                vhReport.tvReport.setText("");

                // Reads every message stored for this task and process detail; each one overwrites
                // the text shown so far.
                Cursor cExtra = DataSupport.findBySQL("SELECT task_msg_id, task_msg_content" +
                        ",task_tag_id" +
                        " FROM task_message" +
                        " WHERE task_id=?" +
                        " AND task_proc_det_id=?",
                        String.valueOf(item.getTaskId()), String.valueOf(item.getProcDetId()));
                try {
                    // The last message read wins. With messages A then B, the row shows B, and
                    // getReportText and getReportTag return B's content and tag afterwards.
                    if (cExtra.getCount() > 0 && null != cExtra) {
                        if (cExtra.moveToFirst()) {
                            do {
                                cExtra.getInt(cExtra.getColumnIndex("task_msg_id"));
                                String strMsgContent = cExtra.getString(cExtra.getColumnIndex("task_msg_content"));
                                String strTaskTagId = cExtra.getString(cExtra.getColumnIndex("task_tag_id"));
                                vhReport.tvReport.setTextColor(Color.BLACK);
                                vhReport.tvReport.setText(strMsgContent);
                                setReportText(strMsgContent);
                                setReportTag(strTaskTagId);
                            } while (cExtra.moveToNext());
                        }
                    }
                    // Sits inside the try, so an exception while reading messages skips the undone
                    // label and is only logged; the cursor is closed after the try either way.
                    if (procDetStatus == 0) {
                        vhReport.tvReport.setTextColor(Color.RED);
                        vhReport.tvReport.setText(context.getResources().getString(R.string.undone));
                    }
                } catch (Exception e) {
                    DebugUtil.c(e);
                }
                cExtra.close();
                break;
            case 4://MATTER_TYPE_SURVEY
                // Hidden first, so a recycled view shows no stale status; it is shown with done
                // only when answers exist.
                vhSurvey.tvSurvey.setVisibility(View.GONE);
                // The survey title comes from the item itself, not from a task matter lookup.
                vhSurvey.tvSurveyTitle.setText(item.getSurvName());
                // Answers flagged as deleted are left out, so a survey whose answers were all
                // deleted reads as not done.
                String sqlSurvey = "SELECT * FROM survey_answer WHERE " +
                        "task_id=? AND " +
                        "task_proc_det_id=?" +
                        " AND surv_ans_is_del != 1";

                Cursor cSurvey = DataSupport.findBySQL(sqlSurvey, String.valueOf(item.getTaskId()), String.valueOf(item.getProcDetId()));
                if (cSurvey.getCount() > 0 && null != cSurvey) {
                    vhSurvey.rlSurvey.setVisibility(View.VISIBLE);
                    vhSurvey.tvSurvey.setVisibility(View.VISIBLE);
                    vhSurvey.tvSurvey.setTextColor(Color.BLACK);
                    vhSurvey.tvSurvey.setText(context.getResources().getString(R.string.done));
                }
                cSurvey.close();
                if (procDetStatus == 0) {
                    vhSurvey.tvSurvey.setTextColor(Color.RED);
                    vhSurvey.tvSurvey.setVisibility(View.VISIBLE);
                    vhSurvey.tvSurvey.setText(context.getResources().getString(R.string.undone));
                }
                break;
            case 5://MATTER_TYPE_MULTSHOOT
                c = DBActions.getTaskMatterName(item.getTaskMatterId());
                if (null != c && c.getCount() > 0) {
                    vhMultShoot.tvMultShootTitle.setText(c.getString(c.getColumnIndex("task_matter_name")));
                } else {
                    vhMultShoot.tvMultShootTitle.setText("");
                }
                if (null != c) c.close();

                MultPhotoItems.clear();
                MultNoteItems.clear();
                MultTagItems.clear();
                // llMultShoot is made visible on every bind, and the preview icon, its tap handler
                // and the status text are reset, so a recycled view keeps none of another row's.
                vhMultShoot.llMultShoot.setVisibility(View.VISIBLE);
                vhMultShoot.ivMultPhotoPreview.setVisibility(View.VISIBLE);
                vhMultShoot.ivMultPhotoPreview.setImageDrawable(null);
                vhMultShoot.ivMultPhotoPreview.setOnClickListener(null);
                vhMultShoot.tvShoot.setText("");

                // Uses the same online-image query as single shoot rows, keyed by this item's task
                // id and process detail id.
                String sqlMultPhoto = "SELECT * FROM task_img WHERE " +
                        "task_id=?" +
                        " AND task_proc_det_id=?" +
                        " AND task_img_is_online = 1";

                Cursor cMultPhoto = DataSupport.findBySQL(sqlMultPhoto, String.valueOf(item.getTaskId()), String.valueOf(item.getProcDetId()));
                if (cMultPhoto.getCount() > 0 && null != cMultPhoto) {
                    if (cMultPhoto.moveToFirst()) {
                        do {
                            String strUri = AppUtils.PHOTOURL +
                                    userInfo.getUserInfo("com_ename") + "/" +
                                    cMultPhoto.getString(cMultPhoto.getColumnIndex("task_img_year")) + "/" +
                                    cMultPhoto.getString(cMultPhoto.getColumnIndex("task_img_month")) + "/large/" +
                                    cMultPhoto.getString(cMultPhoto.getColumnIndex("task_img_name")) + "." +
                                    cMultPhoto.getString(cMultPhoto.getColumnIndex("task_img_ext"));
                            DebugUtil.d("img url=" + strUri);
                            MultPhotoItems.add(strUri);
                            MultNoteItems.add(cMultPhoto.getString(cMultPhoto.getColumnIndex("task_img_explan")));
                            MultTagItems.add(cMultPhoto.getString(cMultPhoto.getColumnIndex("task_tag_id")));
                        } while (cMultPhoto.moveToNext());
                    }
                    // The preview opens this row's photos, copied now, not what a later bind
                    // leaves in the shared lists.
                    final ArrayList<String> multPhotos = new ArrayList<>(MultPhotoItems);
                    final ArrayList<String> multNotes = new ArrayList<>(MultNoteItems);
                    final ArrayList<String> multTags = new ArrayList<>(MultTagItems);

                    // The preview icon and tap handler are only set when online images exist.
                    vhMultShoot.ivMultPhotoPreview.setImageResource(R.mipmap.action_photo);
                    vhMultShoot.ivMultPhotoPreview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FormUtil.setTaskForm("task_proc_det_id", item.getProcDetId());
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", 1);
                            bundle.putStringArrayList("uri", multPhotos);
                            bundle.putStringArrayList("note", multNotes);
                            bundle.putStringArrayList("tag", multTags);
                            FragmentTransaction ft = fm.beginTransaction();
                            Fragment_AlbumsPreview previewFragment = new Fragment_AlbumsPreview();
                            previewFragment.setArguments(bundle);
                            ft.addToBackStack(null);
                            ft.replace(R.id.checkFrameLayout, previewFragment).commitAllowingStateLoss();
                        }
                    });
                }
                cMultPhoto.close();
                // The undone state also hides the preview icon, so the photos can't be opened from
                // an undone row.
                if (procDetStatus == 0) {
                    vhMultShoot.tvShoot.setTextColor(Color.RED);
                    vhMultShoot.ivMultPhotoPreview.setVisibility(View.GONE);
                    vhMultShoot.tvShoot.setText(context.getResources().getString(R.string.undone));
                }
                break;

            case 6://MATTER_TYPE_EXPIRATION
                c = DBActions.getTaskMatterName(item.getTaskMatterId());
                if (null != c && c.getCount() > 0) {
                    vhExpiration.tvExpirationTitle.setText(c.getString(c.getColumnIndex("task_matter_name")));
                } else {
                    vhExpiration.tvExpirationTitle.setText("");
                }
                if (null != c) c.close();

                String sqlExpiration = "SELECT * FROM product_expiration WHERE " +
                        "task_id=?" +
                        " AND task_proc_det_id=?" +
                        " AND product_expiration_is_online = 1";

                Cursor cursExpiration = DataSupport.findBySQL(sqlExpiration, String.valueOf(item.getTaskId()), String.valueOf(item.getProcDetId()));
                // Any online expiration row for this task and process detail marks the row done;
                // with none, the status container is hidden and the text emptied.
                if (cursExpiration.getCount() != 0) {
                    vhExpiration.tvExpiration.setTextColor(Color.BLACK);
                    vhExpiration.rlExpiration.setVisibility(View.VISIBLE);
                    vhExpiration.tvExpiration.setText(context.getResources().getString(R.string.done));
                } else {
                    vhExpiration.rlExpiration.setVisibility(View.GONE);
                    vhExpiration.tvExpiration.setText("");
                }
                cursExpiration.close();
                // Undone hides the status container even though the label text is set.
                if (procDetStatus == 0) {
                    vhExpiration.tvExpiration.setTextColor(Color.RED);
                    vhExpiration.rlExpiration.setVisibility(View.GONE);
                    vhExpiration.tvExpiration.setText(context.getResources().getString(R.string.undone));
                }
                break;

            case 7://MATTER_TYPE_RECORDER
                c = DBActions.getTaskMatterName(item.getTaskMatterId());
                if (null != c && c.getCount() > 0) {
                    vhRecoder.tvRecoderTitle.setText(c.getString(c.getColumnIndex("task_matter_name")));
                } else {
                    vhRecoder.tvRecoderTitle.setText("");
                }
                if (null != c) c.close();

                // Recorder rows are shown as done without any lookup; only the undone status
                // changes that.
                vhRecoder.rlRecoder.setVisibility(View.VISIBLE);
                vhRecoder.tvRecoder.setTextColor(Color.BLACK);
                vhRecoder.tvRecoder.setText(context.getResources().getString(R.string.done));
                if (procDetStatus == 0) {
                    vhRecoder.tvRecoder.setTextColor(Color.RED);
                    vhRecoder.rlRecoder.setVisibility(View.GONE);
                    vhRecoder.tvRecoder.setText(context.getResources().getString(R.string.undone));
                }
                break;

            case 8://MATTER_TYPE_BA
                c = DBActions.getTaskMatterName(item.getTaskMatterId());
                if (null != c && c.getCount() > 0) {
                    vhBA.tvBATitle.setText(c.getString(c.getColumnIndex("task_matter_name")));
                } else {
                    vhBA.tvBATitle.setText("");
                }
                if (null != c) c.close();
                // BA rows, like recorder rows, are done unless the process detail is undone.
                vhBA.rlBA.setVisibility(View.VISIBLE);
                vhBA.tvBA.setTextColor(Color.BLACK);
                vhBA.tvBA.setText(context.getResources().getString(R.string.done));
                if (procDetStatus == 0) {
                    vhBA.tvBA.setTextColor(Color.RED);
                    vhBA.rlBA.setVisibility(View.GONE);
                    vhBA.tvBA.setText(context.getResources().getString(R.string.undone));
                }
                break;

            case 9://MATTER_TYPE_SHELVES
                c = DBActions.getTaskMatterName(item.getTaskMatterId());
                if (null != c && c.getCount() > 0) {
                    vhShelves.tvShelvesTitle.setText(c.getString(c.getColumnIndex("task_matter_name")));
                } else {
                    vhShelves.tvShelvesTitle.setText("");
                }
                if (null != c) c.close();

                String sqlShelves = "SELECT * FROM product_shelves WHERE " +
                        "task_id=? AND " +
                        "task_proc_det_id=?" +
                        " AND product_shelves_is_online = 1";

                Cursor cursShelves = DataSupport.findBySQL(sqlShelves, String.valueOf(item.getTaskId()), String.valueOf(item.getProcDetId()));
                // Same rule as expiration rows: at least one online shelves row means done,
                // otherwise the status is hidden and emptied.
                if (cursShelves.getCount() != 0) {
                    vhShelves.tvShelves.setTextColor(Color.BLACK);
                    vhShelves.rlShelves.setVisibility(View.VISIBLE);
                    vhShelves.tvShelves.setText(context.getResources().getString(R.string.done));
                } else {
                    vhShelves.rlShelves.setVisibility(View.GONE);
                    vhShelves.tvShelves.setText("");
                }
                cursShelves.close();
                if (procDetStatus == 0) {
                    vhShelves.tvShelves.setTextColor(Color.RED);
                    vhShelves.rlShelves.setVisibility(View.GONE);
                    vhShelves.tvShelves.setText(context.getResources().getString(R.string.undone));
                }
                break;

            case 10:// purchase order
                // Title and status come from the item alone; purchase order rows make no database
                // query.
                vhPurchaseOrder.tvPurchaseOrderTitle.setText(item.getPurchaseOrderAppName());
                vhPurchaseOrder.tvPurchaseOrder.setTextColor(Color.BLACK);
                vhPurchaseOrder.rlPurchaseOrder.setVisibility(View.VISIBLE);
                vhPurchaseOrder.tvPurchaseOrder.setVisibility(View.VISIBLE);
                vhPurchaseOrder.tvPurchaseOrder.setText(context.getResources().getString(R.string.done));
                // Stores the order id and app name on llPurchaseOrder under the tag_id and
                // tag_name keys, so code holding that view can read them back with getTag and the
                // same ids.
                vhPurchaseOrder.llPurchaseOrder.setTag(R.id.tag_id, item.getPurchaseOrderId());
                vhPurchaseOrder.llPurchaseOrder.setTag(R.id.tag_name, item.getPurchaseOrderAppName());
                if (procDetStatus == 0) {
                    vhPurchaseOrder.tvPurchaseOrder.setTextColor(Color.RED);
                    vhPurchaseOrder.tvPurchaseOrder.setVisibility(View.VISIBLE);
                    vhPurchaseOrder.tvPurchaseOrder.setText(context.getResources().getString(R.string.undone));
                }
                break;
        }
        // A type outside 1 to 10 with no recycled view leaves returnView null after both switches.
        // This inflates an expiration layout with its icon hidden, so getView returns a blank row
        // instead of null; a recycled view of such a type is returned unchanged.
        if (returnView == null) {
            ExpirationViewHolder expirationVh;
            expirationVh = new ExpirationViewHolder(returnView = layoutInflater.inflate(R.layout.item_expiration_layout, viewGroup, false));
            expirationVh.ivExpiration.setVisibility(View.GONE);
        }
        if (returnView == null) {
            ShelvesViewHolder shelvesVh;
            shelvesVh = new ShelvesViewHolder(returnView = layoutInflater.inflate(R.layout.item_shelves_layout, viewGroup, false));
            shelvesVh.ivShelves.setVisibility(View.GONE);

        }
        return returnView;
    }

    class PurchaseOrderViewHolder {
        @BindView(R.id.tvPurchaseOrderTitle)
        TextView tvPurchaseOrderTitle;
        @BindView(R.id.tvPurchaseOrder)
        TextView tvPurchaseOrder;
        @BindView(R.id.ivPurchaseOrder)
        ImageView ivPurchaseOrder;
        @BindView(R.id.llPurchaseOrder)
        LinearLayout llPurchaseOrder;
        @BindView(R.id.rlPurchaseOrder)
        RelativeLayout rlPurchaseOrder;

        PurchaseOrderViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Pairs with item_ba_layout for type 8; getView sets the title, the status text and its
     * colour, and rlBA's visibility.
     */
    class BAViewHolder {
        @BindView(R.id.tvBATitle)
        TextView tvBATitle;
        @BindView(R.id.tvBA)
        TextView tvBA;
        @BindView(R.id.ivBA)
        ImageView ivBA;
        @BindView(R.id.llBA)
        LinearLayout llBA;
        @BindView(R.id.rlBA)
        RelativeLayout rlBA;

        BAViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Pairs with item_recoder_layout for type 7; unlike the other status holders it has no
     * LinearLayout binding, so its layout needs only these four ids.
     */
    class RecoderViewHolder {
        @BindView(R.id.tvRecoderTitle)
        TextView tvRecoderTitle;
        @BindView(R.id.tvRecoder)
        TextView tvRecoder;
        @BindView(R.id.ivRecoder)
        ImageView ivRecoder;
        @BindView(R.id.rlRecoder)
        RelativeLayout rlRecoder;

        RecoderViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Pairs with item_shelves_layout for type 9, and is also built by the fallback in getView only
     * to hide ivShelves.
     */
    class ShelvesViewHolder {
        @BindView(R.id.tvShelvesTitle)
        TextView tvShelvesTitle;
        @BindView(R.id.tvShelves)
        TextView tvShelves;
        @BindView(R.id.ivShelves)
        ImageView ivShelves;
        @BindView(R.id.llShelves)
        LinearLayout llShelves;
        @BindView(R.id.rlShelves)
        RelativeLayout rlShelves;

        ShelvesViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Pairs with item_expiration_layout for type 6, and is also built by the fallback in getView
     * for unknown types, which hides ivExpiration.
     */
    class ExpirationViewHolder {
        @BindView(R.id.tvExpirationTitle)
        TextView tvExpirationTitle;
        @BindView(R.id.tvExpiration)
        TextView tvExpiration;
        @BindView(R.id.ivExpiration)
        ImageView ivExpiration;
        @BindView(R.id.llExpiration)
        LinearLayout llExpiration;
        @BindView(R.id.rlExpiration)
        RelativeLayout rlExpiration;

        ExpirationViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Pairs with item_multshoot_layout for type 5; ivMultPhotoPreview carries the preview icon and
     * tap handler, which getView clears on every bind and sets only when online images exist.
     */
    class MultShootViewHolder {
        @BindView(R.id.tvMultShootTitle)
        TextView tvMultShootTitle;
        @BindView(R.id.tvShoot)
        TextView tvShoot;
        @BindView(R.id.ivMultShoot)
        ImageView ivMultShoot;
        @BindView(R.id.llMultShoot)
        LinearLayout llMultShoot;
        @BindView(R.id.ivMultPhotoPreview)
        ImageView ivMultPhotoPreview;

        MultShootViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Pairs with item_survey_layout for type 4; getView toggles tvSurvey's visibility and makes
     * rlSurvey visible when answers exist.
     */
    class SurveyViewHolder {
        @BindView(R.id.tvSurveyTitle)
        TextView tvSurveyTitle;
        @BindView(R.id.tvSurvey)
        TextView tvSurvey;
        @BindView(R.id.ivSurvey)
        ImageView ivSurvey;
        @BindView(R.id.llSurvey)
        LinearLayout llSurvey;
        @BindView(R.id.rlSurvey)
        RelativeLayout rlSurvey;

        SurveyViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Pairs with item_report_layout for type 3; tvReport shows the last message read, or the
     * undone label.
     */
    class ReportViewHolder {
        @BindView(R.id.tvReport)
        TextView tvReport;
        @BindView(R.id.ivReport)
        ImageView ivReport;
        @BindView(R.id.llReport)
        LinearLayout llReport;
        @BindView(R.id.tvReportTitle)
        TextView tvReportTitle;

        ReportViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Pairs with item_punch_layout for type 1; tvPunch shows the check-in store name or the undone
     * label, under the task matter title.
     */
    class PunchViewHolder {
        @BindView(R.id.ivPunch)
        ImageView ivPunch;
        @BindView(R.id.tvPunch)
        TextView tvPunch;
        @BindView(R.id.llPunch)
        LinearLayout llPunch;
        @BindView(R.id.tvPunchTitle)
        TextView tvPunchTitle;

        PunchViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Pairs with item_shoot_layout for type 2; getView fills only tvShootTitle and ivPhotoPreview,
     * the latter getting the preview icon and tap handler on every bind.
     */
    class ShootViewHolder {
        @BindView(R.id.ivPhotoPreview)
        ImageView ivPhotoPreview;
        @BindView(R.id.llShoot)
        LinearLayout llShoot;
        @BindView(R.id.ivShoot)
        ImageView ivShoot;
        @BindView(R.id.tvShoot)
        TextView tvShoot;
        @BindView(R.id.tvShootTitle)
        TextView tvShootTitle;

        ShootViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }
}
