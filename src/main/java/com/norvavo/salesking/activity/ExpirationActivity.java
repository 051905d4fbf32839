/*
 * Shows one date field per task product, prefilled from its saved undeleted row, and replaces
 * those rows on save. products and dates are parallel lists indexed together. A date field opens a
 * date picker instead of the keyboard.
 */
package com.norvavo.salesking.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.norvavo.salesking.R;
import com.norvavo.salesking.database.SQLActions;
import com.norvavo.salesking.database.table.product;
import com.norvavo.salesking.database.table.product_expiration;
import com.norvavo.salesking.utils.DialogUtil;
import com.norvavo.salesking.database.dao.DAOFactory;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * 庫存效期: an expiry date per product of the task, saved as product_expiration rows; type 2 shows
 * the saved dates only.
 */
public class ExpirationActivity extends ProductMatterActivity {

    private final List<product> products = new ArrayList<>();
    private final List<EditText> dates = new ArrayList<>();

    @Override
    protected boolean isReadOnly(Intent intent) {
        return intent.getIntExtra("type", 0) == 2;
    }

    @Override
    protected void buildRows() {
        setTitleText(R.string.expiration_title);
        for (product p : taskProducts()) {
            // Only a row for this task, process detail and product that is not deleted prefills
            // the field.
            product_expiration saved = DataSupport.where("task_id = ? AND task_proc_det_id = ? AND product_id = ? AND product_expiration_is_del = 0",
                    String.valueOf(taskId), taskProcDetId, String.valueOf(p.getProduct_id())).findFirst(product_expiration.class);
            final EditText date = addInput(addRow(p.getProduct_name()), R.string.expiration_date, false,
                    saved != null ? saved.getProduct_expiration_expiration_date() : "");
            date.setFocusable(false);
            date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.showDateDialog(ExpirationActivity.this, date, null);
                }
            });
            products.add(p);
            dates.add(date);
        }
    }

    @Override
    protected boolean save() {
        // Saving needs at least one filled date; if every field is empty, a notice is shown and
        // false is returned.
        boolean any = false;
        for (EditText date : dates) {
            any |= !date.getText().toString().isEmpty();
        }
        if (!any) {
            showMessage(R.string.notify_msg_input_matter);
            return false;
        }
        // All rows for this task and detail are deleted first, then one row is inserted per filled
        // date, so a cleared date leaves no row; taskProcDetId must be numeric or parseInt throws.
        SQLActions.deleteExpiration(taskId, Integer.parseInt(taskProcDetId));
        for (int i = 0; i < products.size(); i++) {
            String date = dates.get(i).getText().toString();
            if (date.isEmpty()) continue;
            product_expiration row = new product_expiration();
            // The new row takes a temporary id from DAOFactory.
            row.setProduct_expiration_id(DAOFactory.nextTempId("product_expiration.product_expiration_id"));
            row.setTask_id(taskId);
            row.setTask_proc_det_id(Integer.parseInt(taskProcDetId));
            row.setProduct_id(products.get(i).getProduct_id());
            row.setProduct_expiration_expiration_date(date);
            row.save();
        }
        return true;
    }
}
