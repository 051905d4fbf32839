/*
 * Shows the stored product stock as a two-line list along with the latest stock date. onCreate
 * fills the list from the database through refreshUpdateDate before it starts a download, so
 * stored rows appear even when offline. download starts GetProductInstockAPI with com_ename and
 * user_id from UserInfo. Each refresh hands the adapter a new cursor, and onDestroy releases the
 * last one.
 */
package com.norvavo.salesking.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.norvavo.salesking.R;
import com.norvavo.salesking.api.GetProductInstockAPI;
import com.norvavo.salesking.sharedpreferences.UserInfo;
import com.norvavo.salesking.widegts.CustomButton;

import org.litepal.crud.DataSupport;

/**
 * 產品庫存: the stock GetProductInstockAPI stores, a row a product at a store, and the date of
 * that stock. Opening the screen (or the update button) downloads it again when online.
 */
public class ProductSerchActivity extends InitActivity {

    /**
     * The id is aliased to _id because CursorAdapter needs that column. LEFT JOINs keep stock rows
     * whose product or store is unknown: the product id then stands in for the name, and the store
     * name becomes empty. The stock column reads as store name, two spaces, then the count.
     */
    private static final String SQL_STOCK = "SELECT i.id AS _id, IFNULL(p.product_name, i.product_id) AS product,"
            + " IFNULL(s.ch_store_name, '') || '  ' || i.product_instock_count AS stock FROM product_instock i"
            + " LEFT JOIN product p ON p.product_id = i.product_id"
            + " LEFT JOIN channel_store s ON s.ch_store_id = i.ch_store_id"
            + " WHERE i.product_instock_is_del = 0 ORDER BY s.ch_store_name, p.product_name";

    private SimpleCursorAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_product_search, content_frame, true);
        setPlainScreen("com_product_info_switch", getString(R.string.product_search));
        setCusBtn((CustomButton) findViewById(R.id.btnDownload));
        // Created without a cursor; refreshUpdateDate supplies it. The product goes to the first
        // line and the stock to the second.
        adapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, null,
                new String[]{"product", "stock"}, new int[]{android.R.id.text1, android.R.id.text2}, 0);
        ((ListView) findViewById(R.id.lvProductStock)).setAdapter(adapter);
        findViewById(R.id.btnDownload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download();
            }
        });
        refreshUpdateDate();
        // Called after the stored rows are shown; offline, it shows the network dialog and returns
        // without a request.
        download();
    }

    private void download() {
        if (!checkNetworkStatus(this)) {
            showDialog(activity);
            return;
        }
        UserInfo userInfo = new UserInfo(this);
        new GetProductInstockAPI(this, userInfo.getUserInfo("com_ename"), userInfo.getUserInfo("user_id")).execute();
    }

    /**
     * Lists the stored stock again and shows the latest stock date.
     */
    public void refreshUpdateDate() {
        Cursor date = DataSupport.findBySQL("SELECT MAX(product_instock_date) FROM product_instock"
                + " WHERE product_instock_is_del = 0");
        // MAX over no matching rows yields one NULL row, which is shown as "-".
        date.moveToFirst();
        ((TextView) findViewById(R.id.tvUpdateDate)).setText(getString(R.string.product_search_update,
                date.isNull(0) ? "-" : date.getString(0)));
        date.close();
        // changeCursor closes the cursor it replaces, so repeated refreshes leave no cursor open.
        adapter.changeCursor(DataSupport.findBySQL(SQL_STOCK));
    }

    @Override
    protected void onDestroy() {
        // Releases and closes the list's last cursor before the activity is destroyed.
        adapter.changeCursor(null);
        super.onDestroy();
    }
}
