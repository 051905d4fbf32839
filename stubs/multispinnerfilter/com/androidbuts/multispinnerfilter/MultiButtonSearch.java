// Stand-in for com.androidbuts.multispinnerfilter.MultiButtonSearch (the library is not served):
// a button that opens the multi-select dialog and then shows the selected names.
package com.androidbuts.multispinnerfilter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import java.util.List;

public class MultiButtonSearch extends Button {
    private final MultiSelect select;

    public MultiButtonSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        final CharSequence label = getText();
        select = new MultiSelect(context, new MultiSelect.Display() {
            @Override
            public void showText(String text) {
                setText(text.isEmpty() ? label : text);
            }
        });
    }

    /** As MultiSpinnerSearch.setItems. */
    public void setItems(List<KeyPairBoolData> items, List<KeyPairBoolData> closeItems, int position, SpinnerListener listener) {
        select.setItems(items, closeItems, position, listener);
    }

    public void setCancelable(boolean cancelable) {
        select.setCancelable(cancelable);
    }

    public void updateItems(List<KeyPairBoolData> items) {
        select.update(items);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        select.show();
        return true;
    }
}
