package com.norvavo.salesking.widegts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 子標題列上的按鈕 (add customer on the nearby screen).
 */
public class SaleskingButton extends Button {

    public SaleskingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
