/*
 * buildRows lists the undeleted commodities of the purchase order named in the intent, joined to
 * product names. Each count is prefilled from a saved commodity_answer. save requires every count,
 * removes this task step's rows whose commodity_answer_is_online is 0, and writes one row per
 * commodity.
 */
package com.norvavo.salesking.activity;

import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import com.norvavo.salesking.R;
import com.norvavo.salesking.database.SQLActions;
import com.norvavo.salesking.database.table.commodity_answer;
import com.norvavo.salesking.database.dao.DAOFactory;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * 建議訂購單: a quantity for every commodity (a product) of the purchase order, saved as
 * commodity_answer rows; the matter is done when each commodity has one. type 1 shows the saved
 * quantities only.
 */
public class PurchaseOrderActivity extends ProductMatterActivity {

    /**
     * The purchase_order_id extra as a string, used in the query and parsed to an int in save.
     */
    private String purchaseOrderId;
    /**
     * Parallel lists in commodity_id order: productIds[i] belongs to the input counts[i].
     */
    private final List<Integer> productIds = new ArrayList<>();
    private final List<EditText> counts = new ArrayList<>();

    @Override
    protected boolean isReadOnly(Intent intent) {
        return intent.getIntExtra("type", 0) == 1;
    }

    @Override
    protected void buildRows() {
        setTitleText(R.string.purchase_order_title);
        purchaseOrderId = String.valueOf(getIntent().getStringExtra("purchase_order_id"));
        Cursor c = DataSupport.findBySQL("SELECT c.commodity_id, p.product_name FROM purchase_order_commodity c"
                + " LEFT JOIN product p ON p.product_id = c.commodity_id"
                + " WHERE c.purchase_order_id = ? AND c.purchase_order_commodity_is_del = 0 ORDER BY c.commodity_id", purchaseOrderId);
        while (c.moveToNext()) {
            int productId = c.getInt(0);
            // The saved count is matched by task, process detail and product, so reopening the
            // step shows the earlier quantities.
            commodity_answer saved = DataSupport.where("task_id = ? AND task_proc_det_id = ? AND product_id = ?",
                    String.valueOf(taskId), taskProcDetId, String.valueOf(productId)).findFirst(commodity_answer.class);
            productIds.add(productId);
            counts.add(addInput(addRow(c.getString(1)), R.string.purchase_order_count, true,
                    saved != null ? String.valueOf(saved.getCommodity_answer_count()) : ""));
        }
        c.close();
    }

    @Override
    protected boolean save() {
        // One empty count shows the message and stops before anything is deleted.
        for (EditText count : counts) {
            if (count.getText().toString().isEmpty()) {
                showMessage(R.string.notify_msg_input_matter);
                return false;
            }
        }
        // Only rows with commodity_answer_is_online 0 are removed before the rewrite; rows with
        // any other value stay.
        SQLActions.deleteAll(commodity_answer.class, "task_id = ? AND task_proc_det_id = ? AND commodity_answer_is_online = 0",
                String.valueOf(taskId), taskProcDetId);
        for (int i = 0; i < productIds.size(); i++) {
            commodity_answer row = new commodity_answer();
            // Each new row takes its id from DAOFactory.nextTempId under the commodity_answer key.
            row.setCommodity_answer_id(DAOFactory.nextTempId("commodity_answer.commodity_answer_id"));
            row.setTask_id(taskId);
            row.setTask_proc_det_id(Integer.parseInt(taskProcDetId));
            row.setPurchase_order_id(Integer.parseInt(purchaseOrderId));
            row.setProduct_id(productIds.get(i));
            row.setCommodity_answer_count(Integer.parseInt(counts.get(i).getText().toString()));
            row.save();
        }
        return true;
    }
}
