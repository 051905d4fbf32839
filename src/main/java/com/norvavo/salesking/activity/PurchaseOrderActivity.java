package com.norvavo.salesking.activity;

import android.content.Intent;
import android.widget.EditText;

import com.norvavo.salesking.R;
import com.norvavo.salesking.database.SQLActions;
import com.norvavo.salesking.database.table.commodity_answer;
import com.norvavo.salesking.database.table.purchase_order_commodity;
import com.norvavo.salesking.utils.TempIdUtils;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * 建議訂購單: a quantity for every commodity of the purchase order, saved as commodity_answer rows
 * (the matter is done when each commodity has one); type 1 shows the saved quantities only.
 */
public class PurchaseOrderActivity extends ProductMatterActivity {

    private final List<purchase_order_commodity> commodities = new ArrayList<>();
    private final List<EditText> counts = new ArrayList<>();

    @Override
    protected boolean isReadOnly(Intent intent) {
        return intent.getIntExtra("type", 0) == 1;
    }

    @Override
    protected void buildRows() {
        setTitleText(R.string.purchase_order_title);
        commodities.addAll(DataSupport.where("purchase_order_id = ? AND purchase_order_commodity_is_del = 0",
                String.valueOf(getIntent().getStringExtra("purchase_order_id"))).find(purchase_order_commodity.class));
        for (purchase_order_commodity c : commodities) {
            commodity_answer saved = DataSupport.where("task_id = ? AND task_proc_det_id = ? AND commodity_id = ?",
                    String.valueOf(taskId), taskProcDetId, String.valueOf(c.getCommodity_id())).findFirst(commodity_answer.class);
            counts.add(addInput(addRow(c.getCommodity_name()), R.string.purchase_order_count, true,
                    saved != null ? String.valueOf(saved.getCommodity_answer_count()) : ""));
        }
    }

    @Override
    protected boolean save() {
        for (EditText count : counts) {
            if (count.getText().toString().isEmpty()) {
                showMessage(R.string.notify_msg_input_matter);
                return false;
            }
        }
        SQLActions.deleteAll(commodity_answer.class, "task_id = ? AND task_proc_det_id = ? AND commodity_answer_is_online = 0",
                String.valueOf(taskId), taskProcDetId);
        for (int i = 0; i < commodities.size(); i++) {
            commodity_answer row = new commodity_answer();
            row.setCommodity_answer_id(TempIdUtils.next("commodity_answer", "commodity_answer_id"));
            row.setTask_id(taskId);
            row.setTask_proc_det_id(Integer.parseInt(taskProcDetId));
            row.setCommodity_id(commodities.get(i).getCommodity_id());
            row.setCommodity_answer_count(Integer.parseInt(counts.get(i).getText().toString()));
            row.save();
        }
        return true;
    }
}
