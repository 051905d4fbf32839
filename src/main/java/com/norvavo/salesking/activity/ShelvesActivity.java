/*
 * buildRows adds a count and a remark input for each product of the task, prefilled from an
 * undeleted saved product_shelves row. save needs at least one count. It clears the task step's
 * shelves through SQLActions.deleteShelves, then writes a row for each product that has a count.
 */
package com.norvavo.salesking.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.norvavo.salesking.R;
import com.norvavo.salesking.database.SQLActions;
import com.norvavo.salesking.database.table.product;
import com.norvavo.salesking.database.table.product_shelves;
import com.norvavo.salesking.database.dao.DAOFactory;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * 陳列架 / 排面調查: the facings count and a remark per product of the task, saved as
 * product_shelves rows; type 2 shows the saved rows only.
 */
public class ShelvesActivity extends ProductMatterActivity {

    /**
     * Parallel lists: products[i] owns counts[i] and remarks[i], in taskProducts order.
     */
    private final List<product> products = new ArrayList<>();
    private final List<EditText> counts = new ArrayList<>();
    private final List<EditText> remarks = new ArrayList<>();

    @Override
    protected boolean isReadOnly(Intent intent) {
        return intent.getIntExtra("type", 0) == 2;
    }

    @Override
    protected void buildRows() {
        setTitleText(R.string.shelves_title);
        for (product p : taskProducts()) {
            // Deleted rows are skipped, so a product whose row was deleted starts empty.
            product_shelves saved = DataSupport.where("task_id = ? AND task_proc_det_id = ? AND product_id = ? AND product_shelves_is_del = 0",
                    String.valueOf(taskId), taskProcDetId, String.valueOf(p.getProduct_id())).findFirst(product_shelves.class);
            LinearLayout row = addRow(p.getProduct_name());
            counts.add(addInput(row, R.string.shelves_count, true, saved != null ? String.valueOf(saved.getProduct_shelves_count()) : ""));
            remarks.add(addInput(row, R.string.shelves_remark, false, saved != null ? saved.getProduct_shelves_remark() : ""));
            products.add(p);
        }
    }

    @Override
    protected boolean save() {
        // One filled count is enough. Example: three products with counts "", "4", "" pass, and
        // only the second is saved.
        boolean any = false;
        for (EditText count : counts) {
            any |= !count.getText().toString().isEmpty();
        }
        if (!any) {
            showMessage(R.string.notify_msg_input_matter);
            return false;
        }
        // Runs only after the check, so a refused save leaves the stored rows untouched.
        SQLActions.deleteShelves(taskId, Integer.parseInt(taskProcDetId));
        for (int i = 0; i < products.size(); i++) {
            String count = counts.get(i).getText().toString();
            // A product with a remark but no count gets no row, so its remark is dropped.
            if (count.isEmpty()) continue;
            product_shelves row = new product_shelves();
            row.setProduct_shelves_id(DAOFactory.nextTempId("product_shelves.product_shelves_id"));
            row.setTask_id(taskId);
            row.setTask_proc_det_id(Integer.parseInt(taskProcDetId));
            row.setProduct_id(products.get(i).getProduct_id());
            row.setProduct_shelves_count(Integer.parseInt(count));
            row.setProduct_shelves_remark(remarks.get(i).getText().toString());
            row.save();
        }
        return true;
    }
}
