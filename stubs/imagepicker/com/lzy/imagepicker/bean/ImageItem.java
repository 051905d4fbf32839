// Stand-in for com.lzy.imagepicker.bean.ImageItem (the image picker library is not served):
// one image of the media store.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String name;
    public String path;
    public long size;
    public int width;
    public int height;
    public String mimeType;
    public long addTime;

    /** Same path and time added: the same image, also after it went through an Intent. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ImageItem)) return false;
        ImageItem other = (ImageItem) o;
        return addTime == other.addTime && (path == null ? other.path == null : path.equals(other.path));
    }

    @Override
    public int hashCode() {
        return (path == null ? 0 : path.hashCode()) * 31 + (int) addTime;
    }
}
