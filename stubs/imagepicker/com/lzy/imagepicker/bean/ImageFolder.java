// Stand-in for com.lzy.imagepicker.bean.ImageFolder (the image picker library is not served):
// the images of one folder.
package com.lzy.imagepicker.bean;

import java.util.ArrayList;

public class ImageFolder {
    public String name;
    public String path;
    public ImageItem cover;
    public ArrayList<ImageItem> images = new ArrayList<ImageItem>();
}
