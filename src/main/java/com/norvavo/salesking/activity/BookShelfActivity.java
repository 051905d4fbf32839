/*
 * Plain screen set up only by its dashboard key and icon.
 */
package com.norvavo.salesking.activity;

import com.norvavo.salesking.R;

/** 電子書庫: plain screen. */
public class BookShelfActivity extends PlainScreenActivity {

    public BookShelfActivity() {
        super("com_ebook_switch", R.mipmap.icn_ebook);
    }
}
