// Stand-in for com.lzy.imagepicker.adapter.ImageFolderAdapter (the image picker library is not
// served): the folder list, with its cover, name and image count, and the folder now shown.
package com.lzy.imagepicker.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageFolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists image folders as rows of a square cover, 64 dp wide (128 px at density 2), and a "name
 * (count)" label, shading the row at selectIndex light grey. It builds these rows in code, whereas
 * the library's adapter inflates its own row layout.
 */
public class ImageFolderAdapter extends BaseAdapter {
    private final Activity activity;
    private List<ImageFolder> folders;
    private int selectIndex;

    public ImageFolderAdapter(Activity activity, List<ImageFolder> folders) {
        this.activity = activity;
        this.folders = folders == null ? new ArrayList<ImageFolder>() : folders;
    }

    public void refreshData(List<ImageFolder> folders) {
        this.folders = folders == null ? new ArrayList<ImageFolder>() : folders;
        notifyDataSetChanged();
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public ImageFolder getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int size = (int) (64 * activity.getResources().getDisplayMetrics().density);
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(activity);
            row.setGravity(Gravity.CENTER_VERTICAL);
            ImageView cover = new ImageView(activity);
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(cover, new LinearLayout.LayoutParams(size, size));
            TextView name = new TextView(activity);
            name.setPadding(size / 4, 0, 0, 0);
            row.addView(name);
        }
        ImageFolder folder = folders.get(position);
        ((TextView) row.getChildAt(1)).setText(folder.name + " (" + folder.images.size() + ")");
        row.setBackgroundColor(position == selectIndex ? Color.LTGRAY : Color.WHITE);
        ImagePicker picker = ImagePicker.getInstance();
        if (picker.getImageLoader() != null && folder.cover != null) {
            picker.getImageLoader().displayImage(activity, folder.cover.path, (ImageView) row.getChildAt(0), size, size);
        }
        return row;
    }
}
