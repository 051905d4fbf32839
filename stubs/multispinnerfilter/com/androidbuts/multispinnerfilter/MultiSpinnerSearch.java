// Stand-in for com.androidbuts.multispinnerfilter.MultiSpinnerSearch (the library is not served):
// a spinner that shows the selected names and, when tapped, a searchable multi-select dialog.
package com.androidbuts.multispinnerfilter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

public class MultiSpinnerSearch extends Spinner {
    public interface LimitExceedListener {
        void onLimitListener(KeyPairBoolData data);
    }

    private final MultiSelect select;

    public MultiSpinnerSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        select = new MultiSelect(context, new MultiSelect.Display() {
            @Override
            public void showText(String text) {
                // A new adapter also makes the spinner report a selection to its OnItemSelectedListener.
                CharSequence shown = text.isEmpty() && getPrompt() != null ? getPrompt() : text;
                setAdapter(new ArrayAdapter<CharSequence>(getContext(), android.R.layout.simple_spinner_item,
                        new CharSequence[]{shown}));
            }
        });
    }

    /**
     * items is the live list the dialog edits; closeItems, a parallel list of separate entries,
     * keeps the last confirmed state that a cancelled dialog returns to. Both are kept by reference.
     */
    public void setItems(List<KeyPairBoolData> items, List<KeyPairBoolData> closeItems, int position, SpinnerListener listener) {
        select.setItems(items, closeItems, position, listener);
    }

    public void setLimit(int limit, LimitExceedListener listener) {
        select.setLimit(limit, listener);
    }

    public void setCancelable(boolean cancelable) {
        select.setCancelable(cancelable);
    }

    /** Shows the selection that the caller set on the entries itself, and keeps it as confirmed. */
    public void autoFill() {
        select.update(select.items());
    }

    public void updateItems(List<KeyPairBoolData> items) {
        select.update(items);
    }

    /** "get_tag_id" the tag ids, otherwise ("get_surv_id", UpdateTaskActivity's AVM list) the AVM ids, of the selected entries. */
    public List<Integer> getSelectedIds(String which) {
        return select.selectedIds(which);
    }

    public ArrayList<CheckBox> ADD(List<KeyPairBoolData> list) {
        return select.checkBoxes(list);
    }

    @Override
    public boolean performClick() {
        select.show();
        return true;
    }
}
