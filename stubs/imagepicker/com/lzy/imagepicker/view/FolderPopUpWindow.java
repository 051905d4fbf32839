// Stand-in for com.lzy.imagepicker.view.FolderPopUpWindow (the image picker library is not
// served): a full-screen popup listing the folders below a top margin; tapping outside the list closes it.
package com.lzy.imagepicker.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

public class FolderPopUpWindow extends PopupWindow {
    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> adapterView, View view, int position, long l);
    }

    private final FrameLayout root;
    private final ListView listView;

    public FolderPopUpWindow(Context context, BaseAdapter adapter) {
        super(context);
        root = new FrameLayout(context);
        root.setBackgroundColor(0x99000000);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() closes the popup at once. The library's window fades and slides out
                // before it closes, and this stub has no open or close animation.
                dismiss();
            }
        });
        listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(adapter);
        root.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(parent, view, position, id);
            }
        });
    }

    public void setSelection(int selection) {
        listView.setSelection(selection);
    }

    /** Keeps marginPx clear above the list (the screen's top bar). */
    public void setMargin(int marginPx) {
        root.setPadding(0, marginPx, 0, 0);
    }
}
