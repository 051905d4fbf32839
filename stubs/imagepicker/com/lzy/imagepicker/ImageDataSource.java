// Stand-in for com.lzy.imagepicker.ImageDataSource (the image picker library is not served): reads
// the images of the media store off the UI thread, newest first, grouped by folder.
package com.lzy.imagepicker;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;

import com.lzy.imagepicker.bean.ImageFolder;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads on a plain background thread and delivers the folders once. The library's data source goes
 * through the activity's LoaderManager instead, so here the load is not tied to the activity's
 * lifecycle and does not reload when the media store changes.
 */
public class ImageDataSource {
    public interface OnImagesLoadedListener {
        void onImagesLoaded(List<ImageFolder> imageFolders);
    }

    private static final String[] PROJECTION = {
            MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.DATE_ADDED};

    private final Activity activity;
    private final String path;

    /**
     * Starts loading at once. With a path, only images whose file path contains it are read. The
     * folders go to ImagePicker, then to the listener on the UI thread; an "all images" folder
     * comes first when there is any image.
     */
    public ImageDataSource(final Activity activity, String path, final OnImagesLoadedListener listener) {
        this.activity = activity;
        this.path = path;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<ImageFolder> folders = load();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ImagePicker.getInstance().setImageFolders(folders);
                        listener.onImagesLoaded(folders);
                    }
                });
            }
        }).start();
    }

    private List<ImageFolder> load() {
        List<ImageFolder> folders = new ArrayList<ImageFolder>();
        Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                path == null ? null : MediaStore.Images.Media.DATA + " like ?",
                path == null ? null : new String[]{"%" + path + "%"},
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return folders;
        }
        ImageFolder all = new ImageFolder();
        all.name = "全部圖片";
        all.path = "/";
        try {
            while (cursor.moveToNext()) {
                String imagePath = cursor.getString(1);
                File file = imagePath == null ? null : new File(imagePath);
                if (file == null || !file.exists() || file.length() <= 0) {
                    continue;
                }
                ImageItem item = new ImageItem();
                item.name = cursor.getString(0);
                item.path = imagePath;
                item.size = cursor.getLong(2);
                item.width = cursor.getInt(3);
                item.height = cursor.getInt(4);
                item.mimeType = cursor.getString(5);
                item.addTime = cursor.getLong(6);
                all.images.add(item);

                File parent = file.getParentFile();
                ImageFolder folder = null;
                for (ImageFolder f : folders) {
                    if (f.path.equals(parent.getAbsolutePath())) {
                        folder = f;
                    }
                }
                if (folder == null) {
                    folder = new ImageFolder();
                    folder.name = parent.getName();
                    folder.path = parent.getAbsolutePath();
                    folder.cover = item;
                    folders.add(folder);
                }
                folder.images.add(item);
            }
        } finally {
            cursor.close();
        }
        if (!all.images.isEmpty()) {
            all.cover = all.images.get(0);
            folders.add(0, all);
        }
        return folders;
    }
}
