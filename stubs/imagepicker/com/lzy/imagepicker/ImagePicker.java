// Stand-in for com.lzy.imagepicker.ImagePicker (the image picker library is not served): the shared
// picker state (options, folders, the selection and its limit) and its selection listeners.
package com.lzy.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.lzy.imagepicker.bean.ImageFolder;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImagePicker {
    public static final int REQUEST_CODE_TAKE = 1001;
    public static final int REQUEST_CODE_CROP = 1002;
    public static final int REQUEST_CODE_PREVIEW = 1003;
    public static final int RESULT_CODE_ITEMS = 1004;
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    public static final String EXTRA_SELECTED_IMAGE_POSITION = "selected_image_position";
    public static final String EXTRA_IMAGE_ITEMS = "extra_image_items";

    public interface OnImageSelectedListener {
        void onImageSelected(int position, ImageItem item, boolean isAdd);
    }

    private static ImagePicker instance;

    private boolean showCamera = true;
    private boolean crop = true;
    private int selectLimit = 9;
    private ImageLoader imageLoader;
    private final ArrayList<ImageItem> selectedImages = new ArrayList<ImageItem>();
    private List<ImageFolder> imageFolders = new ArrayList<ImageFolder>();
    private int currentImageFolderPosition;
    private final List<OnImageSelectedListener> listeners = new ArrayList<OnImageSelectedListener>();

    public static synchronized ImagePicker getInstance() {
        if (instance == null) {
            instance = new ImagePicker();
        }
        return instance;
    }

    /** Drops the listeners, folders and selection, so a new screen starts from nothing. */
    public void clear() {
        if (imageLoader != null) {
            imageLoader.clearMemoryCache();
        }
        listeners.clear();
        selectedImages.clear();
        imageFolders = new ArrayList<ImageFolder>();
        currentImageFolderPosition = 0;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void addOnImageSelectedListener(OnImageSelectedListener listener) {
        listeners.add(listener);
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public boolean isCrop() {
        return crop;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    /** Several images can be picked; no caller switches to single mode. */
    public boolean isMultiMode() {
        return true;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public int getSelectImageCount() {
        return selectedImages.size();
    }

    public ArrayList<ImageItem> getSelectedImages() {
        return selectedImages;
    }

    public boolean isSelect(ImageItem item) {
        return selectedImages.contains(item);
    }

    public void clearSelectedImages() {
        selectedImages.clear();
    }

    /**
     * Adds or removes one image and tells the listeners. An add beyond the select limit, or of an
     * image already selected, changes nothing; returns whether the selection changed.
     */
    public boolean addSelectedImageItem(int position, ImageItem item, boolean isAdd) {
        if (isAdd) {
            if (selectedImages.contains(item) || selectedImages.size() >= selectLimit) {
                return false;
            }
            selectedImages.add(item);
        } else if (!selectedImages.remove(item)) {
            return false;
        }
        for (OnImageSelectedListener listener : listeners) {
            listener.onImageSelected(position, item, isAdd);
        }
        return true;
    }

    public void setImageFolders(List<ImageFolder> imageFolders) {
        this.imageFolders = imageFolders;
    }

    public void setCurrentImageFolderPosition(int position) {
        currentImageFolderPosition = position;
    }

    /** The images of the current folder; empty while no folder is loaded. */
    public ArrayList<ImageItem> getCurrentImageFolderItems() {
        if (currentImageFolderPosition >= imageFolders.size()) {
            return new ArrayList<ImageItem>();
        }
        return imageFolders.get(currentImageFolderPosition).images;
    }

    /** Opens the camera app; its result comes back to the activity under requestCode. */
    public void takePicture(Activity activity, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
