/*
 * Hosts one product-matter form. onCreate reads task_id, task_proc_det_id and the read-only flag
 * from the intent and inflates the shared layout. It then calls the subclass's buildRows, which
 * fills llProductRows through taskProducts, addRow and addInput. The OK button calls the
 * subclass's save; only when that returns true is the process detail marked done and the screen
 * closed. The fields are set before buildRows runs, so subclasses can use them there.
 */
package com.norvavo.salesking.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavo.salesking.R;
import com.norvavo.salesking.database.table.product;
import com.norvavo.salesking.database.table.task;
import com.norvavo.salesking.database.table.task_process_detail;
import com.norvavo.salesking.utils.AppUtils;
import com.norvavo.salesking.widegts.CustomButton;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The screen shared by the product matters (expiry, shelves, purchase order): one row of inputs per
 * product, saved into the matter's table for this task and process detail.
 */
public abstract class ProductMatterActivity extends InitActivity {

    /**
     * Read from the intent before buildRows runs; task_id is 0 when the extra is absent.
     */
    protected int taskId;
    protected String taskProcDetId;
    /**
     * Set once in onCreate from isReadOnly; when true, OK is hidden and addInput disables every
     * input it makes.
     */
    protected boolean readOnly;
    private LinearLayout llProductRows;

    /** Whether the extras ask for the saved rows only. */
    protected abstract boolean isReadOnly(Intent intent);

    /**
     * Called last in onCreate, after the fields and llProductRows are ready, to add one row per
     * product through addRow and addInput.
     */
    protected abstract void buildRows();

    /** Saves the inputs, or shows why not and returns false. */
    protected abstract boolean save();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_product_matter, content_frame);
        taskId = getIntent().getIntExtra("task_id", 0);
        taskProcDetId = getIntent().getStringExtra("task_proc_det_id");
        readOnly = isReadOnly(getIntent());

        setPlainScreen("", "");
        showTimeMsg();
        llProductRows = findViewById(R.id.llProductRows);
        CustomButton btnOk = findViewById(R.id.btnMatterOk);
        CustomButton btnCancel = findViewById(R.id.btnMatterCancel);
        setCusBtn(btnOk);
        setCusBtn(btnCancel);
        btnOk.setVisibility(readOnly ? View.GONE : View.VISIBLE);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A false save leaves the screen open with its message. A true one sets
                // task_isdone 1 on each task_process_detail row with this task_proc_det_id, then
                // closes.
                if (save()) {
                    task_process_detail detail = new task_process_detail();
                    detail.setTask_isdone(1);
                    detail.updateAll("task_proc_det_id = ?", taskProcDetId);
                    finish();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs after llProductRows is looked up, since addRow adds into it.
        buildRows();
    }

    protected void setTitleText(int title) {
        ((TextView) findViewById(R.id.tvMsgText)).setText(title);
    }

    /** The task's products (task_product_ids ",5,9,"), or every product when it names none. */
    protected List<product> taskProducts() {
        task t = DataSupport.where("task_id = ?", String.valueOf(taskId)).findFirst(task.class);
        // Example: ",5,9," splits into "", "5", "9"; the empty piece matches no product id, so
        // products 5 and 9 are chosen. A missing task or a null id list gives no ids.
        List<String> ids = Arrays.asList(t != null && t.getTask_product_ids() != null ? t.getTask_product_ids().split(",") : new String[0]);
        List<product> all = DataSupport.where("product_is_del = 0").find(product.class);
        List<product> chosen = new ArrayList<>();
        for (product p : all) {
            if (ids.contains(String.valueOf(p.getProduct_id()))) chosen.add(p);
        }
        // When nothing matches, for example an empty list or ids of deleted products, every
        // undeleted product is used instead.
        return chosen.isEmpty() ? all : chosen;
    }

    /** A titled row for one product, to which the inputs are added. */
    protected LinearLayout addRow(String name) {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(name);
        row.addView(title);
        llProductRows.addView(row);
        return row;
    }

    /**
     * Adds an input under the row's title, prefilled with value (a saved answer or ""). number
     * limits input to digits, and the input is disabled in read-only mode.
     */
    protected EditText addInput(LinearLayout row, int hint, boolean number, String value) {
        EditText input = new EditText(this);
        input.setHint(hint);
        if (number) input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setText(value);
        input.setEnabled(!readOnly);
        row.addView(input);
        return input;
    }

    protected void showMessage(int message) {
        AppUtils.SystemDialog(this, getString(R.string.notify), getString(message), getString(R.string.public_confirm), null, "", null);
    }
}
