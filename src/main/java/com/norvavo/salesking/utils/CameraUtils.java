/*
 * Starts the device camera to capture a photo into a file whose location depends on a PHOTO_TYPE
 * extra and record ids. The chosen file is kept in a static field so the result handler can read
 * it through getTakeImageFile after the capture returns. open checks the CAMERA permission first.
 * If it is granted, open fills the intent with the capture action, output URI and write grant,
 * then starts it with the caller's request code; if not, it requests the permission or shows a
 * toast. Because takeImageFile is static, every launch from any instance overwrites it, and only
 * the latest capture path is kept.
 */
package com.norvavo.salesking.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.norvavo.salesking.R;

import java.io.File;

public class CameraUtils {
    /**
     * Null until the first successful launch; it keeps its old value when no camera activity
     * resolves.
     */
    private static File takeImageFile;
    private static final String TAG = CameraUtils.class.getSimpleName();
    private Activity mActivity;
    /**
     * Request codes callers pass to open and then match in onActivityResult.
     */
    public final static int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_FOR_COMPLETETASK = 200;
    public final static int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_FOR_CHECKINSTORE = 1001;
    private Uri mSaveUri;

    private LocationManager locationManager;

    public CameraUtils(final Activity mActivity) {
        this.mActivity = mActivity;
    }

    public static File getTakeImageFile() {
        return takeImageFile;
    }

    public void open(Activity mActivity, Intent intent, int requestCode) {
        DebugUtil.d(TAG, "開啟相機!");

        int statusCamera = ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA);

        if (statusCamera == PackageManager.PERMISSION_GRANTED) { // Permission granted
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            // Default photo URI, used as is when the intent carries no PHOTO_TYPE extra.
            mSaveUri = FileUtils.newTakePhotoUri(mActivity);

            if (intent.getStringExtra("PHOTO_TYPE") != null) {
                // Task photos are keyed by task_id and task_process_detail_id, and survey photos
                // add surv_ans_id and surv_q_opts_id. Any other type uses task_id alone.
                switch (intent.getStringExtra("PHOTO_TYPE")) {
                    case "PHOTO_TYPE_TASK":
                        mSaveUri = FileUtils.newTakePhotoLimitForUri(mActivity, intent.getStringExtra("PHOTO_TYPE"), intent.getStringExtra("task_id"), intent.getStringExtra("task_process_detail_id"));
                        break;
                    case "PHOTO_TYPE_SURVEY":
                        mSaveUri = FileUtils.newTakePhotoLimitForUri(mActivity, intent.getStringExtra("PHOTO_TYPE"), intent.getStringExtra("task_id"), intent.getStringExtra("surv_ans_id"), intent.getStringExtra("surv_q_opts_id"));
                        break;
                    default:
                        mSaveUri = FileUtils.newTakePhotoLimitForUri(mActivity, intent.getStringExtra("PHOTO_TYPE"), intent.getStringExtra("task_id"));
                        break;
                }
            }

            // If no app can handle the capture intent, nothing is launched and takeImageFile is
            // left unchanged.
            if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                takeImageFile = new File(mSaveUri.getPath());

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri uriForFile = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".provider_paths",
                            takeImageFile);
                    DebugUtil.d(TAG, "takePhoto: uri:===" + uriForFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else {
                    Uri uriForFile = Uri.fromFile(takeImageFile);
                    DebugUtil.d(TAG, "takePhoto: uri:===" + uriForFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }

                mActivity.startActivityForResult(intent, requestCode);
            }
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA}, 0);
        } else {
            // Reached after an earlier denial that may still be asked again. Only a toast is shown
            // and no request is made, so the user must trigger open again.
            Toast.makeText(mActivity, mActivity.getString(R.string.public_open_camera), Toast.LENGTH_SHORT).show();
        }
    }
}
