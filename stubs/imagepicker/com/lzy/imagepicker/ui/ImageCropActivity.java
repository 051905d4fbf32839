// Stand-in for com.lzy.imagepicker.ui.ImageCropActivity (the image picker library is not served):
// does no cropping; returns the selected images unchanged.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lzy.imagepicker.ImagePicker;

public class ImageCropActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, ImagePicker.getInstance().getSelectedImages());
        setResult(ImagePicker.RESULT_CODE_ITEMS, data);
        finish();
    }
}
