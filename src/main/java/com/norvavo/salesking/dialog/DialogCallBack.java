package com.norvavo.salesking.dialog;

/**
 * 選單選取後的回呼; the picked id is in the target view's R.id.tag_id tag.
 */
public interface DialogCallBack {
    void getId();
}
