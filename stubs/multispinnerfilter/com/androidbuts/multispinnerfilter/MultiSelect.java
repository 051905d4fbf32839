// Part of the stand-in for the multispinnerfilter library (not served): the list, its dialog and
// the selection rules that MultiSpinnerSearch and MultiButtonSearch share.
package com.androidbuts.multispinnerfilter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norvavo.salesking.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class MultiSelect {
    interface Display {
        void showText(String text);
    }

    private final Context context;
    private final Display display;
    /** The live list the dialog edits, and the copy of its last confirmed state. */
    private List<KeyPairBoolData> items = new ArrayList<KeyPairBoolData>();
    private List<KeyPairBoolData> closeItems = new ArrayList<KeyPairBoolData>();
    private SpinnerListener listener;
    private int limit;
    private MultiSpinnerSearch.LimitExceedListener limitListener;
    private boolean cancelable = true;

    MultiSelect(Context context, Display display) {
        this.context = context;
        this.display = display;
    }

    void setItems(List<KeyPairBoolData> items, List<KeyPairBoolData> closeItems, int position, SpinnerListener listener) {
        this.items = items;
        this.closeItems = closeItems;
        this.listener = listener;
        if (position >= 0 && position < items.size()) {
            items.get(position).setSelected(true);
        }
        display.showText(text());
    }

    void setLimit(int limit, MultiSpinnerSearch.LimitExceedListener limitListener) {
        this.limit = limit;
        this.limitListener = limitListener;
    }

    void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    List<KeyPairBoolData> items() {
        return items;
    }

    /** Takes the given list as the confirmed state and shows its selection. */
    void update(List<KeyPairBoolData> updated) {
        items = updated;
        copy(items, closeItems);
        display.showText(text());
    }

    List<Integer> selectedIds(String which) {
        List<Integer> ids = new ArrayList<Integer>();
        for (KeyPairBoolData item : items) {
            if (item.isSelected()) {
                if ("get_tag_id".equals(which)) {
                    ids.add(item.getTagId());
                } else {
                    ids.add(item.getAvmId());
                }
            }
        }
        return ids;
    }

    /** One checked box per selected entry, tagged with the entry and its product and AVM ids. */
    ArrayList<CheckBox> checkBoxes(List<KeyPairBoolData> list) {
        ArrayList<CheckBox> boxes = new ArrayList<CheckBox>();
        for (KeyPairBoolData item : list) {
            if (item.isSelected()) {
                CheckBox box = new CheckBox(context);
                box.setText(item.getName());
                box.setChecked(true);
                box.setTag(item);
                box.setTag(R.id.tag_product_id, item.getProduct_id());
                box.setTag(R.id.tag_avm_id, item.getAvmId());
                boxes.add(box);
            }
        }
        return boxes;
    }

    void show() {
        final List<KeyPairBoolData> shown = new ArrayList<KeyPairBoolData>(items);
        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return shown.size();
            }

            @Override
            public Object getItem(int position) {
                return shown.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                CheckedTextView row = (CheckedTextView) (convertView != null ? convertView : LayoutInflater.from(context)
                        .inflate(android.R.layout.simple_list_item_multiple_choice, parent, false));
                row.setText(shown.get(position).getName());
                row.setChecked(shown.get(position).isSelected());
                return row;
            }
        };
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(shown.get(position));
                adapter.notifyDataSetChanged();
            }
        });
        EditText search = new EditText(context);
        search.setSingleLine();
        search.setHint(android.R.string.search_go);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String key = s.toString().toLowerCase(Locale.getDefault());
                shown.clear();
                for (KeyPairBoolData item : items) {
                    if (String.valueOf(item.getName()).toLowerCase(Locale.getDefault()).contains(key)) {
                        shown.add(item);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(search);
        layout.addView(list);

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setView(layout)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        update(items);
                        if (listener != null) {
                            listener.onItemsSelected(items);
                        }
                    }
                });
        if (cancelable) {
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            copy(closeItems, items);
                        }
                    });
        }
        builder.show();
    }

    /**
     * Flips one entry: an always-selected entry stays checked, and checking one more than the limit
     * is refused and reported to the limit listener.
     */
    private void toggle(KeyPairBoolData item) {
        if (item.isSelected()) {
            if (!item.isAlwaysSelected()) {
                item.setSelected(false);
            }
        } else if (limit > 0 && selectedIds(null).size() >= limit) {
            if (limitListener != null) {
                limitListener.onLimitListener(item);
            }
        } else {
            item.setSelected(true);
        }
    }

    private String text() {
        StringBuilder text = new StringBuilder();
        for (KeyPairBoolData item : items) {
            if (item.isSelected()) {
                text.append(text.length() > 0 ? ", " : "").append(item.getName());
            }
        }
        return text.toString();
    }

    private static void copy(List<KeyPairBoolData> from, List<KeyPairBoolData> to) {
        for (int i = 0; i < Math.min(from.size(), to.size()); i++) {
            to.get(i).setSelected(from.get(i).isSelected());
            to.get(i).setTask_proc_det_id(from.get(i).getTask_proc_det_id());
        }
    }
}
