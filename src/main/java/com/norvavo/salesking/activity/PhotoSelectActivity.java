/*
 * Lets the user pick device images, or only images under a per-task DCIM folder when the company
 * limits photos, or take a camera shot, and turns the picked images into stamped copies in a
 * private album with local rows. ImageDataSource fills the grid through onImagesLoaded, and the
 * shared ImagePicker singleton holds the selection. Tapping the counter starts SavaPhoto, which
 * dispatches on the task form's take_photo value to one save routine. Each routine sets
 * encryptImageMessage before getimage and savePhotoToPhone run, because both read that field for
 * the pixel blocks and the EXIF user comment.
 */
package com.norvavo.salesking.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.util.Base64Utils;
import com.lzy.imagepicker.ImageDataSource;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.adapter.ImageFolderAdapter;
import com.lzy.imagepicker.adapter.ImageGridAdapter;
import com.lzy.imagepicker.bean.ImageFolder;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageCropActivity;
import com.lzy.imagepicker.ui.ImagePreviewActivity;
import com.lzy.imagepicker.view.FolderPopUpWindow;
import com.lzy.imagepicker.view.SystemBarTintManager;
import com.norvavo.salesking.R;
import com.norvavo.salesking.adapter.TaskTagDialogAdapter;
import com.norvavo.salesking.config.ColorCfg;
import com.norvavo.salesking.database.DBActions;
import com.norvavo.salesking.database.SQLActions;
import com.norvavo.salesking.database.dao.DAOFactory;
import com.norvavo.salesking.database.table.geofence_manager;
import com.norvavo.salesking.database.table.product_info_collect_img;
import com.norvavo.salesking.database.table.product_order_img;
import com.norvavo.salesking.database.table.survey_answer_image_CP;
import com.norvavo.salesking.database.table.task;
import com.norvavo.salesking.database.table.task_img;
import com.norvavo.salesking.database.table.task_process_detail;
import com.norvavo.salesking.dialog.DialogProgress;
import com.norvavo.salesking.pojo.TaskTagDialogItem;
import com.norvavo.salesking.sendmail.SendMail;
import com.norvavo.salesking.service.GeofenceSetupJobIntentService;
import com.norvavo.salesking.sharedpreferences.CompanyConfig;
import com.norvavo.salesking.sharedpreferences.CompanyStyle;
import com.norvavo.salesking.sharedpreferences.DeviceInfo;
import com.norvavo.salesking.sharedpreferences.TimeWork;
import com.norvavo.salesking.sharedpreferences.UploadInfo;
import com.norvavo.salesking.sharedpreferences.UserInfo;
import com.norvavo.salesking.utils.AppUtils;
import com.norvavo.salesking.utils.CameraUtils;
import com.norvavo.salesking.utils.DateUtils;
import com.norvavo.salesking.utils.DebugUtil;
import com.norvavo.salesking.utils.FileUtils;
import com.norvavo.salesking.utils.FormUtil;
import com.norvavo.salesking.utils.GPSTracker;
import com.norvavo.salesking.utils.GPSUtils;
import com.norvavo.salesking.utils.GlideImageLoader;
import com.norvavo.salesking.utils.LogUtils;
import com.norvavo.salesking.utils.PhotoSelectUtils;
import com.norvavo.salesking.utils.WorkUtils;
import com.norvavo.salesking.widegts.CustomButton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Receives three callbacks: ImageDataSource reports loaded folders through onImagesLoaded, the
 * grid adapter reports taps through onImageItemClick, and the ImagePicker singleton reports
 * selection changes through onImageSelected.
 */
public class PhotoSelectActivity extends InitActivity implements ImageDataSource.OnImagesLoadedListener, ImageGridAdapter.OnImageItemClickListener, ImagePicker.OnImageSelectedListener {

    /**
     * Filled by ButterKnife.bind in onCreate; any code that touches these views has to run after
     * that call.
     */
    @BindView(R.id.rlMainPhotoLayout) RelativeLayout rlMainPhotoLayout;
    @BindView(R.id.btnDir) Button btnDir;
    @BindView(R.id.ivCamera) ImageView ivCamera;
    @BindView(R.id.tvPhotoCount) TextView tvPhotoCount;
    @BindView(R.id.llTopLayout) LinearLayout llTopLayout;
    @BindView(R.id.btnSelectPhoto) CustomButton btnSelectPhoto;
    @BindView(R.id.llSelectCount) LinearLayout llSelectCount;
    @BindView(R.id.gvPhotoView) GridView gvPhotoView;


    /**
     * Root of the per-type DCIM folder built in onCreate. It stays null when the intent carries no
     * PHOTO_TYPE, and it is handed to ImageDataSource as the image source only when the photo
     * limit switch is on.
     */
    private String salesKingPath;
    protected SystemBarTintManager tintManager;
    private String albumPath;
    private DeviceInfo deviceInfo;
    private UserInfo userInfo;
    private CompanyStyle companyStyle;
    private CompanyConfig companyConfig;
    private UploadInfo uploadInfo;
    private TimeWork timeWork;
    private FormUtil formUtil;

    private ImagePicker imagePicker;
    /**
     * Passed to the preview screen under ImagePreviewActivity.ISORIGIN; this class never changes
     * it from false.
     */
    private boolean isOrigin = false;
    private List<ImageFolder> mImageFolders;
    private ImageFolderAdapter mImageFolderAdapter;
    private ImageGridAdapter mImageGridAdapter;
    private FolderPopUpWindow mFolderPopupWindow;

    /**
     * Survey answer and option ids from the intent, defaulting to 0; they become folder names in
     * the survey DCIM path and keys of the survey rows.
     */
    private int surv_ans_id;
    private int surv_q_opts_id=0;
    /**
     * Both defaults are replaced in onCreate by string extras, so either becomes null when its
     * extra is missing.
     */
    private String task_id="0";
    private String task_process_detail_id="0";
    /**
     * Read from the PHOTO_TYPE extra; picks the DCIM folder layout in onCreate and the extras
     * handed to the camera in previewPhoto.
     */
    private String photo_type;
    /**
     * Source value that getEncryptImageMessage writes into every stamp. It starts at "1", becomes
     * "0" when the camera icon is tapped, and is overwritten by the source of an earlier stamp
     * found in a picked image's EXIF comment. Being a field, a value read from one image carries
     * over to later images of the same batch.
     */
    private String imgSource="1";

    /**
     * Overwritten in onCreate from com_photo_quality_compression_switch. When true, resizeImage
     * samples down toward the configured pixel size; when false, images keep their size and
     * businesscard_img writes its files.
     */
    private boolean isPhotoQualityCompressionSwitch = true; //影像壓縮功能
    /**
     * Set from com_photo_limited_switch in onCreate; decides whether images load from
     * salesKingPath and whether the camera receives the task extras.
     */
    private boolean isPhotoLimitSwitch = false; //限制影像
    /**
     * Last stamp produced by getEncryptImageMessage. The save loops set it for each image before
     * calling getimage and savePhotoToPhone, which read it for the pixel blocks and the EXIF user
     * comment, so that call order has to be kept.
     */
    private String encryptImageMessage;
    /**
     * Used both to look up an existing geofence row and to build a new geofence id in task_img.
     */
    private String geofenceType = "leave";

    /**
     * Request codes matched in onRequestPermissionsResult.
     */
    public static final int REQUEST_PERMISSION_STORAGE = 0x01;
    public static final int REQUEST_PERMISSION_CAMERA = 0x02;
    /**
     * Intent and task form keys; TakePhoto is the form field the save routines reset to an empty
     * string.
     */
    public static final String ProductInfoCollectId = "product_info_collect_id";
    public static final String Limit = "limit";
    public static final String TakePhoto = "take_photo";


    //Android版本如果是4.4以上都支援至狀態列透明化並著色
    private void setTranslucentStatus(boolean on) {
        // Sets or clears only the translucent-status bit: OR-ing adds it, AND with its complement
        // removes it, and the other window flags keep their values until setAttributes applies the
        // result.
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoselect);
        // Binds the @BindView fields against the layout set on the line above, so setContentView
        // has to come first or the required views are not found.
        ButterKnife.bind(this);

