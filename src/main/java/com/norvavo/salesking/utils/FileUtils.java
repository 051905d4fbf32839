/*
 * Keeps a current save directory and photo file name in static fields and builds camera-photo
 * targets from them. setDirPath picks a base directory and creates it, the newTakePhoto methods
 * refresh both fields and return a file Uri, and getTakePhotoUri and getTakePhotoPath read the
 * same fields back, so they reflect whichever of those calls ran last. handleCameraCallbackPicture
 * then reloads the shot, turns it upright from its EXIF orientation, scales it to fit 1280 pixels
 * and rewrites it as JPEG over the same path. Other helpers load bitmaps with a placeholder
 * fallback, empty the app's cache directories and resolve file or content Uris to a File through
 * MediaStore.
 */
package com.norvavo.salesking.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class FileUtils {

    private static final String TAG = FileUtils.class.getSimpleName();

    /**
     * Current base directory, shared by every static method and set at class load by the static
     * block; each assignment ends with DIRNAME, so it always ends in a separator.
     */
    private static  String FILEPATH;
    /**
     * Last generated photo name; it stays null until one of the newTakePhoto methods runs, and
     * getTakePhotoUri and getTakePhotoPath depend on it.
     */
    private static String FILENAME;

    /**
     * The leading slash lets it be appended straight to a system directory, and the trailing slash
     * lets a file name be appended straight after it.
     */
    private static String DIRNAME = "/Salesking/";

    public static final int PATH_ANDROID = 100; //手機內部儲存
    public static final int PATH_DOWNLOAD = 200;  //快取檔
    public static final int PATH_EXTERNAL = 300;    //SDCARD卡檔案位置
    public static final int PATH_ROOT = 400;    //root 權限像是system底下

    //照片存檔處理相關變數
    private static int PRESS_WIDTH = 1280; //照片壓縮寬度
    /**
     * JPEG quality passed to Bitmap.compress; at 100 the rewrite keeps the highest quality, while
     * PRESS_WIDTH above bounds each side at 1280 pixels.
     */
    private static int PRESS_DEFAULT = 100; //品質壓縮成品質 = 100% = 沒定義 = 不壓縮

    static{
        // Runs at class load so FILEPATH already holds the DCIM path, such as <DCIM>/Salesking/,
        // and that directory is created if missing before any other method reads it.
        setDirPath(PATH_EXTERNAL);
    }

    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());

    /**
     * 依據位置參數設置存檔路徑為內部、外部、下載或根目錄, 並建立該目錄
     * @param pathType 存檔路徑類型
     */
    public static void setDirPath(int pathType){
        // An unmatched pathType assigns nothing, so FILEPATH keeps its previous value and only
        // that directory is re-checked below.
        switch (pathType){
            case PATH_ANDROID:
                FILEPATH = Environment.getDataDirectory().getPath() + DIRNAME;
                break;

            case PATH_DOWNLOAD:
                FILEPATH = Environment.getDownloadCacheDirectory().getPath() + DIRNAME;
                break;

            case PATH_EXTERNAL://SDcard 處理都放這
                FILEPATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + DIRNAME;
                break;

            case PATH_ROOT://權限會放這裡
                FILEPATH = Environment.getRootDirectory().getPath() + DIRNAME;
                break;
        }

        makeRootDirectory(FILEPATH);
    }

    /**
     * 依據參數路徑建立存檔用為的路徑 並回傳內定的路徑以String回傳
     * @param filePath
     * @param fileName
     * @return 所儲存檔案目錄(路徑) + 手動設定檔名
     * ex: 內部儲存(例如sdcard):/storage/sdcard0/Salesking/signImage.jpg
     */
    public static String getFilePathToString(String filePath, String fileName){
        // Creates filePath if needed, then simply appends fileName, so filePath must already end
        // with a separator: "/x/Salesking/" plus "signImage.jpg" gives
        // "/x/Salesking/signImage.jpg".
        makeRootDirectory(filePath);

        String path = null;

        try {
            path = filePath + fileName;
        }catch (Exception e){
            e.printStackTrace();
        }
        return path;
    }

    /**
     * 檢查並建立目錄路徑
     * @param filePath
     */
    public static void makeRootDirectory(String filePath) {
        try {
            File file = new File(filePath);
            // mkdirs also creates missing parents; its boolean result is not checked, so a
            // directory that cannot be created goes unreported here.
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            DebugUtil.c(e);
        }
    }

    public static Bitmap getBitmapFromPath(Context context, String path){
        DebugUtil.d(TAG, "讀取圖片：" + path);

        // A null path or a missing file both fall back to the platform's ic_delete drawable, so
        // callers get a visible placeholder; decodeFile can still return null when the file exists
        // but is not a decodable image.
        if(path==null){
            return BitmapFactory.decodeResource(context.getResources(), android.R.drawable.ic_delete);
        }

        Bitmap bitmap = null;
        File file = new File(path);
        if(file.exists()) {
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        }else{
            bitmap = BitmapFactory.decodeResource(context.getResources(), android.R.drawable.ic_delete);
        }
        return bitmap;
    }

    /**
     * 檔名使用時間自定義
     * @param context
     * @return 照片檔案的Uri
     */
    public static Uri newTakePhotoLimitForUri(Context context, String folder1, String folder2){
        //連結存檔檔案路徑
        setDirPath(PATH_EXTERNAL);

        //檔名
        FILENAME = getFileName();

        //路徑
        String path = folder1 + File.separator + folder2;
        // FILEPATH ends with a separator, so ".../Salesking/" plus "a/b" becomes
        // ".../Salesking/a/b", and the photo file is placed inside that nested folder.
        makeRootDirectory(FILEPATH + path);

        DebugUtil.d(TAG, "檔案儲存路徑URI:" + FILEPATH + FILENAME);
        // Only the Uri is built; no file is created here, so whatever receives the Uri must write
        // the picture to it.
        File mPhotoFile = new File(FILEPATH + path, FILENAME);
        return  Uri.fromFile(mPhotoFile);
    }

    /**
     * 檔名使用時間自定義
     * @param context
     * @return 照片檔案的Uri
     */
    public static Uri newTakePhotoLimitForUri(Context context, String folder1, String folder2, String folder3){
        //連結存檔檔案路徑
        setDirPath(PATH_EXTERNAL);

        //檔名
        FILENAME = getFileName();

        //路徑
        String path = folder1 + File.separator + folder2 + File.separator + folder3;
        // Same construction with three nested folders; each call also overwrites the shared
        // FILENAME.
        makeRootDirectory(FILEPATH + path);

        DebugUtil.d(TAG, "檔案儲存路徑URI:" + FILEPATH + FILENAME);
        File mPhotoFile = new File(FILEPATH + path, FILENAME);
        return  Uri.fromFile(mPhotoFile);
    }


    public static Uri newTakePhotoLimitForUri(Context context, String folder1, String folder2, String folder3, String folder4){
        //連結存檔檔案路徑
        setDirPath(PATH_EXTERNAL);

        //檔名
        FILENAME = getFileName();

        //路徑
        String path = folder1 + File.separator + folder2 + File.separator + folder3 + File.separator + folder4;
        makeRootDirectory(FILEPATH + path);

        DebugUtil.d(TAG, "檔案儲存路徑URI:" + FILEPATH + FILENAME);
        File mPhotoFile = new File(FILEPATH + path, FILENAME);
        return  Uri.fromFile(mPhotoFile);
    }

    /**
     * 檔名使用時間自定義
     * @param context
     * @return 照片檔案的Uri
     */
    public static Uri newTakePhotoUri(Context context) {
        //連結存檔檔案路徑
        setDirPath(PATH_EXTERNAL);

        //檔名
        FILENAME = getFileName();

        DebugUtil.d(TAG, "檔案儲存路徑URI:" + FILEPATH + FILENAME);
        // Unlike the folder overloads, this places the photo directly in FILEPATH, which is the
        // exact location getTakePhotoUri and getTakePhotoPath rebuild afterwards.
        File mPhotoFile = new File(FILEPATH, FILENAME);
        return  Uri.fromFile(mPhotoFile);
    }

    /**
     * 取得目前照片檔案的Uri
     * @return 照片檔案的Uri
     */
    public static Uri getTakePhotoUri() {
        DebugUtil.d(TAG, "檔案儲存路徑URI:" + FILEPATH + FILENAME);
        // Precondition: a newTakePhoto method has run; while FILENAME is still null, the File
        // constructor throws a NullPointerException.
        File mPhotoFile = new File(FILEPATH, FILENAME);
        return  Uri.fromFile(mPhotoFile);
    }

    /**
     * 取得存檔路徑
     */
    public static String getTakePhotoPath(){
        // Plain concatenation, so before any newTakePhoto call this yields the directory followed
        // by the text "null".
        return FILEPATH + FILENAME;
    }

    /**
     * 取得檔名
     */
    public static String getFileName(){
        // The name is IMG_ plus the DateUtils timestamp plus .jpg, so calls that get the same
        // timestamp string produce identical names.
        return "IMG_" + DateUtils.getFileDate() + ".jpg";
    }

    /**
     * 取得相機回傳圖片并處理成壓縮檔
     * @param data
     * @return 圖片路徑
     */
    public static String handleCameraCallbackPicture(Context context, Uri data){
        if(data == null){
            return null;
        }
        // The Uri's path serves both as the EXIF source and as the output file, so data must be a
        // file Uri naming the picture on disk; the processed image overwrites it in place.
        String path = data.getPath();
        FileOutputStream out = null;
        try{
            ContentResolver cr = context.getContentResolver();

            Uri uri = data;
            if(uri == null){
                return null;
            }

            Bitmap bitmap;
            // try-with-resources closes the stream right after decoding; a null decode result
            // returns null below.
            try (InputStream in = cr.openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            if(bitmap==null){
                return null;
            }

            Matrix matrix = new Matrix();
            // EXIF is read from the file before it is overwritten; an IOException here jumps to
            // the catch, leaving the original file untouched while path is still returned.
            float rotate = getImageRotation(path);
            DebugUtil.d("rotate = " + rotate);

            if(rotate > 0){
                matrix.setRotate(rotate); // 将图片旋转
                // Rotating by 90 or 270 swaps width and height, so a 4000x3000 shot becomes
                // 3000x4000 before scaling.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            }

            //依最大寬高縮小圖片
            printBitmapInfo(bitmap);
            // Fits the image in a 1280x1280 box while keeping its aspect ratio: 3000x4000 gives
            // ratio min(0.4267, 0.32) = 0.32, hence 960x1280.
            bitmap = scaleDown(bitmap, PRESS_WIDTH, true);

            //圖片存檔
            DebugUtil.d(TAG, "檔案儲存路徑:" + path);
            printBitmapInfo(bitmap);
            File file = new File(path);
            out = new FileOutputStream(file);
            // Bitmap.compress writes no EXIF orientation, which is why the pixels were rotated
            // above.
            bitmap.compress(Bitmap.CompressFormat.JPEG, PRESS_DEFAULT, out);
            out.flush();
            out.close();
            // recycle frees the pixel memory at once, so the bitmap must not be used after this.
            bitmap.recycle();
            bitmap = null;
            System.gc();
        }catch(FileNotFoundException e){
            DebugUtil.c(e);
        }catch(IOException e){
            DebugUtil.c(e);
        }
        System.gc();
        // path is returned even after an exception in the try, so a non-null result does not prove
        // the rewrite happened; null comes only from a null Uri or a failed decode.
        return path;
    }


    /**
     * 取得指定圖片的旋轉角度
     * @param path
     * @return 旋轉角度
     * @throws IOException
     */
    private static float getImageRotation(String path)throws IOException{
        DebugUtil.d("照片路徑 = " + path);
        ExifInterface exif = new ExifInterface(path);
        // Only the three plain rotation values map to degrees; normal, mirrored, transposed or
        // missing tags give 0, so those images are saved without rotation.
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        int imageWidth = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, ExifInterface.ORIENTATION_NORMAL);
        int imageHeight = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, ExifInterface.ORIENTATION_NORMAL);
        DebugUtil.d("orientation = " + orientation);
        int degree = 0;
        switch (orientation) {
            case ExifInterface.ORIENTATION_NORMAL:
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            default:
                break;
        }
        return (float)degree;
    }

    /**
     * 印出圖片資訊
     * @param bitmap
     */
    private static void printBitmapInfo(Bitmap bitmap){
        DebugUtil.d(TAG, "相片資訊：" + bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    /**壓縮處理圖片用戶端留著*/
    public static Bitmap scaleDown(Bitmap realImage, float maxImageWidth, boolean filter){
        // Takes the smaller ratio so both sides fit: 4000x3000 with 1280 gives min(0.32, 0.4267) =
        // 0.32, hence 1280x960. Images smaller than the box get a ratio above 1 and are enlarged,
        // so 640x480 becomes 1280x960.
        float ratio = Math.min(maxImageWidth / realImage.getWidth(), maxImageWidth / realImage.getHeight());
        int width = Math.round(ratio * realImage.getWidth());
        int height = Math.round(ratio * realImage.getHeight());

        return Bitmap.createScaledBitmap(realImage, width, height, filter);
    }

    /**刪除app暫存檔使用 */
    public static void delAppFile(Context mContext) {
        // Children are cleared before parents: once album/signImage is emptied, clearing album can
        // also remove the now-empty signImage directory, because File.delete removes only empty
        // directories.
        deletePicItem(mContext.getFilesDir().getAbsolutePath() + File.separator + "logo");
        deletePicItem(mContext.getFilesDir().getAbsolutePath() + File.separator + "album/signImage");
        deletePicItem(mContext.getFilesDir().getAbsolutePath() + File.separator + "album");

        // Same child-first order for the hidden .Salesking folder on external storage: book/cover
        // is emptied before book.
        deletePicItem(Environment.getExternalStorageDirectory() + "/.Salesking/book/cover");
        deletePicItem(Environment.getExternalStorageDirectory() + "/.Salesking/book");
        deletePicItem(Environment.getExternalStorageDirectory() + "/.Salesking/file");

        deletePicItem(mContext.getFilesDir().getAbsolutePath() + File.separator + "SaleskingRec");
    }

    /**刪除app暫存檔使用 */
    private static void deletePicItem(String path){
        File resource = new File(path);
        // listFiles returns null for a missing path or a non-directory, which ends the call; only
        // direct children are touched and each delete result is ignored, so non-empty
        // subdirectories remain.
        File[] files = resource.listFiles();
        if(files  == null) {return;}

        for(int i =0; i < files.length; i++){
            File file = files[i];
            if(file.exists() && file != null){
                file.delete(); //刪除對應路徑底下的所有檔案
            }
        }
    }

    /**
     * Uri轉File
     */
    public static File getFileByUri(Uri uri, Context context) {
        String path = null;
        // For file Uris the decoded path is looked up in MediaStore with the selection
        // "(_data=?)", with the path bound as its argument.
        if ("file".equals(uri.getScheme())) {
            path = uri.getEncodedPath();
            if (path != null) {
                path = Uri.decode(path);
                ContentResolver cr = context.getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(")
                        .append(MediaStore.Images.ImageColumns.DATA)
                        .append("=")
                        .append("?")
                        .append(")");
                Cursor cur = cr.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[] { MediaStore.Images.ImageColumns._ID,
                                MediaStore.Images.ImageColumns.DATA },
                        buff.toString(), new String[] { path }, null);
                int index = 0;
                int dataIdx = 0;
                // If several rows match, the DATA value of the last one wins; with no match, path
                // keeps the decoded Uri path.
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    index = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                    dataIdx = cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    path = cur.getString(dataIdx);
                }
                cur.close();
                // The content Uri built from the row id is only logged; the method still returns a
                // File for path.
                if (index != 0) {
                    Uri u = Uri.parse("content://media/external/images/media/" + index);
                    DebugUtil.d("temp uri is :" + u);
                }
            }
            if (path != null) {
                return new File(path);
            }
        } else if ("content".equals(uri.getScheme())) {
            // For content Uris the DATA column of the first row supplies the file path.
            String[] proj = { MediaStore.Images.Media.DATA };
            Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
            // With no cursor or no row, path stays null and null is returned.
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                path = cursor.getString(column_index);
            }
            if (cursor != null) {
                cursor.close();
            }

            return path != null ? new File(path) : null;
        }

        // Any other scheme, or a file Uri without an encoded path, yields null.
        return null;
    }
}
