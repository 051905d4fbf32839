// Stand-in for com.lzy.imagepicker.ui.ImagePreviewActivity (the image picker library is not
// served): shows one image of the list at a time (tap for the next) with a box that selects it.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;

public class ImagePreviewActivity extends Activity {
    public static final String ISORIGIN = "isOrigin";

    private final ImagePicker imagePicker = ImagePicker.getInstance();
    private ArrayList<ImageItem> images;
    private int position;
    private ImageView image;
    private TextView title;
    private CheckBox check;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        images = (ArrayList<ImageItem>) getIntent().getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
        position = getIntent().getIntExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, 0);
        if (images == null || position < 0 || position >= images.size()) {
            finish();
            return;
        }
        image = new ImageView(this);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image steps to the next one and wraps from the last back to the
                // first. The library's preview pages by swiping instead.
                position = (position + 1) % images.size();
                show();
            }
        });
        title = new TextView(this);
        check = new CheckBox(this);
        check.setText("選擇");
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!imagePicker.addSelectedImageItem(position, images.get(position), check.isChecked()) && check.isChecked()) {
                    check.setChecked(false);
                    Toast.makeText(ImagePreviewActivity.this, "最多選擇 " + imagePicker.getSelectLimit() + " 張圖片", Toast.LENGTH_SHORT).show();
                }
            }
        });
        LinearLayout bar = new LinearLayout(this);
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(check);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(bar);
        setContentView(layout);
        show();
    }

    private void show() {
        ImageItem item = images.get(position);
        title.setText((position + 1) + "/" + images.size());
        check.setChecked(imagePicker.isSelect(item));
        if (imagePicker.getImageLoader() != null) {
            imagePicker.getImageLoader().displayImage(this, item.path, image, getResources().getDisplayMetrics().widthPixels,
                    getResources().getDisplayMetrics().heightPixels);
        }
    }
}
