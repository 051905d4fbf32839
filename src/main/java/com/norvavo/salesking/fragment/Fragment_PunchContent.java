/*
 * Shows a store's name and address and the distance from the passed-in position to the store, and
 * unless "type" is 1 lets the user check in there. onCreateView works out distance and inArea,
 * which checkIn reads later, so a check-in relies on the editable path of onCreateView having run.
 * checkIn may refuse an out-of-area check-in, depending on company config. Otherwise it replaces
 * any earlier check-in for the same task and process detail, marks that detail done and records
 * the new check-in id in the task form. It then leaves by popping the back stack twice.
 */
package com.norvavo.salesking.fragment;

import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvavo.salesking.R;
import com.norvavo.salesking.database.SQLActions;
import com.norvavo.salesking.database.dao.DAOFactory;
import com.norvavo.salesking.database.table.task_checkin;
import com.norvavo.salesking.database.table.task_process_detail;
import com.norvavo.salesking.sharedpreferences.CompanyConfig;
import com.norvavo.salesking.sharedpreferences.CompanyStyle;
import com.norvavo.salesking.sharedpreferences.UserInfo;
import com.norvavo.salesking.utils.AppUtils;
import com.norvavo.salesking.utils.DateUtils;
import com.norvavo.salesking.utils.FormUtil;
import com.norvavo.salesking.widegts.CustomButton;

import java.util.List;

/**
 * 打卡內容 (203): the chosen store against the current position, its distance and whether that is
 * inside the allowed area; check-in saves task_checkin and marks the matter done. With type 1 it
 * only shows the saved check-in.
 */
public class Fragment_PunchContent extends BaseFragment {

    /**
     * Kept as a field because checkIn later reads ch_store_id, lat and lng from it.
     */
    private Bundle args;
    private String taskId;
    private String taskProcDetId;
    /**
     * Set only on the editable path; rounded metres from the current position to the store.
     */
    private int distance;
    /**
     * True when the company sets no limit or the distance is within it; checkIn uses it to decide
     * whether to block.
     */
    private boolean inArea;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_punchcontent, container, false);
        args = getArguments() != null ? getArguments() : new Bundle();
        boolean readOnly = args.getInt("type", 0) == 1;
        // The read-only caller supplies the task id under "taskID", the editable one under
        // "task_id".
        taskId = readOnly ? args.getString("taskID") : args.getString("task_id");
        taskProcDetId = args.getString("task_proc_det_id");

        CompanyStyle style = new CompanyStyle(getActivity());
        view.findViewById(R.id.rlSubHeader).setBackgroundColor(Color.parseColor(style.getStyle("background_subheader")));
        view.findViewById(R.id.llPunchContentBg).setBackgroundColor(Color.parseColor(style.getStyle("background")));
        TextView tvTitle = view.findViewById(R.id.tvMsgText);
        tvTitle.setTextColor(Color.parseColor(style.getStyle("font_color_subheader")));
        tvTitle.setText(args.getString("ch_name"));
        ((TextView) view.findViewById(R.id.tvPunchStore)).setText(args.getString("ch_store_name"));
        ((TextView) view.findViewById(R.id.tvPunchAddress)).setText(args.getString("ch_store_address"));
        TextView tvDistance = view.findViewById(R.id.tvPunchDistance);
        CustomButton btnPunch = view.findViewById(R.id.btnPunch);
        setCusBtn(btnPunch);

        if (readOnly) {
            btnPunch.setVisibility(View.GONE);
            // Shows the distance of the first saved check-in; with none saved the distance text
            // keeps its layout default.
            List<task_checkin> saved = SQLActions.selectCheckin("task_id = ? AND task_proc_det_id = ?", taskId, taskProcDetId);
            if (saved.size() > 0) {
                tvDistance.setText(getString(R.string.punch_distance, saved.get(0).getTask_chk_distance()));
            }
            return view;
        }

        float[] meters = new float[1];
        // The current position arrives as strings defaulting to "0", the store's as doubles;
        // distanceBetween writes the result in metres into meters[0].
        Location.distanceBetween(Double.parseDouble(args.getString("lat", "0")), Double.parseDouble(args.getString("lng", "0")),
                args.getDouble("ch_store_lat"), args.getDouble("ch_store_lng"), meters);
        // Rounded to whole metres, e.g. 149.6 m becomes 150.
        distance = Math.round(meters[0]);
        int allowed = new CompanyConfig(getActivity()).getConfigInt("com_checkin_distance");
        // A limit of 0 or less means any distance counts as in area; e.g. a limit of 100 with a
        // distance of 150 gives out of area.
        inArea = allowed <= 0 || distance <= allowed;
        tvDistance.setText(getString(R.string.punch_distance, distance) + "  "
                + getString(inArea ? R.string.punch_in_area : R.string.punch_out_of_area));
        btnPunch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkIn();
            }
        });
        return view;
    }

    private void checkIn() {
        // Out-of-area check-ins are blocked only when the force switch is 1; otherwise they go
        // through and are still saved with is_success 1.
        if (!inArea && new CompanyConfig(getActivity()).getConfigInt("com_force_checkin_in_area_switch") == 1) {
            AppUtils.SystemDialog(activity, getString(R.string.notify), getString(R.string.punch_out_of_area),
                    getString(R.string.public_confirm), null, "", null);
            return;
        }
        int userId = Integer.parseInt(new UserInfo(getActivity()).getUserInfo("user_id"));
        // Removing earlier rows first keeps a single check-in per task and process detail.
        SQLActions.deleteAll(task_checkin.class, "task_id = ? AND task_proc_det_id = ?", taskId, taskProcDetId);
        // The same id is written into the task form below, tying the form to this check-in.
        int chkId = DAOFactory.getTaskCheckinModel().newTempId();
        task_checkin checkin = new task_checkin();
        checkin.setTask_chk_id(chkId);
        checkin.setTask_id(Integer.parseInt(taskId));
        checkin.setTask_proc_det_id(Integer.parseInt(taskProcDetId));
        checkin.setCh_store_id(Integer.parseInt(args.getString("ch_store_id", "0")));
        // Stored as "lat,lng" from the raw argument strings, not from the parsed values.
        checkin.setTask_chk_current_coord(args.getString("lat") + "," + args.getString("lng"));
        checkin.setTask_chk_distance(distance);
        checkin.setTask_chk_type(0);
        checkin.setTask_chk_is_success(1);
        checkin.setTask_chk_created_date(DateUtils.getDateTime());
        checkin.setTask_chk_created_user(userId);
        checkin.setTask_chk_edited_date(DateUtils.getDateTime());
        checkin.setTask_chk_edited_user(userId);
        checkin.save();

        task_process_detail detail = new task_process_detail();
        detail.setTask_isdone(1);
        // Only task_isdone is set on this object, and updateAll applies it to the process detail
        // row with this id.
        detail.updateAll("task_proc_det_id = ?", taskProcDetId);
        FormUtil.setTaskForm("task_chk_id", String.valueOf(chkId));

        // Back past the store list (202) to the task.
        fm.popBackStack();
        fm.popBackStack();
    }
}
