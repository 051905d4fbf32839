/*
 * Shows and saves the report text and optional tag for one task process detail. onCreateView reads
 * task_id, task_proc_det_id, type, myreport and MyReportTagId from the arguments, applies the
 * company colours, fills the tag spinner through loadTags and, for type 1, locks the inputs and
 * hides the confirm button. save replaces the task_message of that task and detail with a new one,
 * marks the detail done and pops the back stack. tagIds holds ids in the same order as the spinner
 * names, so a spinner position indexes it directly.
 */
package com.norvavo.salesking.fragment;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvavo.salesking.R;
import com.norvavo.salesking.database.DBActions;
import com.norvavo.salesking.database.SQLActions;
import com.norvavo.salesking.database.table.task_message;
import com.norvavo.salesking.database.table.task_process_detail;
import com.norvavo.salesking.sharedpreferences.CompanyConfig;
import com.norvavo.salesking.sharedpreferences.CompanyStyle;
import com.norvavo.salesking.utils.AppUtils;
import com.norvavo.salesking.database.dao.DAOFactory;
import com.norvavo.salesking.widegts.CustomButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 回報 (206): the report of one matter, saved as its task_message; type 1 shows it read-only.
 */
public class Fragment_Reciprocation extends BaseFragment {

    private EditText etReport;
    private Spinner spReportTag;
    /**
     * Runs parallel to the spinner entries: index 0 is the empty "no tag" entry, and each later
     * index holds the id of the name at the same spinner position.
     */
    private final List<String> tagIds = new ArrayList<>();
    private int taskId;
    private String taskProcDetId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_reciprocation, container, false);
        // Without arguments an empty Bundle is used, so getInt gives 0 and getString gives null
        // for each key read below.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        taskId = args.getInt("task_id");
        taskProcDetId = args.getString("task_proc_det_id");
        // Only type 1 is read-only; an absent type defaults to 0, which leaves the form editable.
        boolean readOnly = args.getInt("type", 0) == 1;

        CompanyStyle style = new CompanyStyle(getActivity());
        view.findViewById(R.id.rlSubHeader).setBackgroundColor(Color.parseColor(style.getStyle("background_subheader")));
        view.findViewById(R.id.llReportBg).setBackgroundColor(Color.parseColor(style.getStyle("background")));
        ((TextView) view.findViewById(R.id.tvMsgText)).setTextColor(Color.parseColor(style.getStyle("font_color_subheader")));
        etReport = view.findViewById(R.id.etReport);
        spReportTag = view.findViewById(R.id.spReportTag);
        CustomButton btnReportOk = view.findViewById(R.id.btnReportOk);
        setCusBtn(btnReportOk);

        etReport.setText(args.getString("myreport", ""));
        loadTags(args.getString("MyReportTagId"));
        // The tag row is hidden unless com_tag_switch is 1, but the spinner is still filled and
        // preselected. While hidden, save still stores the preselected tag, so an existing tag is
        // kept rather than cleared.
        if (new CompanyConfig(getActivity()).getConfigInt("com_tag_switch") != 1) {
            view.findViewById(R.id.llReportTag).setVisibility(View.GONE);
        }
        if (readOnly) {
            etReport.setEnabled(false);
            spReportTag.setEnabled(false);
            btnReportOk.setVisibility(View.GONE);
        }
        btnReportOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        return view;
    }

    /** The task tags, after an empty first entry; selected is the saved tag id such as ",5," or "5". */
    private void loadTags(String selected) {
        List<String> names = new ArrayList<>();
        names.add("");
        tagIds.add("");
        Cursor c = DBActions.selectTaskTag(0);
        if (c != null) {
            if (c.getCount() > 0 && c.moveToFirst()) {
                do {
                    names.add(c.getString(c.getColumnIndex("task_tag_name")));
                    tagIds.add(c.getString(c.getColumnIndex("task_tag_id")));
                } while (c.moveToNext());
            }
            c.close();
        }
        spReportTag.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, names));
        // Commas are stripped so a stored ",5," matches the plain id "5" in tagIds. Only an index
        // above 0 changes the selection, so a null, empty or unknown id leaves the empty first
        // entry selected.
        String id = selected == null ? "" : selected.replace(",", "").trim();
        if (tagIds.indexOf(id) > 0) spReportTag.setSelection(tagIds.indexOf(id));
    }

    private void save() {
        String content = etReport.getText().toString().trim();
        // Text that is empty or only whitespace shows a notice and saves nothing.
        if (content.isEmpty()) {
            AppUtils.SystemDialog(activity, getString(R.string.notify), getString(R.string.notify_msg_input_report),
                    getString(R.string.public_confirm), null, "", null);
            return;
        }
        String tag = tagIds.get(spReportTag.getSelectedItemPosition());
        // Deleting the old rows first leaves one message per task and detail, because each save
        // inserts a fresh row.
        SQLActions.deleteAll(task_message.class, "task_id = ? AND task_proc_det_id = ?", String.valueOf(taskId), taskProcDetId);
        task_message msg = new task_message();
        msg.setTask_msg_id(DAOFactory.nextTempId("task_message.task_msg_id"));
        msg.setTask_id(taskId);
        // taskProcDetId stays text for the queries but is stored as an int here; a value that is
        // not a number throws NumberFormatException.
        msg.setTask_proc_det_id(Integer.parseInt(taskProcDetId));
        msg.setTask_msg_content(content);
        // A chosen tag is wrapped as ",5,", the form loadTags strips again; with no tag an empty
        // string is stored.
        msg.setTask_tag_id(tag.isEmpty() ? "" : "," + tag + ",");
        msg.save();

        // Sets task_isdone to 1 on the task_process_detail rows with this id, once the message has
        // been saved.
        task_process_detail detail = new task_process_detail();
        detail.setTask_isdone(1);
        detail.updateAll("task_proc_det_id = ?", taskProcDetId);
        // Leaves the screen only after both writes have run.
        fm.popBackStack();
    }
}
