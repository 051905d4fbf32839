package com.norvavo.salesking.config;

/**
 * 上传图片类
 */
public class PhotoCfg {

    /***相簿來源所需變數***/
    // bundle的key值
    public static final String PHOTO_TYPE = "PHOTO_TYPE";
    // 任務
    public static final String PHOTO_TYPE_TASK = "PHOTO_TYPE_TASK";
    // 報單
    public static final String PHOTO_TYPE_ORDER = "PHOTO_TYPE_ORDER";
    // 申領
    public static final String PHOTO_TYPE_APPLY = "PHOTO_TYPE_APPLY";
    // 問卷
    public static final String PHOTO_TYPE_SURVEY = "PHOTO_TYPE_SURVEY";
    // 產品圖片
    public static final String PHOTO_TYPE_PRODUCT = "PHOTO_TYPE_PRODUCT";
    // 補件
    public static final String PHOTO_TYPE_UPDATE = "PHOTO_TYPE_UPDATE";

}
