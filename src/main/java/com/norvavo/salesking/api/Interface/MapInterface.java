package com.norvavo.salesking.api.Interface;

/**
 * 定位與地址的回呼
 */
public interface MapInterface {

    /** 地址查詢結果 (GetNorvavoMapAPI) */
    interface get {
        void get(String address);
    }

    /** 定位結果: longitude, latitude, address, "true" when inside AMap's data area */
    interface getGPS {
        void get(String... gps);
    }
}