        //透明化通知欄 For KitKat
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Translucent status needs API 19 or newer, hence the version check around this call.
            setTranslucentStatus(true);
        }
        //建立Tint
        tintManager = new SystemBarTintManager(this);

        // disable status bar tint
        tintManager.setStatusBarTintEnabled(false);

        // set a custom tint color for all system bars
        tintManager.setStatusBarTintResource(R.color.status_bar);//通知欄所需顏色

        // Preference wrappers read later by the save routines: user_id and com_ename come from
        // userInfo, the device model from deviceInfo, and every switch checked in this class from
        // companyConfig.
        deviceInfo = new DeviceInfo(this);
        userInfo = new UserInfo(this);
        companyStyle = new CompanyStyle(this);
        companyConfig = new CompanyConfig(this);
        uploadInfo = new UploadInfo(this);
        Intent intent = getIntent();
        //最大選取圖片數量
        int selectLimit = intent.getIntExtra(Limit, 1);

        // A missing extra leaves each id at 0, and that 0 then appears as a folder name in the
        // survey DCIM path.
        surv_ans_id = intent.getIntExtra("surv_ans_id", 0);
        surv_q_opts_id = intent.getIntExtra("surv_q_opts_id", 0);
        // getStringExtra returns null for a missing extra, and string concatenation turns that
        // null into the text "null" inside the DCIM paths built below.
        task_id = intent.getStringExtra("task_id");
        task_process_detail_id = intent.getStringExtra("task_process_detail_id");

        // Stores the task id in the shared task form, from which later getTaskForm calls in this
        // class can read it.
        if(task_id!=null){
            //記錄工作代號
            FormUtil.setTaskForm("task_id", task_id);
        }

        //取得圖片類型
        photo_type = intent.getStringExtra("PHOTO_TYPE");

        // Resets the ImagePicker singleton and applies the select limit before the adapters and
        // ImageDataSource use it, so state left by an earlier screen does not carry into this one.
        setImagePicker(selectLimit);

        // Both adapters start with no data; onImagesLoaded or the saved-state block below fills
        // them.
        mImageGridAdapter = new ImageGridAdapter(PhotoSelectActivity.this, null);

        mImageFolderAdapter = new ImageFolderAdapter(PhotoSelectActivity.this, null);

        // The directory itself is created by FileUtils.makeRootDirectory inside the save loops,
        // not here.
        albumPath = getFilesDir().getAbsolutePath() + File.separator + "album";

        //是否限制影像
        isPhotoLimitSwitch = companyConfig.getConfigInt("com_photo_limited_switch") == 1;

        // Example for PHOTO_TYPE_TASK with task 12 and detail 34:
        // <DCIM>/Salesking/PHOTO_TYPE_TASK/12/34/. The survey type puts the answer and option ids
        // after the task id instead of the detail id, and any other type stops after the task id.
        if (photo_type != null) {
            switch (photo_type) {
                case "PHOTO_TYPE_TASK":
                    salesKingPath = Environment.getExternalStoragePublicDirectory
                            (Environment.DIRECTORY_DCIM).getPath() + File.separator + "Salesking" + File.separator + photo_type + File.separator + task_id + File.separator + task_process_detail_id + File.separator;
                    break;
                case "PHOTO_TYPE_SURVEY":
                    salesKingPath = Environment.getExternalStoragePublicDirectory
                            (Environment.DIRECTORY_DCIM).getPath() + File.separator + "Salesking" + File.separator + photo_type + File.separator + task_id + File.separator + surv_ans_id + File.separator + surv_q_opts_id + File.separator;
                    break;
                default:
                    salesKingPath = Environment.getExternalStoragePublicDirectory
                            (Environment.DIRECTORY_DCIM).getPath() + File.separator + "Salesking" + File.separator + photo_type + File.separator + task_id + File.separator;
                    break;
            }
        }


        //增加影像用戶壓縮公司開關
        if (companyConfig.getConfigInt("com_photo_quality_compression_switch") == 1)
            isPhotoQualityCompressionSwitch = true;
        else
            isPhotoQualityCompressionSwitch = false;

        // ImageDataSource starts loading when constructed and reports back through onImagesLoaded,
        // so the object is not kept. When photo_type was null, salesKingPath is still null and the
        // limited branch passes the same null as the unrestricted one.
        if(isPhotoLimitSwitch) {
            //若開啟影像限制  則照片來源要特定的路徑
            new ImageDataSource(this, salesKingPath, this);
        } else {
            //沒有開啟影像限制  則照片來源要取得手機內所有的路徑
            new ImageDataSource(this, null, this);
        }


        if(mImageGridAdapter != null) {

            DebugUtil.d(PhotoSelectActivity.class.getName(), "onCreate == " + mImageGridAdapter.getCount());

            // Restores the grid from a list saved under "images" when the activity is recreated
            // and the adapter is still empty. onCreate runs on the main thread, so runOnUiThread
            // executes the block at once.
            if (mImageGridAdapter.getCount() == 0 && savedInstanceState != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<ImageItem> images = (ArrayList<ImageItem>) savedInstanceState.getSerializable("images");
                        mImageGridAdapter.refreshData(images);
                        mImageGridAdapter.setOnImageItemClickListener(PhotoSelectActivity.this);
                        gvPhotoView.setAdapter(mImageGridAdapter);
                    }
                });
            }
        }

        // These ColorCfg colors are defaults; changeComStyle at the end of onCreate replaces both
        // with the company style.
        btnSelectPhoto.setFillet(true);

        btnSelectPhoto.setRadius(20f);

        btnSelectPhoto.setBackColor(getResources().getColor(ColorCfg.BUTTON_BACKGROUND1));

        btnSelectPhoto.setBackColorSelected(getResources().getColor(ColorCfg.BUTTON_BACKGROUND1));

        // Runs the selection callback once by hand so the counter shows the current count, 0 after
        // the picker was cleared, and starts disabled.
        onImageSelected(0, null, false);


        //去取得手機的屬性
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Instance whose getTaskForm is used by the save routines and getEncryptImageMessage;
        // those run later, so creating it here at the end of onCreate is enough.
        formUtil = new FormUtil(this);

        //切換底色
        changeComStyle();
    }

    /**
     * Configures the shared ImagePicker. The listener makes onImageSelected fire on each selection
     * change, and with the camera cell turned off, the position offset in onImageItemClick leaves
     * grid positions unchanged.
     */
    private void setImagePicker(int selectLimit) {
        imagePicker = ImagePicker.getInstance();
        imagePicker.clear();
        imagePicker.setImageLoader(new GlideImageLoader());   //設置圖片加載器
        imagePicker.addOnImageSelectedListener(this);        //設置圖片被選中的事件監聽
        imagePicker.setShowCamera(false);                    //不顯示拍照按鈕
        imagePicker.setCrop(false);                          //設置不需要裁剪
        imagePicker.setSelectLimit(selectLimit);
    }

    /**
     * One click handler for the folder button, the camera icon and the selection counter.
     */
    @OnClick({R.id.ivCamera, R.id.btnDir, R.id.llSelectCount})
    public void previewPhoto(View view) {
        switch (view.getId()) {
            case R.id.btnDir:
                // mImageFolders is null until onImagesLoaded has run, so taps on the folder button
                // before that do nothing.
                if (mImageFolders == null) return;

                //創建彈出框
                createPopupFolderList();

                //同步相册數據
                mImageFolderAdapter.refreshData(mImageFolders);
                // Toggles the popup: a showing popup is dismissed, otherwise it opens at the top
                // bar and scrolls to the selected folder.
                if (mFolderPopupWindow.isShowing()) {
                    mFolderPopupWindow.dismiss();
                } else {
                    //顯示到適當的距離
                    mFolderPopupWindow.showAtLocation(llTopLayout, Gravity.NO_GRAVITY, 0, 0);
                    //選定當前目錄
                    int index = mImageFolderAdapter.getSelectIndex();
                    // The list scrolls to one row before the selected folder: selected index 3
                    // gives setSelection(2), while index 0 stays 0.
                    index = index == 0 ? index : index - 1;
                    mFolderPopupWindow.setSelection(index);
                }
                break;
            case R.id.llSelectCount:
                // SavaPhoto starts only when at least one image is selected.
                if (imagePicker.getSelectImageCount() == 0) {
                    return;
                }
                // Executed on a new cached thread pool rather than AsyncTask's default executor;
                // progress display and result handling stay inside SavaPhoto.
                SavaPhoto savaPhoto = new SavaPhoto();
                savaPhoto.executeOnExecutor(Executors.newCachedThreadPool());
                break;
            case R.id.ivCamera:
                // Marks the coming image as a camera shot; onActivityResult builds its stamp with
                // this value.
                imgSource = "0";
                Intent intent = new Intent();
                //若影像限制  則帶入相關參數
                if(isPhotoLimitSwitch) {
                    // With the limit switch on, the camera screen receives the same keys this
                    // activity was started with; the survey ids are sent as strings.
                    switch (photo_type) {
                        case "PHOTO_TYPE_TASK":
                            intent.putExtra("PHOTO_TYPE", photo_type);
                            intent.putExtra("task_id", task_id);
                            intent.putExtra("task_process_detail_id", task_process_detail_id);
                            break;
                        case "PHOTO_TYPE_SURVEY":
                            intent.putExtra("PHOTO_TYPE", photo_type);
                            intent.putExtra("task_id", task_id);
                            intent.putExtra("surv_ans_id", String.valueOf(surv_ans_id));
                            intent.putExtra("surv_q_opts_id", String.valueOf(surv_q_opts_id));
                            break;
                        default:
                            intent.putExtra("PHOTO_TYPE", photo_type);
                            intent.putExtra("task_id", task_id);
                            break;
                    }
                }
                // The result comes back to onActivityResult under request code 1001.
                CAMERA.open(this, intent, 1001);
                break;
        }
    }

    private void createPopupFolderList() {
        // A new popup and item listener are built on each tap of the folder button.
        mFolderPopupWindow = new FolderPopUpWindow(this, mImageFolderAdapter);
        mFolderPopupWindow.setOnItemClickListener(new FolderPopUpWindow.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A folder choice updates both the adapter's highlight and the picker's current
                // folder, which onImageItemClick reads through getCurrentImageFolderItems.
                mImageFolderAdapter.setSelectIndex(position);
                imagePicker.setCurrentImageFolderPosition(position);
                mFolderPopupWindow.dismiss();
                ImageFolder imageFolder = (ImageFolder) parent.getAdapter().getItem(position);
                // A null item leaves the grid and button label as they were, but the grid still
                // scrolls to the top.
                if (null != imageFolder) {
                    mImageGridAdapter.refreshData(imageFolder.images);
                    btnDir.setText(imageFolder.name);
                }
                gvPhotoView.smoothScrollToPosition(0);//滑動到頂部
            }
        });
        // Places the popup below the top bar by using the bar's measured height as its margin.
        mFolderPopupWindow.setMargin(llTopLayout.getHeight());
    }


    @Override
    public void onImageSelected(int position, ImageItem item, boolean isAdd) {

        // The counter shows the picker's count and is enabled while at least one image is
        // selected; at 0 it shows 0 and is disabled. notifyDataSetChanged then redraws the grid.
        if (imagePicker.getSelectImageCount() > 0) {
            tvPhotoCount.setText(String.valueOf(imagePicker.getSelectImageCount()));
            tvPhotoCount.setEnabled(true);
        }

        if (imagePicker.getSelectImageCount() == 0) {
            tvPhotoCount.setText(String.valueOf(imagePicker.getSelectImageCount()));
            tvPhotoCount.setEnabled(false);
        }
        mImageGridAdapter.notifyDataSetChanged();
    }


    @Override
    public void onImageItemClick(View view, ImageItem imageItem, int position) {
        //根據是否有相機按鈕確定位置
        position = imagePicker.isShowCamera() ? position - 1 : position;
        // Multi-select opens the preview with the current folder's items. Single-select replaces
        // the selection with the tapped item and returns it at once as RESULT_CODE_ITEMS, so that
        // path finishes without SavaPhoto and without stamping.
        if (imagePicker.isMultiMode()) {
            Intent intent = new Intent(PhotoSelectActivity.this, ImagePreviewActivity.class);
            intent.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
            intent.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, imagePicker.getCurrentImageFolderItems());
            intent.putExtra(ImagePreviewActivity.ISORIGIN, isOrigin);
            startActivityForResult(intent, ImagePicker.REQUEST_CODE_PREVIEW);//如果是多選，點擊圖片進入預覽界面
        } else {
            // Clearing first keeps single-select at exactly one selected item.
            imagePicker.clearSelectedImages();
            imagePicker.addSelectedImageItem(position, imagePicker.getCurrentImageFolderItems().get(position), true);
            // Crop was turned off in setImagePicker, so the else branch below is the one taken on
            // this screen.
            if (imagePicker.isCrop()) {
                startActivityForResult(new Intent(PhotoSelectActivity.this, ImageCropActivity.class), ImagePicker.REQUEST_CODE_CROP); //裁剪拍照的照片跳转到裁剪頁面
            } else {
                //不進行裁剪返回圖片
                Intent intent = new Intent();
                intent.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, imagePicker.getSelectedImages());
                setResult(ImagePicker.RESULT_CODE_ITEMS, intent);
                finish();
            }
        }

    }

    @Override
    public void onImagesLoaded(List<ImageFolder> imageFolders) {

        // Kept for the folder popup; the picker itself gets the folders only in unrestricted mode.
        this.mImageFolders = imageFolders;
        //非限制影像模式才設置相簿資料
        if (!isPhotoLimitSwitch)
            imagePicker.setImageFolders(imageFolders);

        // An empty result clears the grid without attaching the adapter or listener; otherwise the
        // first folder fills the grid and all folders fill the folder list.
        if (mImageFolders.size() == 0) {
            mImageGridAdapter.refreshData(null);
        } else {
            mImageGridAdapter.refreshData(imageFolders.get(0).images);
            mImageGridAdapter.setOnImageItemClickListener(PhotoSelectActivity.this);
            gvPhotoView.setAdapter(mImageGridAdapter);
            mImageFolderAdapter.refreshData(imageFolders);
        }
    }


    private void changeComStyle() {
        if (companyStyle != null) {
            // Color.parseColor throws IllegalArgumentException for a style value it cannot parse,
            // which would end onCreate at this point.
            btnSelectPhoto.setBackColor(Color.parseColor(companyStyle.getStyle("button_background_1")));
            btnSelectPhoto.setBackColorSelected(Color.parseColor(companyStyle.getStyle("button_background_1")));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the camera's 1001 result. Whether the shot succeeded or was cancelled, the
        // screen finishes with result code 2, so a camera shot never passes through SavaPhoto and
        // no local row is written here.
        switch (requestCode) {
            case 1001://拍照完成回调
                if (resultCode == RESULT_OK) {
                    if (requestCode == 1001) {
                        // For the brand named in this check, the newest MediaStore image is
                        // deleted before the tags are written.
                        if (Build.BRAND.equals("htc")) {
                            //刪除媒體庫中最新的一張照片
                            deleteStorageLastPhoto();
                        }
                        //將拍照資訊及GPS資訊儲存至exif

                        try {
                            // Writes the device's current position from GPSTracker into the shot's
                            // GPS tags, builds a stamp from the same values with imgSource "0",
                            // and stores that stamp as the EXIF user comment; saveAttributes
                            // writes all of them to the file.
                            if (CameraUtils.getTakeImageFile() != null) {
                                if (CameraUtils.getTakeImageFile().exists()) {
                                    String FilePath = CameraUtils.getTakeImageFile().getAbsolutePath();
                                    ExifInterface exif = new ExifInterface(FilePath);
                                    GPSTracker gps;
                                    Float Lat = null, Lng = null;
                                    gps = new GPSTracker(this);
                                    Lat = Float.valueOf(gps.getLatitude());
                                    Lng = Float.valueOf(gps.getLongitude());
                                    exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, GPSUtils.convert(Lat));
                                    exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, GPSUtils.latitudeRef(Lat));
                                    exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, GPSUtils.convert(Lng));
                                    exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, GPSUtils.longitudeRef(Lng));

                                    encryptImageMessage = getEncryptImageMessage(String.valueOf(Lat), String.valueOf(Lng));

                                    exif.setAttribute(ExifInterface.TAG_USER_COMMENT, encryptImageMessage);

                                    exif.saveAttributes();
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if (CameraUtils.getTakeImageFile() != null) {
                            //刷新拍照所產生的照片
                            PhotoSelectUtils.refreshPhoto(this, new File(CameraUtils.getTakeImageFile().getAbsolutePath()));
                        }
                    }
                }

                // Result code 2 is what the caller receives on every path through this case.
                setResult(2, new Intent());
                finish();
                break;
        }
    }


    /***
     * 删除快照
     */
    private void deleteStorageLastPhoto() {
        // Columns requested from MediaStore; only DATA is read below.
        String[] STORE_IMAGES = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.ImageColumns.MIME_TYPE};
        // Sorted by DATE_TAKEN descending, so the first row is the most recently taken image.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, STORE_IMAGES, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        if (cursor != null) {
            cursor.moveToFirst();
            String _data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            File file = new File(_data);
            // The file is removed and, only if the delete succeeds, passed to refreshPhoto.
            if (file.exists()) {
                if (file.delete()) {
                    PhotoSelectUtils.refreshPhoto(this, file);
                }
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A storage grant reloads images with a null path; a camera grant opens the picker's
        // camera with REQUEST_CODE_TAKE.
        switch (requestCode) {
            case REQUEST_PERMISSION_STORAGE:
                //选择照片的回调
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new ImageDataSource(this, null, this);
                }
                break;
            case REQUEST_PERMISSION_CAMERA:
                //拍照的回调
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    imagePicker.takePicture(this, ImagePicker.REQUEST_CODE_TAKE);
                }
                break;
        }
    }

    /**
     * Overrides a supertype callback; connection failures are ignored on this screen.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onBackPressed() {
        // Back returns RESULT_OK with an empty intent, matching the back-key path in onKeyDown.
        setResult(RESULT_OK, new Intent());
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key the screen sets RESULT_OK and finishes here; false is returned for
        // every key, back included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {  //监控/拦截/屏蔽返回键
            setResult(RESULT_OK, new Intent());
            finish();
        }

        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the refreshPhoto calls in this class; finishScanner runs once the screen is
        // destroyed.
        PhotoSelectUtils.finishScanner();
    }

    /**
     * Saves the picked images off the main thread. onPreExecute shows a progress dialog,
     * doInBackground dispatches on the form's take_photo value to one save routine, and
     * onPostExecute finishes the screen with RESULT_OK on success. The task-tag path shows its
     * dialog from the worker thread and calls onPostExecute itself.
     */
    public class SavaPhoto extends AsyncTask<Object, Object, Boolean> {

        private DialogProgress dialogProgress;
        private TaskTagDialogAdapter taskTagDialogAdapter;
        private SendMail mail;
        /**
         * Tag names in cursor order; taskTagDialogAdapter is filled in the same order, so dialog
         * row i maps to adapter item i.
         */
        final List<CharSequence> openTaskTagList = new ArrayList<>();
        /**
         * Comma-separated tag ids collected when the tag dialog is confirmed and passed to
         * task_img; the loop in onShow shows its layout.
         */
        final StringBuffer sb = new StringBuffer("");

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Shown on the main thread before doInBackground starts; onPostExecute dismisses it.
            dialogProgress = new DialogProgress(PhotoSelectActivity.this, 2);
            dialogProgress.setProgressMsg(getString(R.string.Alert_Message_Loading));
            dialogProgress.setProgressShowing(true);
            mail = new SendMail(PhotoSelectActivity.this);

        }

        @Override
        protected Boolean doInBackground(Object[] objects) {
            try {
                FormUtil.TaskForm taskForm = formUtil.getTaskForm();

                // A null take_photo throws here and is caught at the end of this method, which
                // then returns false.
                String tag = taskForm.take_photo.toString().trim();
                // Each case ends in one save routine; an unknown or empty tag falls to the task
                // save in default.
                switch (tag) {
                    case "order":
                        LogUtils.SYNCLog(DateUtils.getDateTime(), "PhotoSelect_order");
                        save_product_order_img(taskForm.product_order_id, taskForm.product_order_detail_id);
                        break;
                    case "survey":
                        LogUtils.SYNCLog(DateUtils.getDateTime(), "PhotoSelect_survey");
                        save_survey_img(surv_ans_id, surv_q_opts_id,task_id);
                        break;
                    case "apply":
                        LogUtils.SYNCLog(DateUtils.getDateTime(), "PhotoSelect_apply");
                        apply_img();
                        break;
                    case "product":
                        LogUtils.SYNCLog(DateUtils.getDateTime(), "PhotoSelect_product");
                        product_img(taskForm.product_info_collect_id);
                        break;
                    case "businesscard":
                        LogUtils.SYNCLog(DateUtils.getDateTime(), "PhotoSelect_businesscard");
                        businesscard_img();
                        break;
                    default:
                        LogUtils.SYNCLog(DateUtils.getDateTime(), "PhotoSelect_task");
                        // The tag dialog appears only when both tag switches are 1; otherwise
                        // task_img runs with an empty tag string.
                        if (companyConfig.getConfigInt("com_tag_switch") == 1
                                && companyConfig.getConfigInt("com_photo_tag_switch") == 1) {
                            taskTagDialogAdapter = new TaskTagDialogAdapter(PhotoSelectActivity.this, android.R.layout
                                    .simple_dropdown_item_1line);
                            // A null or empty cursor leaves openTaskTagList empty, and the images
                            // are then saved untagged.
                            Cursor cursor = DBActions.selectTaskTag(1);
                            if (cursor != null && cursor.getCount() > 0) {
                                taskTagDialogAdapter.removeAll();
                                openTaskTagList.clear();
                                try {
                                    if (cursor.moveToFirst()) {
                                        do {
                                            int task_tag_id = cursor.getInt(cursor.getColumnIndex("task_tag_id"));
                                            String task_tag_name = cursor.getString(cursor.getColumnIndex("task_tag_name"));

                                            openTaskTagList.add(task_tag_name);
                                            TaskTagDialogItem tagItem = new TaskTagDialogItem(task_tag_name, task_tag_id);
                                            taskTagDialogAdapter.add(tagItem);
                                        } while (cursor.moveToNext());
                                        cursor.close();
                                    }
                                } catch (SQLiteException e) {
                                    DebugUtil.d(PhotoSelectActivity.class.getName(), e.toString());
                                }
                            }

                            //沒有標籤時直接存圖
                            if (openTaskTagList.size() <= 0) {
                                // break leaves the switch, so doInBackground returns true without
                                // showing a dialog.
                                task_img("");
                                break;
                            }

                            CharSequence[] items = openTaskTagList.toArray(new CharSequence[openTaskTagList.size()]);

                            // Gives this worker thread a message loop so the dialog can be created
                            // and shown from it. Looper.loop at the end then blocks here, so the
                            // dialog's buttons, not the return below, end the save by calling
                            // onPostExecute directly on this thread.
                            Looper.prepare();
                            final AlertDialog dialog = new AlertDialog.Builder(PhotoSelectActivity.this)
                                    .setTitle(getString(R.string.public_tag))
                                    .setMultiChoiceItems(items, null, new DialogInterface.OnMultiChoiceClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                            // With com_task_imgs_switch on, the first click
                                            // switches the list to single choice, and the confirm
                                            // handler then requires one checked tag.
                                            if (companyConfig.getConfigInt("com_task_imgs_switch") == 1) {
                                                ((AlertDialog) dialog).getListView().setChoiceMode(AbsListView
                                                        .CHOICE_MODE_SINGLE);
                                            }
                                        }
                                    })
                                    .setNegativeButton(getString(R.string.public_cancel), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Cancel calls onPostExecute with false: the progress
                                            // dialog closes and no result is set, so the screen
                                            // stays open and nothing is saved.
                                            onPostExecute(false);
                                        }
                                    })
                                    .setPositiveButton(getString(R.string.public_confirm), new DialogInterface.OnClickListener() {

                                        // Left empty because onShow replaces this button's click
                                        // listener; the replacement decides when to dismiss, so a
                                        // rejected confirm keeps the dialog open.
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                                    .create();
                            dialog.setOnShowListener(new DialogInterface.OnShowListener() {

                                @Override
                                public void onShow(DialogInterface dialogInterface) {

                                    // The positive button exists only once the dialog is shown,
                                    // which is why its listener is attached in onShow.
                                    Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                    button.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View view) {

                                            ListView aListView = dialog.getListView();
                                            StringBuilder tagNames = new StringBuilder();

                                            // Trace with five rows where rows 1 and 3 (ids 7 and
                                            // 9) are checked: sb gets a leading comma, then 7 and
                                            // a comma, then 9 and a comma, giving ",7,9,". Had the
                                            // last row been checked, its id would get no trailing
                                            // comma.
                                            for (int i = 0; i < aListView.getCount(); i++) {
                                                if (aListView.isItemChecked(i)) {
                                                    TaskTagDialogItem tagItem = taskTagDialogAdapter.getItem(i);
                                                    // tagNames serves only the emptiness test below.
                                                    tagNames.append(tagItem.getTask_tag_nameItem().toString());
                                                    if (sb.length() == 0) {
                                                        sb.append(","); //前方加上逗號
                                                    }
                                                    sb.append(tagItem.getTask_tag_idItem());
                                                    if (i < (aListView.getCount() - 1)) {
                                                        sb.append(","); //後方加上逗號
                                                    }
                                                }
                                            }

                                            // An empty choice is rejected with a toast only when
                                            // com_task_imgs_switch is 1; otherwise an empty sb
                                            // saves the images untagged.
                                            if (tagNames.toString().trim().equals("") && companyConfig.getConfigInt
                                                    ("com_task_imgs_switch") == 1) {
                                                AppUtils.Toast(PhotoSelectActivity.this, getString(R.string
                                                        .select_at_least_one_tag));
                                            } else {
                                                dialog.dismiss();
                                                // Saves on this worker thread, then reports success
                                                // directly, because Looper.loop keeps doInBackground
                                                // from returning.
                                                task_img(sb.toString());
                                                onPostExecute(true);
                                            }

                                        }
                                    });

                                }
                            });
                            dialog.show();

                            Looper.loop();
                        } else {
                            task_img("");
                        }
                        break;
                }
                // Only this path returns true. When saving threw, the error is logged and false
                // keeps the activity open, with no RESULT_OK.
                return true;
            } catch (Exception e) {
                DebugUtil.d(PhotoSelectActivity.class.getName(), e.toString());
                LogUtils.OTHERLog(DateUtils.getDateTime(), " - 存圖失敗 = " + e.toString());
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {


            try {

                // True sets RESULT_OK and finishes; false leaves the screen open. The progress
                // dialog is dismissed in both cases.
                if (result) {

                    setResult(RESULT_OK, new Intent());
                    finish();
                }

                if (dialogProgress != null && dialogProgress.isShowing()) {
                    dialogProgress.dismiss();
                }

            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.OTHERLog(DateUtils.getDateTime(), " - 存圖結束失敗 = " + e.toString());
            }
            // Cleared after use so a later call skips the dismiss.
            dialogProgress = null;

        }

        @Override
        protected void onCancelled() {
            // A cancelled task only drops the dialog reference; the dialog is not dismissed here.
            dialogProgress = null;
        }

        /**
         * Replaces the images of one task step. Old files and rows for the task and process detail
         * go first, then each picked image becomes a stamped copy and a task_img row carrying
         * tag_id. The step is marked done, the task's completion count rises by one, and a leave
         * geofence is registered.
         */
        private void task_img(String tag_id) {

            FormUtil.TaskForm taskForm = formUtil.getTaskForm();
            //寫入工作紀錄
            if (companyConfig.getConfigInt("com_work_switch") == 1) {
                // A non-numeric user_id or TaskId makes parseInt throw, which ends this save.
                WorkUtils.InsertWork(0, "1003", 2, Integer.parseInt(userInfo.getUserInfo("user_id")), "task_id", Integer.parseInt(taskForm.TaskId), "");
            }


            String filePath;
            //刪除存在的圖
            List<task_img> emps = SQLActions.selectTaskImg(taskForm.TaskId, taskForm.task_proc_det_id);
            if (emps != null) {
                for (int i = 0; i < emps.size(); i++) {
                    filePath = emps.get(i).getTask_img_uri();
                    if (filePath != null) {
                        File img = new File(filePath.replace("file://", ""));
                        if (img.exists()) {
                            img.delete();
                        }
                    }
                }
            }

            // Rows are deleted after their files because the file paths are read from those rows.
            SQLActions.deleteAll(task_img.class, "task_id = " + taskForm.TaskId + " AND " + "task_proc_det_id=" + taskForm.task_proc_det_id);

            List<ImageItem> selected_images = imagePicker.getSelectedImages();
            for (int j = 0; j < selected_images.size(); j++) {
                ImageItem selectImageItem = selected_images.get(j);
                String uri_path = selectImageItem.path;
                FileUtils.makeRootDirectory(albumPath);
                File source = new File(uri_path);
                JSONObject jsonObj = null;
                String photoDate = null;

                // An item without a name is skipped entirely: no file and no row.
                if (selectImageItem.name != null) {
                    String fileName = selectImageItem.name;
                    String imageName = "";//原圖名稱
                    // The id from getMinTaskImgId is both the row id and part of the file name; if
                    // it returns 7, the file is IMG-task_img_7.jpg.
                    int task_imgsID = DAOFactory.getTaskImgModel().getMinTaskImgId();
                    ExifInterface exif;
                    String saveName = "IMG-task_img_" + String.valueOf(task_imgsID) + ".jpg";
                    DebugUtil.d("fileName = " + fileName);
                    DebugUtil.d("imageName = " + imageName);
                    DebugUtil.d("saveName = " + saveName);
                    DebugUtil.d("file source = " + source.toString());

                    // Without an existing source file, no copy is written and jsonObj stays null.
                    if (source.exists()) {
                        float[] Latlong = new float[2];
                        String attribute_lat = null, attribute_lng = null;
                        float lat = 0, lng = 0;
                        Float lng_ = null, lat_ = null;
                        String lat_ref = null, lng_ref = null;
                        try {
                            jsonObj = new JSONObject();
                            exif = new ExifInterface(uri_path);
                            exif.getLatLong(Latlong);
                            attribute_lat = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                            lat_ref = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
                            attribute_lng = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                            lng_ref = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);

                            // photoDate comes from the file's modification time, not an EXIF
                            // capture time; it later becomes the row's created and edited date.
                            Date imgdate = new Date(source.lastModified());
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            try {
                                photoDate = formatter.format(imgdate);
                            } catch (Exception e) {
                                DebugUtil.d("photoDate format error reason is = " + e);
                            }

                            // Refs other than "N" here, or "E" below, are taken as south or west
                            // and negate the value. Without ref tags, lat_ and lng_ stay null, and
                            // the stamp takes GPSTracker's position.
                            if (lat_ref != null) {
                                if (lat_ref.equals("N"))
                                    lat_ = convertToDegree(attribute_lat);
                                else
                                    lat_ = 0 - convertToDegree(attribute_lat);
                            }

                            if (lng_ref != null) {
                                if (lng_ref.equals("E"))
                                    lng_ = convertToDegree(attribute_lng);
                                else
                                    lng_ = 0 - convertToDegree(attribute_lng);
                            }

                            String userComment = "";
                            userComment = exif.getAttribute(ExifInterface.TAG_USER_COMMENT);

                            // A user comment longer than 50 characters is read as an earlier
                            // stamp: URL_SAFE Base64 decode, JSON parse, and its source copied
                            // into imgSource so the new stamp keeps that value.
                            if (userComment != null && userComment.length() > 50) {
                                byte[] byteArray = Base64.decode(userComment, Base64.URL_SAFE);
                                String decodeStr = new String(byteArray, StandardCharsets.UTF_8);
                                try {
                                    JSONObject jsonObject = new JSONObject(decodeStr);

                                    imgSource = jsonObject.getString("source");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // EXIF coordinates are used when both refs were present; otherwise the
                            // device position from GPSTracker feeds the stamp.
                            if (lat_ != null && lng_ != null) {
                                encryptImageMessage = getEncryptImageMessage(String.valueOf(lat_), String.valueOf(lng_));
                            } else {

                                GPSTracker gps = new GPSTracker(PhotoSelectActivity.this);
                                lat = Float.valueOf(gps.getLatitude());
                                lng = Float.valueOf(gps.getLongitude());
                                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, GPSUtils.convert(lat));
                                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, GPSUtils.latitudeRef(lat));
                                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, GPSUtils.convert(lng));
                                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, GPSUtils.longitudeRef(lng));

                                encryptImageMessage = getEncryptImageMessage(String.valueOf(lat), String.valueOf(lng));
                            }

                            // In the GPSTracker branch lat_ and lng_ are still null, so "lat" and
                            // "lng" hold the text "null" while the stamp in userComment carries
                            // the device position.
                            jsonObj.put("userComment", encryptImageMessage);
                            jsonObj.put("lng", String.valueOf(lng_));
                            jsonObj.put("lat", String.valueOf(lat_));
                            jsonObj.put("createDate", photoDate);
                            jsonObj.put("system", "android");
                            jsonObj.put("device", deviceInfo.getDeviceInfo("user_mob_model"));
                            jsonObj.put("version", Build.VERSION.RELEASE);

                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        // getimage samples, compresses and paints the current stamp as pixel
                        // blocks; savePhotoToPhone then writes the JPEG and puts the same stamp in
                        // its EXIF user comment.
                        savePhotoToPhone(getimage(uri_path), albumPath, saveName);
                    }

                    String newFileName = saveName.split("\\.")[0];
                    DebugUtil.d("newFileName = " + saveName);
                    DebugUtil.d("newImageName = " + newFileName);

                    File myImageFile;
                    myImageFile = new File(albumPath, saveName);
                    // The row points at the album copy, not at the picked source file.
                    String uri_path2 = "file://" + myImageFile.getPath();
                    DebugUtil.d("uriPath = " + uri_path2);
                    task_img taskImg = new task_img();
                    task_process_detail taskProcessDetail = new task_process_detail();
                    taskImg.setTask_img_id(task_imgsID);
                    taskImg.setTask_id(Integer.parseInt(taskForm.TaskId));
                    taskImg.setTask_img_created_user(Integer.parseInt(userInfo.getUserInfo("user_id")));
                    taskImg.setTask_img_edited_user(Integer.parseInt(userInfo.getUserInfo("user_id")));
                    // Splitting on the dot gives the name and extension, e.g. IMG-task_img_7 and
                    // jpg.
                    String sub_saveName = saveName.split("\\.")[0];
                    String sub_saveEXE = saveName.split("\\.")[1];
                    taskImg.setTask_img_name(sub_saveName);
                    taskImg.setTask_img_ext(sub_saveEXE);
                    taskImg.setTask_proc_det_id(Integer.parseInt(taskForm.task_proc_det_id));
                    taskImg.setTask_img_exif(jsonObj.toString());
                    DebugUtil.d("setTask_img_uri = " + Uri.parse(selectImageItem.path).toString());
                    DebugUtil.d("setTask_img_uri 2  = " + uri_path2);
                    taskImg.setTask_img_uri(uri_path2);
                    //使用檔案修改日期，無則使用目前時間
                    if (photoDate != null) {
                        taskImg.setTask_img_created_date(photoDate);
                        taskImg.setTask_img_edited_date(photoDate);
                    } else {
                        taskImg.setTask_img_created_date(DateUtils.getDateTime());
                        taskImg.setTask_img_edited_date(DateUtils.getDateTime());
                    }
                    taskImg.setTask_img_year(DateUtils.getYear());
                    taskImg.setTask_img_month(DateUtils.getMonth());
                    //選取日期
                    taskImg.setTask_img_selected_date(DateUtils.getDateTime());
                    taskImg.setTask_tag_id(tag_id);
                    // Marks the matching task_process_detail rows done; this runs once for each
                    // saved image.
                    taskProcessDetail.setTask_isdone(1);
                    taskProcessDetail.updateAll("task_proc_det_id = " + Integer.parseInt(taskForm.task_proc_det_id));
                    taskImg.save();

                }
            }

            //更新工作完成次數
            List<task> tasks = DataSupport.where("task_id = " + taskForm.TaskId).find(task.class);
            int count = 0;
            for (int i = 0; i < tasks.size(); i++) {
                count = tasks.get(i).getTask_complete_count();
            }
            task task_update = new task();
            task_update.setTask_complete_count(count + 1);
            task_update.updateAll("task_id = " + taskForm.TaskId);


            //設定離開工作地點的geofence
            try {
                // Runs only when AppUtils.checkPlayServices passes. Any failure in this block,
                // such as a missing or non-numeric lat or lng in TimeWork, is printed and ignored,
                // so the save still counts as done.
                if (AppUtils.checkPlayServices(PhotoSelectActivity.this)) {
                    timeWork = new TimeWork(getBaseContext());
                    List<geofence_manager> geofences = DataSupport.where
                            ("geofence_is_del = 0" +
                                    " and task_id = ? and geofence_type = ?", taskForm.TaskId, geofenceType)
                            .find(geofence_manager.class);

                    // An existing non-deleted leave geofence for this task is kept; a new row is
                    // saved only when none is found.
                    boolean geofence_manager_exist = false;

                    if (geofences != null && geofences.size() > 0) {
                        geofence_manager_exist = true;
                    }

                    if (!geofence_manager_exist) {
                        geofence_manager geofenceManager = new geofence_manager();

                        // Before encoding, the id is the task id plus "_leave", e.g. "12_leave",
                        // which is then encoded as URL_SAFE Base64 without padding.
                        String geofence_id = String.valueOf(taskForm.TaskId) + "_" + geofenceType;

                        geofenceManager.setGeofence_id(Base64Utils.encodeUrlSafeNoPadding(geofence_id.getBytes(Charset.defaultCharset())));
                        geofenceManager.setGeofence_type(geofenceType);
                        geofenceManager.setTask_id(Integer.parseInt(taskForm.TaskId));
                        // The radius comes from com_task_leave_distance and the center from the
                        // lat and lng stored in TimeWork.
                        geofenceManager.setRadiusInKm(companyConfig.getConfigInt("com_task_leave_distance"));
                        geofenceManager.setLng(Double.parseDouble(timeWork.getTimeWork("lng")));
                        geofenceManager.setLat(Double.parseDouble(timeWork.getTimeWork("lat")));
                        geofenceManager.setGeofence_str_date(DateUtils.getDateTime());
                        geofenceManager.setGeofence_is_del(0);
                        geofenceManager.save();
                    }

                    //啟動 GeofenceSetupJobIntentService 背景service 將geofence加入管理
                    Intent geofenceSetup = new Intent(getBaseContext(), GeofenceSetupJobIntentService.class);

                    // Enqueued whether or not a row was just added.
                    GeofenceSetupJobIntentService.enqueueWork(getBaseContext(), geofenceSetup);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Replaces the images of one order detail. It first clears take_photo in the shared form,
         * so the next save without a new tag runs the default task branch, then deletes the
         * detail's old files and rows and saves a stamped copy and a product_order_img row for
         * each picked image.
         */
        private void save_product_order_img(String product_order_id, String product_order_detail_id) {
            //重設TaskForm的拍照類型
            FormUtil.setTaskForm(TakePhoto, "");

            String filePath;
            //刪除存在的圖

            List<product_order_img> emp = DataSupport.select("product_order_img_uri")
                    .where("product_order_detail_id = ?", product_order_detail_id)
                    .find(product_order_img.class);
            // Same file-then-row deletion as task_img, keyed by product_order_detail_id alone.
            if (emp != null) {
                for (int i = 0; i < emp.size(); i++) {
                    filePath = emp.get(i).getProduct_order_img_uri();
                    if (filePath != null) {
                        File img = new File(filePath.replace("file://", ""));
                        if (img.exists()) {
                            img.delete();
                        }
                    }
                }
            }
            DataSupport.deleteAll(product_order_img.class, "product_order_detail_id=" + product_order_detail_id);

            List<ImageItem> selected_images = imagePicker.getSelectedImages();
            for (int j = 0; j < selected_images.size(); j++) {
                ImageItem selectImageItem = selected_images.get(j);
                String uri_path = selectImageItem.path;
                FileUtils.makeRootDirectory(albumPath);
                File source = new File(uri_path);
                JSONObject jsonObj = null;
                String newFileName = null;
                String photoDate = null;
                String newSaveName = null;

                if (selectImageItem.name != null) {
                    String fileName = selectImageItem.name;
                    // imageName is the picked name up to its first dot; here it is only logged.
                    String imageName = fileName.split("\\.")[0];//原圖名稱
                    // The row id and file name come from getMinProductOrderImgId, e.g. 7 gives
                    // IMG-save_product_order_img_7.jpg.
                    int product_order_img_ID = DAOFactory.getProductOrderImgModel().getMinProductOrderImgId();
                    ExifInterface exif;
                    String saveName = "IMG-save_product_order_img_" + String.valueOf(product_order_img_ID) + ".jpg";
                    DebugUtil.d("fileName = " + fileName);
                    DebugUtil.d("imageName = " + imageName);
                    DebugUtil.d("saveName = " + saveName);
                    DebugUtil.d("file source = " + source.toString());

                    // Same EXIF, date and stamp steps as task_img: EXIF coordinates when both refs
                    // exist, GPSTracker otherwise.
                    if (source.exists()) {
                        float[] Latlong = new float[2];
                        String attribute_lat = null, attribute_lng = null;
                        float lat = 0, lng = 0;
                        Float lng_ = null, lat_ = null;
                        String lat_ref = null, lng_ref = null;
                        try {
                            jsonObj = new JSONObject();
                            exif = new ExifInterface(uri_path);
                            exif.getLatLong(Latlong);
                            attribute_lat = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                            lat_ref = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
                            attribute_lng = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                            lng_ref = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);

                            Date imgdate = new Date(source.lastModified());
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            try {
                                photoDate = formatter.format(imgdate);
                            } catch (Exception e) {
                                DebugUtil.d("photoDate format error reason is = " + e);
                            }

                            if (lat_ref != null) {
                                if (lat_ref.equals("N"))
                                    lat_ = convertToDegree(attribute_lat);
                                else
                                    lat_ = 0 - convertToDegree(attribute_lat);
                            }

                            if (lng_ref != null) {
                                if (lng_ref.equals("E"))
                                    lng_ = convertToDegree(attribute_lng);
                                else
                                    lng_ = 0 - convertToDegree(attribute_lng);
                            }

                            String userComment = "";
                            userComment = exif.getAttribute(ExifInterface.TAG_USER_COMMENT);

                            if (userComment != null && userComment.length() > 50) {
                                byte[] byteArray = Base64.decode(userComment, Base64.URL_SAFE);
                                String decodeStr = new String(byteArray, StandardCharsets.UTF_8);

                                try {
                                    JSONObject jsonObject = new JSONObject(decodeStr);

                                    imgSource = jsonObject.getString("source");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            if (lat_ != null && lng_ != null) {
                                encryptImageMessage = getEncryptImageMessage(String.valueOf(lat_), String.valueOf(lng_));
                            } else {
                                GPSTracker gps = new GPSTracker(PhotoSelectActivity.this);
                                lat = Float.valueOf(gps.getLatitude());
                                lng = Float.valueOf(gps.getLongitude());
                                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, GPSUtils.convert(lat));
                                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, GPSUtils.latitudeRef(lat));
                                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, GPSUtils.convert(lng));
                                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, GPSUtils.longitudeRef(lng));

                                encryptImageMessage = getEncryptImageMessage(String.valueOf(lat), String.valueOf(lng));
                            }

                            jsonObj.put("userComment", encryptImageMessage);
                            jsonObj.put("lng", String.valueOf(lng_));
                            jsonObj.put("lat", String.valueOf(lat_));
                            jsonObj.put("createDate", photoDate);
                            jsonObj.put("system", "android");
                            jsonObj.put("device", deviceInfo.getDeviceInfo("user_mob_model"));
                            jsonObj.put("version", Build.VERSION.RELEASE);

                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        savePhotoToPhone(getimage(uri_path), albumPath, saveName);
                    }

                    newFileName = saveName.split("\\.")[0];
                    newSaveName = imageName + ".jpg";
                    DebugUtil.d("newFileName = " + saveName);
                    DebugUtil.d("newImageName = " + newFileName);
                    DebugUtil.d("newSaveName = " + newSaveName);

                    File myImageFile;
                    myImageFile = new File(albumPath, saveName);
                    String uri_path2 = "file://" + myImageFile.getPath();
                    DebugUtil.d("uriPath = " + uri_path2);
                    product_order_img productImg = new product_order_img();
                    productImg.setProduct_order_img_id(product_order_img_ID);
                    productImg.setProduct_order_img_created_user(Integer.parseInt(userInfo.getUserInfo("user_id")));
                    productImg.setProduct_order_img_edited_user(Integer.parseInt(userInfo.getUserInfo("user_id")));
                    String sub_saveName = saveName.split("\\.")[0];
                    String sub_saveEXE = saveName.split("\\.")[1];
                    productImg.setProduct_order_img_name(sub_saveName);
                    productImg.setProduct_order_img_ext(sub_saveEXE);
                    // Both order ids are parsed as ints; non-numeric text throws, and
                    // doInBackground then returns false.
                    productImg.setProduct_order_id(Integer.parseInt(product_order_id));
                    productImg.setProduct_order_detail_id(Integer.parseInt(product_order_detail_id));
                    productImg.setProduct_order_img_exif(jsonObj.toString());
                    DebugUtil.d("setProduct_order_img_uri = " + Uri.parse(selectImageItem.path).toString());
                    DebugUtil.d("setProduct_order_img_uri 2  = " + uri_path2);
                    productImg.setProduct_order_img_uri(uri_path2);
                    //使用檔案修改日期，無則使用目前時間
                    if (photoDate != null) {
                        productImg.setProduct_order_img_created_date(photoDate);
                        productImg.setProduct_order_img_edited_date(photoDate);
                    } else {
                        productImg.setProduct_order_img_created_date(DateUtils.getDateTime());
                        productImg.setProduct_order_img_edited_date(DateUtils.getDateTime());
                    }
                    productImg.setProduct_order_img_year(DateUtils.getYear());
                    productImg.setProduct_order_img_month(DateUtils.getMonth());
                    //選取日期
                    productImg.setProduct_order_img_selected_date(DateUtils.getDateTime());
                    // returnfrom is written as 0 for images saved here.
                    productImg.setReturnfrom(0);
                    productImg.save();

                }
            }
        }

        /**
         * Replaces the images of one survey answer option. It ignores the photo's GPS tags and
         * stamps the device position from GPSTracker, and it stores the stamp itself, not a JSON
         * wrapper, as the row's exif value.
         */
        private void save_survey_img(int surv_ans_id, int surv_q_opts_id,String task_id) {
            //重設TaskForm的拍照類型
            FormUtil.setTaskForm(TakePhoto, "");

            FormUtil.TaskForm taskForm = formUtil.getTaskForm();
            //刪除存在的圖
            DataSupport.deleteAll(survey_answer_image_CP.class, " surv_ans_id = " + surv_ans_id + " AND " + "surv_q_opts_id = " + surv_q_opts_id + " AND " + "task_id = " + task_id + " ");

            List<ImageItem> selected_images = imagePicker.getSelectedImages();
            for (int j = 0; j < selected_images.size(); j++) {
                ImageItem selectImageItem = selected_images.get(j);
                String uri_path = selectImageItem.path;
                FileUtils.makeRootDirectory(albumPath);
                File source = new File(uri_path);
                String photoDate = null;

                // Items without a name are skipped; a missing source file still gets a row, but no
                // file.
                if (selectImageItem.name != null) {
                    String fileName = selectImageItem.name;
                    String imageName = fileName.split("\\.")[0];//原圖名稱
                    int survey_answer_image_ID = DAOFactory.getSurveyAnswerImageCPModel().getMinSurveyAnswerImageCPId();
                    String saveName = "IMG-save_survey_img_" + String.valueOf(survey_answer_image_ID) + ".jpg";
                    DebugUtil.d("fileName = " + fileName);
                    DebugUtil.d("imageName = " + imageName);
                    DebugUtil.d("saveName = " + saveName);

                    float lat = 0;
                    float lng = 0;
                    ExifInterface exif;
                    try {
                        // The stamp is built before the copy is written because getimage and
                        // savePhotoToPhone read encryptImageMessage. If this constructor throws,
                        // the previous stamp stays in the field and is the one this image gets.
                        exif = new ExifInterface(uri_path);
                        float[] Latlong = new float[2];
                        exif.getLatLong(Latlong);

                        exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
                        exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);

                        String userComment;
                        userComment = exif.getAttribute(ExifInterface.TAG_USER_COMMENT);

                        // Same earlier-stamp check as task_img: its source is carried into
                        // imgSource.
                        if (userComment != null && userComment.length() > 50) {
                            byte[] byteArray = Base64.decode(userComment, Base64.URL_SAFE);
                            String decodeStr = new String(byteArray, StandardCharsets.UTF_8);

                            try {
                                JSONObject jsonObject = new JSONObject(decodeStr);

                                imgSource = jsonObject.getString("source");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        GPSTracker gps = new GPSTracker(PhotoSelectActivity.this);
                        lat = Float.valueOf(gps.getLatitude());
                        lng = Float.valueOf(gps.getLongitude());
                        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, GPSUtils.convert(lat));
                        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, GPSUtils.latitudeRef(lat));
                        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, GPSUtils.convert(lng));
                        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, GPSUtils.longitudeRef(lng));

                        encryptImageMessage = getEncryptImageMessage(String.valueOf(lat), String.valueOf(lng));

                        Date imgdate = new Date(source.lastModified());
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            photoDate = formatter.format(imgdate);
                        } catch (Exception e) {
                            DebugUtil.d("photoDate format error reason is = " + e);
                        }


                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                    DebugUtil.d("file source = " + source.toString());

                    if (source.exists()) {
                        savePhotoToPhone(getimage(uri_path), albumPath, saveName);
                    }


                    DebugUtil.d("newFileName = " + fileName);
                    DebugUtil.d("newImageName = " + imageName);
                    DebugUtil.d("newSaveName = " + saveName);

                    File myImageFile;
                    myImageFile = new File(albumPath, saveName);
                    String uri_path2 = "file://" + myImageFile.getPath();
                    DebugUtil.d("uriPath = " + uri_path2);
                    survey_answer_image_CP answerImageCP = new survey_answer_image_CP();

                    answerImageCP.setSurvey_answer_image_exif(encryptImageMessage);
                    answerImageCP.setSurvey_answer_image_id(survey_answer_image_ID);
                    // task_id is parsed from the string argument; non-numeric text throws and ends
                    // the save.
                    answerImageCP.setTask_id(Integer.parseInt(task_id));
                    answerImageCP.setSurvey_answer_image_created_user(Integer.parseInt(userInfo.getUserInfo("user_id")));
                    answerImageCP.setSurvey_answer_image_edited_user(Integer.parseInt(userInfo.getUserInfo("user_id")));
                    String sub_saveName = saveName.split("\\.")[0];
                    String sub_saveEXE = saveName.split("\\.")[1];
                    answerImageCP.setSurvey_answer_image_name(sub_saveName);
                    answerImageCP.setSurvey_answer_image_ext(sub_saveEXE);
                    answerImageCP.setSurv_ans_id(surv_ans_id);
                    answerImageCP.setSurv_q_opts_id(surv_q_opts_id);
                    DebugUtil.d("setProduct_order_img_uri = " + Uri.parse(selectImageItem.path).toString());
                    DebugUtil.d("setProduct_order_img_uri 2  = " + uri_path2);

                    answerImageCP.setSurvey_answer_image_uri(uri_path2);

                    //使用檔案修改日期，無則使用目前時間
                    if (photoDate != null) {
                        answerImageCP.setSurvey_answer_image_created_date(photoDate);
                        answerImageCP.setSurvey_answer_image_edited_date(photoDate);
                    } else {
                        answerImageCP.setSurvey_answer_image_created_date(DateUtils.getDateTime());
                        answerImageCP.setSurvey_answer_image_edited_date(DateUtils.getDateTime());
                    }
                    answerImageCP.setSurvey_answer_image_year(DateUtils.getYear());
                    answerImageCP.setSurvey_answer_image_month(DateUtils.getMonth());
                    //選取日期
                    answerImageCP.setSurvey_answer_image_selected_date(DateUtils.getDateTime());
                    // upload starts at 0 for the rows saved here.
                    answerImageCP.setUpload(0);

                    answerImageCP.save();

                }
            }
        }

        /**
         * Clears the whole survey_answer_image_CP table and its files, then stores each picked
         * image as a row holding only id, name, extension, EXIF JSON, URI, selection date and
         * upload flag, with no survey, task, user or created date.
         */
        private void apply_img() {

            FormUtil.setTaskForm(TakePhoto, "");

            FormUtil.TaskForm taskForm = formUtil.getTaskForm();
            List<survey_answer_image_CP> emp;
            String filePath;
            //先刪除資料庫表格以及照片
            emp = DataSupport.select("survey_answer_image_uri")
                    .find(survey_answer_image_CP.class);
            if (emp != null) {
                for (int i = 0; i < emp.size(); i++) {
                    if (emp.get(i).getSurvey_answer_image_uri() != null) {
                        filePath = emp.get(i).getSurvey_answer_image_uri().split("//")[1];
                        if (filePath != null) {
                            File img = new File(filePath);
                            if (img.exists()) {
                                img.delete();
                            }
                        }
                    }

                }
            }

            // deleteAll without a condition removes every row of the table.
            DataSupport.deleteAll(survey_answer_image_CP.class);

            List<ImageItem> selected_images = imagePicker.getSelectedImages();
            for (int j = 0; j < selected_images.size(); j++) {
                ImageItem selectImageItem = selected_images.get(j);
                String uri_path = selectImageItem.path;
                FileUtils.makeRootDirectory(albumPath);
                File source = new File(uri_path);
                JSONObject jsonObj = null;
                String photoDate = null;

                if (selectImageItem.name != null) {
                    String fileName = selectImageItem.name;
                    String imageName = fileName.split("\\.")[0];
                    int survey_answer_image_ID = DAOFactory.getSurveyAnswerImageCPModel().getMinSurveyAnswerImageCPId();
                    ExifInterface exif;
                    String saveName = "IMG-apply_img_" + String.valueOf(survey_answer_image_ID) + ".jpg";
                    DebugUtil.d("fileName = " + fileName);
                    DebugUtil.d("imageName = " + imageName);
                    DebugUtil.d("saveName = " + saveName);

                    String attribute_lat = null;
                    String attribute_lng = null;
                    float lat = 0;
                    float lng = 0;
                    Float lng_ = null;
                    Float lat_ = null;
                    String lat_ref = null;
                    String lng_ref = null;

                    // Here EXIF is read before checking that the source exists; for a missing file
                    // the IOException is printed and jsonObj stays an empty object.
                    try {
                        jsonObj = new JSONObject();
                        exif = new ExifInterface(uri_path);
                        float[] Latlong = new float[2];
                        exif.getLatLong(Latlong);

                        attribute_lat = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                        lat_ref = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
                        attribute_lng = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                        lng_ref = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);

                        Date imgdate = new Date(source.lastModified());
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            photoDate = formatter.format(imgdate);
                        } catch (Exception e) {
                            DebugUtil.d("photoDate format error reason is = " + e);
                        }

                        if (lat_ref != null) {
                            if (lat_ref.equals("N"))
                                lat_ = convertToDegree(attribute_lat);
                            else
                                lat_ = 0 - convertToDegree(attribute_lat);
                        }

                        if (lng_ref != null) {
                            if (lng_ref.equals("E"))
                                lng_ = convertToDegree(attribute_lng);
                            else
                                lng_ = 0 - convertToDegree(attribute_lng);
                        }

                        String userComment = "";
                        userComment = exif.getAttribute(ExifInterface.TAG_USER_COMMENT);

                        if (userComment != null && userComment.length() > 50) {
                            byte[] byteArray = Base64.decode(userComment, Base64.URL_SAFE);
                            String decodeStr = new String(byteArray, StandardCharsets.UTF_8);

                            try {
                                JSONObject jsonObject = new JSONObject(decodeStr);

                                imgSource = jsonObject.getString("source");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        if (lat_ != null && lng_ != null) {
                            encryptImageMessage = getEncryptImageMessage(String.valueOf(lat_), String.valueOf(lng_));
                        } else {
                            GPSTracker gps = new GPSTracker(PhotoSelectActivity.this);
                            lat = Float.valueOf(gps.getLatitude());
                            lng = Float.valueOf(gps.getLongitude());
                            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, GPSUtils.convert(lat));
                            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, GPSUtils.latitudeRef(lat));
                            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, GPSUtils.convert(lng));
                            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, GPSUtils.longitudeRef(lng));

                            encryptImageMessage = getEncryptImageMessage(String.valueOf(lat), String.valueOf(lng));
                        }

                        jsonObj.put("userComment", encryptImageMessage);
                        jsonObj.put("lng", String.valueOf(lng_));
                        jsonObj.put("lat", String.valueOf(lat_));
                        jsonObj.put("createDate", photoDate);
                        jsonObj.put("system", "android");
                        jsonObj.put("device", deviceInfo.getDeviceInfo("user_mob_model"));
                        jsonObj.put("version", Build.VERSION.RELEASE);

                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    DebugUtil.d("file source = " + source.toString());

                    // The row below is inserted even when no copy was written.
                    if (source.exists()) {
                        savePhotoToPhone(getimage(uri_path), albumPath, saveName);
                    }

                    DebugUtil.d("newFileName = " + fileName);
                    DebugUtil.d("newImageName = " + imageName);
                    DebugUtil.d("newSaveName = " + saveName);

                    File myImageFile;
                    myImageFile = new File(albumPath, saveName);
                    String uri_path2 = "file://" + myImageFile.getPath();
                    DebugUtil.d("uriPath = " + uri_path2);
                    survey_answer_image_CP answerImageCP = new survey_answer_image_CP();

                    answerImageCP.setSurvey_answer_image_id(survey_answer_image_ID);
                    String sub_saveName = saveName.split("\\.")[0];
                    String sub_saveEXE = saveName.split("\\.")[1];
                    answerImageCP.setSurvey_answer_image_name(sub_saveName);
                    answerImageCP.setSurvey_answer_image_ext(sub_saveEXE);
                    answerImageCP.setSurvey_answer_image_exif(jsonObj.toString());

                    answerImageCP.setSurvey_answer_image_uri(uri_path2);

                    //選取日期
                    answerImageCP.setSurvey_answer_image_selected_date(DateUtils.getDateTime());
                    answerImageCP.setUpload(0);

                    answerImageCP.save();

                }
            }
        }

        /**
         * Replaces the images of one product info collection. It deletes files named by rows whose
         * upload is not '0', deletes this collection's rows, then writes a copy and an upload-2
         * row for each picked image whose source exists.
         */
        private void product_img(String product_info_collect_id) {
            FormUtil.setTaskForm(TakePhoto, "");

            List<product_info_collect_img> emps;
            String filePath;

            // The file deletion reads rows of every collection with upload not '0', while the row
            // deletion below is limited to this collection id.
            emps = DataSupport.select("product_info_collect_img_uri")
                    .where(" upload != '0' ").find(product_info_collect_img.class);
            if (emps != null) {
                for (int i = 0; i < emps.size(); i++) {
                    filePath = emps.get(i).getProduct_info_collect_img_uri();
                    if (filePath != null) {
                        File img = new File(filePath);
                        if (img.exists()) {
                            img.delete();
                        }
                    }
                }
            }
            DataSupport.deleteAll(product_info_collect_img.class, "product_info_collect_id=" + product_info_collect_id);

            List<ImageItem> selected_images = imagePicker.getSelectedImages();
            for (int j = 0; j < selected_images.size(); j++) {
                ImageItem selectImageItem = selected_images.get(j);
                String uri_path = selectImageItem.path;
                FileUtils.makeRootDirectory(albumPath);
                File source = new File(uri_path);
                JSONObject jsonObj = null;
                String newFileName = null;
                String photoDate = null;
                String newSaveName = null;

                if (selectImageItem.name != null) {
                    String fileName = selectImageItem.name;
                    String imageName = fileName.split("\\.")[0];//原圖名稱
                    int product_info_collect_img_ID = DAOFactory.getProductInfoCollectImgModel().getMinProductInfoCollectImgId();
                    ExifInterface exif;
                    String saveName = "IMG-product_img_" + String.valueOf(product_info_collect_img_ID) + ".jpg";
                    DebugUtil.d("fileName = " + fileName);
                    DebugUtil.d("imageName = " + imageName);
                    DebugUtil.d("saveName = " + saveName);
                    DebugUtil.d("file source = " + source.toString());

                    // Here both the copy and the row depend on the source file existing.
                    if (source.exists()) {
                        float[] Latlong = new float[2];
                        String attribute_lat = null;
                        String attribute_lng = null;
                        float lat = 0;
                        float lng = 0;
                        Float lng_ = null;
                        Float lat_ = null;
                        String lat_ref = null;
                        String lng_ref = null;

                        try {
                            jsonObj = new JSONObject();
                            exif = new ExifInterface(uri_path);
                            exif.getLatLong(Latlong);
                            attribute_lat = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                            lat_ref = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
                            attribute_lng = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                            lng_ref = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);

                            Date imgdate = new Date(source.lastModified());
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            try {
                                photoDate = formatter.format(imgdate);
                            } catch (Exception e) {
                                DebugUtil.d("photoDate format error reason is = " + e);
                            }

                            if (lat_ref != null) {
                                if (lat_ref.equals("N"))
                                    lat_ = convertToDegree(attribute_lat);
                                else
                                    lat_ = 0 - convertToDegree(attribute_lat);
                            }

                            if (lng_ref != null) {
                                if (lng_ref.equals("E"))
                                    lng_ = convertToDegree(attribute_lng);
                                else
                                    lng_ = 0 - convertToDegree(attribute_lng);
                            }

                            String userComment = "";
                            userComment = exif.getAttribute(ExifInterface.TAG_USER_COMMENT);

                            if (userComment != null && userComment.length() > 50) {
                                byte[] byteArray = Base64.decode(userComment, Base64.URL_SAFE);
                                String decodeStr = new String(byteArray, StandardCharsets.UTF_8);

                                try {
                                    JSONObject jsonObject = new JSONObject(decodeStr);

                                    imgSource = jsonObject.getString("source");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            if (lat_ != null && lng_ != null) {
                                encryptImageMessage = getEncryptImageMessage(String.valueOf(lat_), String.valueOf(lng_));
                            } else {
                                GPSTracker gps = new GPSTracker(PhotoSelectActivity.this);
                                lat = Float.valueOf(gps.getLatitude());
                                lng = Float.valueOf(gps.getLongitude());
                                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, GPSUtils.convert(lat));
                                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, GPSUtils.latitudeRef(lat));
                                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, GPSUtils.convert(lng));
                                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, GPSUtils.longitudeRef(lng));

                                encryptImageMessage = getEncryptImageMessage(String.valueOf(lat), String.valueOf(lng));
                            }

                            jsonObj.put("userComment", encryptImageMessage);
                            jsonObj.put("lng", String.valueOf(lng_));
                            jsonObj.put("lat", String.valueOf(lat_));
                            jsonObj.put("createDate", photoDate);
                            jsonObj.put("system", "android");
                            jsonObj.put("device", deviceInfo.getDeviceInfo("user_mob_model"));
                            jsonObj.put("version", Build.VERSION.RELEASE);

                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        savePhotoToPhone(getimage(uri_path), albumPath, saveName);

                        newFileName = saveName.split("\\.")[0];
                        newSaveName = imageName + ".jpg";
                        DebugUtil.d("newFileName = " + saveName);
                        DebugUtil.d("newImageName = " + newFileName);
                        DebugUtil.d("newSaveName = " + newSaveName);

                        File myImageFile;
                        myImageFile = new File(albumPath, saveName);
                        String uri_path2 = "file://" + myImageFile.getPath();
                        DebugUtil.d("uriPath = " + uri_path2);
                        product_info_collect_img productImgCollect = new product_info_collect_img();

                        productImgCollect.setProduct_info_collect_img_id(product_info_collect_img_ID);
                        // A non-numeric product_info_collect_id makes parseInt throw and ends the
                        // save.
                        productImgCollect.setProduct_info_collect_id(Integer.parseInt(product_info_collect_id));
                        productImgCollect.setProduct_info_collect_img_created_user(Integer.parseInt(userInfo.getUserInfo("user_id")));
                        productImgCollect.setProduct_info_collect_img_edited_user(Integer.parseInt(userInfo.getUserInfo("user_id")));
                        String sub_saveName = saveName.split("\\.")[0];
                        String sub_saveEXE = saveName.split("\\.")[1];
                        productImgCollect.setProduct_info_collect_img_name(sub_saveName);
                        productImgCollect.setProduct_info_collect_img_ext(sub_saveEXE);
                        productImgCollect.setProduct_info_collect_img_exif(jsonObj.toString());
                        DebugUtil.d("setProduct_order_img_uri = " + Uri.parse(selectImageItem.path).toString());
                        DebugUtil.d("setProduct_order_img_uri 2  = " + uri_path2);
                        productImgCollect.setProduct_info_collect_img_uri(uri_path2);
                        //使用檔案修改日期，無則使用目前時間
                        if (photoDate != null) {
                            productImgCollect.setProduct_info_collect_img_created_date(photoDate);
                            productImgCollect.setProduct_info_collect_img_edited_date(photoDate);
                        } else {
                            productImgCollect.setProduct_info_collect_img_created_date(DateUtils.getDateTime());
                            productImgCollect.setProduct_info_collect_img_edited_date(DateUtils.getDateTime());
                        }
                        productImgCollect.setProduct_info_collect_img_year(DateUtils.getYear());
                        productImgCollect.setProduct_info_collect_img_month(DateUtils.getMonth());
                        //選取日期
                        productImgCollect.setProduct_info_collect_img_selected_date(DateUtils.getDateTime());
                        // upload is set to 2 for rows saved here.
                        productImgCollect.setUpload(2);

                        productImgCollect.save();
                    }
                }
            }
        }

        /**
         * Writes files only, with no rows, and only when quality compression is off. The full-size
         * original skips the resize and the 500 KB pass but still gets the color blocks, using the
         * stamp left from the last computation, or none while no stamp was computed.
         */
        private void businesscard_img() {

            FormUtil.setTaskForm(TakePhoto, "");

            List<ImageItem> selected_images = imagePicker.getSelectedImages();
            for (int j = 0; j < selected_images.size(); j++) {
                ImageItem selectImageItem = selected_images.get(j);
                String uri_path = selectImageItem.path;
                FileUtils.makeRootDirectory(albumPath);
                File source = new File(uri_path);


                if (selectImageItem.name != null && !isPhotoQualityCompressionSwitch) {
                    // Math.random is in [0, 1), so the id runs from -1 to -100000; e.g. 0.5 gives
                    // (1 + 50000) * -1 = -50001 and the name IMG-50001.jpg.
                    int businesscard_img_ID = (int) ((1 + Math.random() * (100000 - 1 + 1)) * (-1));
                    String saveName = "IMG" + businesscard_img_ID + ".jpg";

                    // The original is decoded at full size, so a large image is held whole in
                    // memory before its blocks are painted.
                    savePhotoToPhone(encryptImage(getOriginimage(uri_path)), albumPath, saveName);
                }
            }
        }

    }


    /**
     * Decodes the whole file at full resolution in ARGB_8888, with no sampling or rotation;
     * BitmapFactory returns null when the file cannot be decoded.
     */
    private Bitmap getOriginimage(String FileName) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(FileName, opt);
    }

    /**
     * Turns an EXIF degrees,minutes,seconds rational string into decimal degrees:
     * "25/1,2/1,3000/100" gives 25 + 2/60 + 30/3600 = 25.0417. The sign is applied by the callers
     * from the ref tag.
     */
    private Float convertToDegree(String stringDMS) {
        Float result = null;
        // Up to three comma parts are read; each must be numerator/denominator, and a part without
        // "/" throws ArrayIndexOutOfBoundsException.
        String[] DMS = stringDMS.split(",", 3);

        Double FloatD = 0.0;
        if (DMS.length >= 1) {
            String[] stringD = DMS[0].split("/", 2);
            Double D0 = new Double(stringD[0]);
            Double D1 = new Double(stringD[1]);
            FloatD = D0 / D1;
        }

        Double FloatM = 0.0;
        if (DMS.length >= 2) {
            String[] stringM = DMS[1].split("/", 2);
            Double M0 = new Double(stringM[0]);
            Double M1 = new Double(stringM[1]);
            FloatM = M0 / M1;
        }

        Double FloatS = 0.0;
        if (DMS.length >= 3) {
            String[] stringS = DMS[2].split("/", 2);
            Double S0 = new Double(stringS[0]);
            Double S1 = new Double(stringS[1]);
            FloatS = S0 / S1;
        }

        result = new Float(FloatD + (FloatM / 60) + (FloatS / 3600));

        return result;

    }

    /**
     * The pipeline for every saved copy except business cards: sample and rotate, bring the JPEG
     * size under 500 KB where possible, then paint the stamp blocks.
     */
    private Bitmap getimage(String path) {
        return encryptImage(compressImage(resizeImage(path)));
    }

    /**
     * 按原图比例缩小
     */
    private Bitmap resizeImage(String path) {
        Bitmap bitmap;
        // Two decode passes: the first reads only the size to choose inSampleSize, the second
        // decodes the sampled pixels.
        BitmapFactory.Options op = new BitmapFactory.Options();
        // inJustDecodeBounds如果设置为true,仅仅返回图片实际的宽和高,宽和高是赋值给opts.outWidth,
        // opts.outHeight;
        // destWidth,destHeight为目标图片宽和高
        op.inJustDecodeBounds = true;
        // This bounds-only pass returns null and fills outWidth and outHeight.
        bitmap = BitmapFactory.decodeFile(path, op);
        // 缩放的比例
        int sampleSize = 1;
        int destWidth = 0;
        int destHeight = 0;
        float realWidth = op.outWidth;
        float realHeight = op.outHeight;
        // With compression off, the targets equal the real size, so neither branch below raises
        // sampleSize above 1 and the image keeps its size.
        if (!isPhotoQualityCompressionSwitch) {
            //原檔
            destHeight = op.outHeight;
            destWidth = op.outWidth;
        } else {
            // A config value of 0 falls back to 1280 high and 960 wide.
            if (companyConfig.getConfigInt("com_upload_photo_pixel_height") != 0)
                destHeight = companyConfig.getConfigInt("com_upload_photo_pixel_height");
            else
                destHeight = 1280;

            if (companyConfig.getConfigInt("com_upload_photo_pixel_width") != 0)
                destWidth = companyConfig.getConfigInt("com_upload_photo_pixel_width");
            else
                destWidth = 960;
        }

        Float maxHeight = Float.valueOf(destHeight);
        Float maxWidth = Float.valueOf(destWidth);

        // Landscape 4000x3000 against width 960: 4000/960 = 4.17, truncated to 4, decodes at
        // 1000x750. Portrait 3000x4000 against height 1280: 3.125 gives 3, which the decoder
        // rounds down to the power of two 2, giving 1500x2000. Square images match neither branch
        // and keep sampleSize 1.
        if (realWidth > realHeight && realWidth > maxWidth) {
            sampleSize = (int) (op.outWidth / maxWidth);
        } else if (realWidth < realHeight && realHeight > maxHeight) {
            sampleSize = (int) (op.outHeight / maxHeight);
        }
        if (sampleSize <= 0) {
            sampleSize = 1;
        }
        op.inSampleSize = sampleSize;
        op.inJustDecodeBounds = false;
        // 重新读入图片，读取缩放后的bitmap，注意这次要把options.inJustDecodeBounds 设为 false
        bitmap = BitmapFactory.decodeFile(path, op);

        op.inBitmap = bitmap;

        Matrix matrix = new Matrix();
        // 获得图片的旋转角度
        float degree = 0;
        // Rotation from the EXIF orientation is applied after sampling, on the smaller bitmap; a
        // read failure leaves the image unrotated.
        try {
            degree = getImageRotation(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (degree > 0) {
            //这里不在需要调用matrix.setScale重设大小 在前面已经完成缩放
            matrix.setRotate(degree);//设置图片应该旋转的角度
            // createBitmap with the rotation matrix returns a new bitmap whose width and height
            // swap for 90 and 270 degrees.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, false);//开始旋转图片
        }

        return bitmap;
    }

    /**
     * 若新图档大于500kb则将此图档进行质量压缩
     */
    private Bitmap compressImage(Bitmap image) {
        // Picks a JPEG quality. Quality 100 bytes are kept if they fit in 500 KB; otherwise
        // quality 0 is tried, and if even that is not under 500 KB its bytes are kept; otherwise a
        // binary search over 0..100 looks for a fitting quality. The bytes are decoded back into a
        // Bitmap, which savePhotoToPhone later encodes again at quality 100.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] temp;
        if (baos.size() <= 500 * 1024) {
            temp = baos.toByteArray();
        } else {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, 0, baos);
            if (baos.size() < 500 * 1024) {
                //二分搜尋符合大小的壓縮品質
                int maxQ = 100;
                int minQ = 0;
                int midQ = 0;
                int size = 0;
                // Example with sizes 600, 450, 520, 490, 510 and 495 KB at qualities 50, 24, 37,
                // 30, 33 and 31: the loop ends with minQ = maxQ = 32, and the buffer keeps the
                // quality-31 bytes.
                while (minQ < maxQ) {
                    midQ = (minQ + maxQ) / 2;
                    baos.reset();
                    image.compress(Bitmap.CompressFormat.JPEG, midQ, baos);
                    size = baos.size();
                    if (size == 500 * 1024) {
                        break;
                    } else if (size > 500 * 1024) {
                        maxQ = midQ - 1;
                    } else {
                        minQ = midQ + 1;
                    }
                }
                // maxQ == midQ - 1 means the last probe was too large, so the buffer is refilled
                // at minQ; after an under-limit last probe, the buffer already holds that probe.
                if (maxQ == midQ - 1) {
                    baos.reset();
                    image.compress(Bitmap.CompressFormat.JPEG, minQ, baos);
                }
                temp = baos.toByteArray();

            } else {
                temp = baos.toByteArray();
            }
        }
        return BitmapFactory.decodeByteArray(temp, 0, temp.length);
    }

    private float getImageRotation(String fileAbsolutePath) throws IOException {
        ExifInterface exifInterface = new ExifInterface(fileAbsolutePath);
        // Orientations other than the three plain rotations, including mirrored ones, map to 0
        // degrees.
        int orientation = exifInterface.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);

        float degree = 0;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
            default:
                degree = 0;
                break;
        }

        return degree;

    }

    /**
     * Writes the bitmap as a quality-100 JPEG to path/fileName, then reopens the file with
     * ExifInterface to put encryptImageMessage in its user comment. The stamp goes in afterwards
     * because Bitmap.compress writes no EXIF. On an IOException the partly written file is
     * deleted.
     */
    private void savePhotoToPhone(Bitmap bitmap, String path, String fileName) {
        File photo = new File(path, fileName);
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(photo);
            // A null bitmap still leaves the new file created and open; nothing is compressed into
            // it.
            if (bitmap != null) {
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)) {
                    fileOutputStream.flush();
                }
            }

            //將拍照訊息寫入圖像
            ExifInterface exif = new ExifInterface(photo.getAbsolutePath());
            exif.setAttribute(ExifInterface.TAG_USER_COMMENT, encryptImageMessage);
            exif.saveAttributes();
        } catch (FileNotFoundException e) {
            photo.delete();
            e.printStackTrace();
        } catch (IOException e) {
            photo.delete();
            e.printStackTrace();
        } finally {
            // The stream is closed on every path, including after a failure.
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Paints the stamp along the image's top edge as square blocks, one color per three stamp
     * characters, with a side of com_compression_color_pixel pixels. A setting of 0 or a missing
     * stamp returns the bitmap unchanged.
     */
    private Bitmap encryptImage(Bitmap bitmap) {
        int encryptSize = 0;

        encryptSize = companyConfig.getConfigInt("com_compression_color_pixel");

        if (encryptSize != 0 && encryptImageMessage != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // encryptImageMessage must already hold this image's stamp. Each caller but the
            // business card save computes it before getimage or encryptImage runs; with no stamp
            // yet, nothing is painted.
            int[] pixels = new int[encryptImageMessage.length() / 3];

            // Characters 3i, 3i+1 and 3i+2 become red, green and blue; a length not divisible by 3
            // drops its last one or two characters, e.g. 301 characters give 100 blocks.
            for (int i = 0; i < encryptImageMessage.length() / 3; i++) {
                int r = encryptImageMessage.charAt(3 * i);
                int g = encryptImageMessage.charAt(3 * i + 1);
                int b = encryptImageMessage.charAt(3 * i + 2);

                pixels[i] = Color.rgb(r, g, b);
            }


            // The copy is mutable, which setPixel needs; RGB_565 keeps 5, 6 and 5 bits per
            // channel, so the stored colors are rounded from the character codes.
            bitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
            for (int i = 0; i < pixels.length; i++) {
                // Block i covers x from i*size to i*size+size-1 and y from 0 to size-1. A
                // 300-character stamp with size 4 needs a bitmap at least 400 pixels wide and 4
                // high; setPixel throws IllegalArgumentException outside the bitmap.
                int start_x = i * encryptSize;

                for (int row_c = 0; row_c < encryptSize; row_c++) {
                    for (int col_c = 0; col_c < encryptSize; col_c++) {
                        bitmap.setPixel(start_x + row_c, col_c, pixels[i]);
                    }
                }
            }
        }

        return bitmap;
    }

    /**
     * Builds the stamp JSON from the company name, the shared form's TaskId, the user id, the
     * given coordinates as strings, a timestamp and imgSource. It encodes the JSON as URL_SAFE
     * Base64 without line breaks, the form the save routines decode from EXIF comments.
     */
    private String getEncryptImageMessage(String lat, String lng) {
        JSONObject json = new JSONObject();
        FormUtil.TaskForm taskForm = formUtil.getTaskForm();

        try {
            json.put("company", userInfo.getUserInfo("com_ename"));
            json.put("taskId", taskForm.TaskId);
            json.put("userId", userInfo.getUserInfo("user_id"));
            json.put("lat", lat);
            json.put("lng", lng);
            json.put("timestamp", DateUtils.getTimestamp());
            json.put("source", imgSource);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        byte[] jsonByte = json.toString().getBytes();

        return Base64.encodeToString(jsonByte, Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
