// Stand-in for com.lzy.imagepicker.adapter.ImageGridAdapter (the image picker library is not
// served): the grid of one folder's images, each with a check box that selects it within the limit.
package com.lzy.imagepicker.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;

/**
 * Shows one folder's images as square cells, each with a check box that adds or removes the image
 * in the shared ImagePicker selection, and unchecks it with a toast when an add is refused. Unlike
 * the library's grid adapter, it has no camera cell: isShowCamera is never read, so position i is
 * images.get(i).
 */
public class ImageGridAdapter extends BaseAdapter {
    public interface OnImageItemClickListener {
        void onImageItemClick(View view, ImageItem imageItem, int position);
    }

    private final Activity activity;
    private final ImagePicker imagePicker = ImagePicker.getInstance();
    private ArrayList<ImageItem> images;
    private OnImageItemClickListener listener;

    public ImageGridAdapter(Activity activity, ArrayList<ImageItem> images) {
        this.activity = activity;
        this.images = images == null ? new ArrayList<ImageItem>() : images;
    }

    public void refreshData(ArrayList<ImageItem> images) {
        this.images = images == null ? new ArrayList<ImageItem>() : images;
        notifyDataSetChanged();
    }

    public void setOnImageItemClickListener(OnImageItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public ImageItem getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final FrameLayout cell;
        if (convertView == null) {
            cell = new FrameLayout(activity) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    super.onMeasure(widthMeasureSpec, widthMeasureSpec);
                }
            };
            ImageView image = new ImageView(activity);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            cell.addView(new CheckBox(activity), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        } else {
            cell = (FrameLayout) convertView;
        }
        final ImageItem item = images.get(position);
        ImageView image = (ImageView) cell.getChildAt(0);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onImageItemClick(cell, item, position);
                }
            }
        });
        final CheckBox check = (CheckBox) cell.getChildAt(1);
        check.setChecked(imagePicker.isSelect(item));
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!imagePicker.addSelectedImageItem(position, item, check.isChecked()) && check.isChecked()) {
                    check.setChecked(false);
                    Toast.makeText(activity, "最多選擇 " + imagePicker.getSelectLimit() + " 張圖片", Toast.LENGTH_SHORT).show();
                }
            }
        });
        if (imagePicker.getImageLoader() != null) {
            int size = activity.getResources().getDisplayMetrics().widthPixels / 3;
            imagePicker.getImageLoader().displayImage(activity, item.path, image, size, size);
        }
        return cell;
    }
}
