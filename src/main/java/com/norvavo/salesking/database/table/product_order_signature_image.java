/*
 * Maps one signature image row to a LitePal table; code outside can change only the upload value,
 * so every other field comes from stored rows.
 */
package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

public class product_order_signature_image extends DataSupport {
    private int product_order_signature_image_id;
    private String product_order_signature_image_name;
    private String product_order_signature_image_uri;
    private int product_order_signature_image_is_del;
    private int upload;

    public void setUpload(int upload) {
        this.upload = upload;
    }
}
