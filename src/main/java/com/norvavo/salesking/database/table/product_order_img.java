/*
 * LitePal entity for one photo linked to a product order and an order detail. It holds the file
 * name, extension, EXIF text, URI, year and month, selected date, created and edited stamps, a
 * returnfrom code and an upload marker. Callers fill it through setters and read back only the
 * URI.
 */
package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

public class product_order_img extends DataSupport {
    /**
     * ProductOrderImgModel.getMinProductOrderImgId scans this column. With -7 as the smallest
     * stored value, it returns -8 for the next unsaved photo.
     */
    private int product_order_img_id;
    private int product_order_id;
    private int product_order_detail_id;
    private String product_order_img_name;
    private String product_order_img_ext;
    private String product_order_img_exif;
    private String product_order_img_uri;
    private String product_order_img_year;
    private String product_order_img_month;
    private String product_order_img_selected_date;
    /**
     * The deletion flag has no setter, so a newly built object holds 0 here.
     */
    private int product_order_img_is_del;
    private String product_order_img_created_date;
    private int product_order_img_created_user;
    private String product_order_img_edited_date;
    private int product_order_img_edited_user;
    /**
     * This is an int code set through setReturnfrom; its values are not interpreted anywhere in
     * this class.
     */
    private int returnfrom;
    /**
     * This is written only through setUpload and never read here.
     */
    private int upload;

    public void setProduct_order_img_id(int product_order_img_id) {
        this.product_order_img_id = product_order_img_id;
    }

    public void setProduct_order_id(int product_order_id) {
        this.product_order_id = product_order_id;
    }

    public void setProduct_order_detail_id(int product_order_detail_id) {
        this.product_order_detail_id = product_order_detail_id;
    }

    public void setProduct_order_img_name(String product_order_img_name) {
        this.product_order_img_name = product_order_img_name;
    }

    public void setProduct_order_img_ext(String product_order_img_ext) {
        this.product_order_img_ext = product_order_img_ext;
    }

    public void setProduct_order_img_exif(String product_order_img_exif) {
        this.product_order_img_exif = product_order_img_exif;
    }

    /**
     * The URI is the only field with a getter.
     */
    public String getProduct_order_img_uri() {
        return product_order_img_uri;
    }

    public void setProduct_order_img_uri(String product_order_img_uri) {
        this.product_order_img_uri = product_order_img_uri;
    }

    public void setProduct_order_img_year(String product_order_img_year) {
        this.product_order_img_year = product_order_img_year;
    }

    public void setProduct_order_img_month(String product_order_img_month) {
        this.product_order_img_month = product_order_img_month;
    }

    public void setProduct_order_img_selected_date(String product_order_img_selected_date) {
        this.product_order_img_selected_date = product_order_img_selected_date;
    }

    public void setProduct_order_img_created_date(String product_order_img_created_date) {
        this.product_order_img_created_date = product_order_img_created_date;
    }

    public void setProduct_order_img_created_user(int product_order_img_created_user) {
        this.product_order_img_created_user = product_order_img_created_user;
    }

    public void setProduct_order_img_edited_date(String product_order_img_edited_date) {
        this.product_order_img_edited_date = product_order_img_edited_date;
    }

    public void setProduct_order_img_edited_user(int product_order_img_edited_user) {
        this.product_order_img_edited_user = product_order_img_edited_user;
    }

    public void setReturnfrom(int returnfrom) {
        this.returnfrom = returnfrom;
    }

    public void setUpload(int upload) {
        this.upload = upload;
    }
}
