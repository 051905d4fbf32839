/*
 * Plain screen set up only by its dashboard key and icon.
 */
package com.norvavo.salesking.activity;

import com.norvavo.salesking.R;

/** 名片上傳: plain screen. */
public class AddCardActivity extends PlainScreenActivity {

    public AddCardActivity() {
        super("com_business_card_upload_switch", R.mipmap.btn_addcard);
    }
}
