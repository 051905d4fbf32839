/*
 * Holds the string names of colour, feature-switch, default-value and numeric settings as public
 * static final constants, so that other code can name a setting through a Java identifier instead
 * of retyping the literal. Every member is a String constant, and the class has no methods or
 * mutable state. Most values are spelled the same as their constant, but some differ. For example,
 * update_task_switch holds "com_supplement_switch", the dashBoard_ group holds short values such
 * as "title", "position", "switch" and "order", and USER_LOCATION_IS_SUCCESS holds an
 * all-lowercase value. Each one is a compile-time constant, so the compiler copies its value into
 * every class that refers to it. Changing a value therefore means rebuilding those classes as
 * well, or they keep the old text.
 */
package com.norvavo.salesking.config;

/**
 * 開關項目列表
 */
public class SwitchCfg {

    /**
     * 欄位
     */
    // 【1】背景顏色
    public static final String background = "background";
    // 【1】字體顏色
    public static final String font_color = "font_color";
    // 【2】小選單背景顏色
    public static final String background_subheader = "background_subheader";
    // 【2】小選單字體顏色
    public static final String font_color_subheader = "font_color_subheader";
    // 【3】Header背景顏色
    public static final String background_header = "background_header";
    // 【3】Header字體顏色
    public static final String font_color_header = "font_color_header";
    // 【4】Footer背景顏色
    public static final String background_footer = "background_footer";
    // 【4】Footer字體顏色
    public static final String font_color_footer = "font_color_footer";
    // 【5】側邊選單背景顏色
    public static final String background_sidemenu = "background_sidemenu";
    // 【5】側邊選單字體顏色
    public static final String font_color_sidemenu = "font_color_sidemenu";
    // 【6】側邊選單Header背景顏色
    public static final String background_header_sidemenu = "background_header_sidemenu";
    // 【6】側邊選單Header字體顏色
    public static final String font_color_header_sidemenu = "font_color_header_sidemenu";
    // 【7】按鈕背景1顏色
    public static final String button_background_1 = "button_background_1";
    // 【7】按鈕字體顏色
    public static final String button_font_color = "button_font_color";
    // 【8】按鈕背景2顏色
    public static final String button_background_2 = "button_background_2";
    // 【9】Dashboard選單
    public static final String com_dashBoard = "com_dashBoard";
    // 【9】Dashboard名稱
    public static final String dashBoard_title = "title";
    /**
     * The per-language titles take the base value "title", add an underscore and then a
     * language_COUNTRY tag. For example, "title" plus "_zh_CN" gives "title_zh_CN". A title for
     * another language would follow the same pattern, such as "title_" followed by its tag.
     */
    public static final String dashBoard_title_zh_CN = "title_zh_CN";
    /**
     * Same pattern for Traditional Chinese (Taiwan): the zh_TW tag appended to "title_".
     */
    public static final String dashBoard_title_zh_TW = "title_zh_TW";
    /**
     * Same pattern for English (United States): the en_US tag appended to "title_".
     */
    public static final String dashBoard_title_en_US = "title_en_US";
    /**
     * Same pattern for Malay (Malaysia): the ms_MY tag appended to "title_".
     */
    public static final String dashBoard_title_ms_MY = "title_ms_MY";
    /**
     * Same pattern for Vietnamese (Vietnam): the vi_VN tag appended to "title_".
     */
    public static final String dashBoard_title_vi_VN = "title_vi_VN";
    // 【9】Dashboard順序
    public static final String dashBoard_position = "position";
    // 【9】Dashboard開關
    public static final String dashBoard_switch = "switch";
    // 【9】Dashboard排序
    public static final String dashBoard_order = "order";
    // 預設客戶、通路、店家
    public static final String com_default_cust_id = "com_default_cust_id";
    /**
     * The default channel id is the second of the three default-selection names grouped under the
     * customer/channel/store comment. Its value keeps the com_default_ prefix and the _id suffix.
     */
    public static final String com_default_ch_id = "com_default_ch_id";
    /**
     * The default channel-store id completes that group, and its value follows the same
     * com_default_..._id form as the other two.
     */
    public static final String com_default_ch_store_id = "com_default_ch_store_id";
    // 預設打卡方式
    public static final String com_default_checkin_type = "com_default_checkin_type";
    // 自動離店判斷
    public static final String com_auto_leave_checkin = "com_auto_leave_checkin";
    // 任務管理結束後自動離店判斷
    public static final String com_finish_task_auto_leave_checkin_switch = "com_finish_task_auto_leave_checkin_switch";
    // 公告推播
    public static final String com_user_get_ann_push_switch = "com_user_get_ann_push_switch";
    /**
     * This constant and the three after it break the lowercase com_ naming used elsewhere. Each
     * value is spelled exactly like its identifier, including capitals, so any match against them
     * with String.equals has to use that exact case.
     */
    public static final String ServiceProv = "ServiceProv";
    /**
     * Value "Privacy", capitalised exactly as the identifier.
     */
    public static final String Privacy = "Privacy";
    /**
     * Value "NowCountry", in the same mixed case as the identifier.
     */
    public static final String NowCountry = "NowCountry";
    /**
     * Value "SoftwareInfo", in the same mixed case as the identifier.
     */
    public static final String SoftwareInfo = "SoftwareInfo";
    /**
     * This one goes back to the com_..._switch form. Its value is a separate string from the two
     * push switches beside it, so the three cannot be used in place of one another.
     */
    public static final String com_push_message_switch = "com_push_message_switch";
    // 任務推播
    public static final String com_user_get_task_push_switch = "com_user_get_task_push_switch";
    // 補件開關
    public static final String update_task_switch = "com_supplement_switch";
    // 開始時間
    public static final String com_task_start_time = "com_task_start_time";
    // 結束時間
    public static final String com_task_end_time = "com_task_end_time";
    // 離店距離
    public static final String com_task_leave_distance = "com_task_leave_distance";
    // 首頁任務管理開關
    public static final String com_task_switch = "com_task_switch";
    // 任務-未完成任務開關
    public static final String com_task_undone_finish_switch= "com_task_undone_finish_switch";
    // 消息中心開關
    public static final String com_push_center_switch = "com_push_center_switch";
    // 任務衝突開關
    public static final String com_task_conflict_switch = "com_task_conflict_switch";
    // 照片標籤開關
    public static final String com_photo_tag_switch = "com_photo_tag_switch";
    // 拍照新增標籤
    public static final String com_add_task_tag_required_switch = "com_add_task_tag_required_switch";
    // 問卷照片標籤回傳
    public static final String com_task_imgs_switch = "com_task_imgs_switch";
    // 客戶對應
    public static final String com_custom_area_switch = "com_custom_area_switch";
    // 國家列表
    public static final String com_country_switch = "com_country_switch";
    // 顯示營運通路
    public static final String com_channel_show_switch = "com_channel_show_switch";
    // 任務新增呼叫新增客戶提示訊息
    public static final String com_add_task_prompt_switch = "com_add_task_prompt_switch";
    // 自訂電聯新增呼叫新增客戶提示訊息
    public static final String com_custom_phone_prompt_switch = "com_custom_phone_prompt_switch";
    // 選擇通路時拜訪店家是否自動帶入同名店家
    public static final String com_select_store_customer_auto_switch = "com_select_store_customer_auto_switch";
    // 尚未拍照原因報單商品顯示
    public static final String com_avm_open_select_switch = "com_avm_open_select_switch";
    // 尚未拍照原因是否帶預設勾選
    public static final String com_avm_status_switch = "com_avm_status_switch";
    // 尚未拍照原因是否帶預設勾選(複選)
    public static final String com_task_avm_multiple_choice_switch = "com_task_avm_multiple_choice_switch";
    // 尚未拍照原因是否展開
    public static final String com_task_avm_expand_switch = "com_task_avm_expand_switch";
    // 尚未拍照原因是否顯示單位
    public static final String com_avmcause_unit_switch = "com_avmcause_unit_switch";
    // 工作類別
    public static final String com_work_switch = "com_work_switch";
    // 小幫手(產品統計)權限
    public static final String com_product_permission_switch = "com_product_permission_switch";
    // 報單完工回傳顯示問題清單
    public static final String com_visit_reply_title_switch = "com_visit_reply_title_switch";
    // 補件設定提示標題
    public static final String com_task_title_switch = "com_task_title_switch";
    // 補件設定提示區塊可否開關
    public static final String com_task_title_open_select_switch = "com_task_title_open_select_switch";
    // 商品資訊
    public static final String com_product_info_switch = "com_product_info_switch";
    // 報表-確認已審查提示
    public static final String com_check_task_switch = "com_check_task_switch";
    // 出差開關
    public static final String com_bsns_trip_switch = "com_bsns_trip_switch";
    // 問卷Table內容讓客戶勾選是否顯示在報表
    public static final String com_display_survey_report_switch = "com_display_survey_report_switch";
    // 新增拜訪店家是否直接選通路
    public static final String com_add_customer_switch = "com_add_customer_switch";
    // 新增拜訪店家的店家等級
    public static final String com_add_custmoer_store_level_switch = "com_add_custmoer_store_level_switch";
    // 任務是否顯示回報頁面
    public static final String com_task_remark_switch = "com_task_remark_switch";
    // 任務暫停鍵開關
    public static final String com_task_stop_switch = "com_task_stop_switch";
    // 任務達成率開關
    public static final String com_task_rate_reach_switch = "com_task_rate_reach_switch";
    // 任務新增拜訪店家對應名稱
    public static final String com_new_customer_switch = "com_new_customer_switch";
    // WebView報單開關
    public static final String com_webview_order_switch = "com_webview_order_switch";
    // H5通知訊息開關
    public static final String com_instant_reply_switch = "com_instant_reply_switch";
    // 任務-工作時間同步開關
    public static final String com_work_task_avm_time_switch = "com_work_task_avm_time_switch";
    // 可檢視指定帳號權限
    public static final String com_my_account_switch = "com_my_account_switch";
    // 店家搜尋功能開關
    public static final String com_search_around_store_switch = "com_search_around_store_switch";
    // 時間戳記顯示開關
    public static final String com_app_timestamp_switch = "com_app_timestamp_switch";
    // 報單時商品異常狀態
    public static final String com_task_matter_required = "com_task_matter_required";
    // 商品報單是否計算售價
    public static final String com_product_price_switch = "com_product_price_switch";
    // 問卷是否為暗訪功能
    public static final String com_surv_secret_record_switch = "com_surv_secret_record_switch";
    // 我的任務搜尋距離
    public static final String com_search_km = "com_search_km";
    // 不同公司的效期、缺貨行為調整
    public static final String com_product_order_switch = "com_product_order_switch";
    // 檔案+報單的商品顯示
    public static final String com_product_show_switch = "com_product_show_switch";
    // 任務頁面的ePaper開關
    public static final String com_ebook_switch = "com_ebook_switch";
    // 任務頁面的配送選項
    public static final String com_distribution_switch = "com_distribution_switch";
    // 任務頁面的行程選項
    public static final String com_route_switch = "com_route_switch";
    // 任務頁面的製程選項
    public static final String com_process_switch = "com_process_switch";
    // 任務頁面的項目選項
    public static final String com_project_switch = "com_project_switch";
    // 填單商品是否顯示編號
    public static final String com_product_identity_switch = "com_product_identity_switch";
    // 判斷產品是否有啟用報單選項
    public static final String com_product_order_option_switch = "com_product_order_option_switch";
    // 報表設置查詢當月任務類別拜訪店家數
    public static final String com_report_month_store_switch = "com_report_month_store_switch";
    // 照片品質壓縮
    public static final String com_photo_quality_compression_switch = "com_photo_quality_compression_switch";
    // 照片數量限制
    public static final String com_photo_limited_switch = "com_photo_limited_switch";
    // 報表顯示 計畫回報、小時報表
    public static final String com_question_report_switch = "com_question_report_switch";
    // 案場距離基準值
    public static final String com_checkin_distance = "com_checkin_distance";
    // 離店打卡訊息顯示
    public static final String com_leave_checkin_message_show = "com_leave_checkin_message_show";
    // 用戶定位是否成功
    public static final String USER_LOCATION_IS_SUCCESS = "user_location_is_success";
    // 圖片壓縮參數
    public static final String com_compression_color_pixel = "com_compression_color_pixel";
    /**
     * Width and height are separate names, so the two sizes can be set one at a time. They sit
     * with com_compression_color_pixel under the image-compression comment.
     */
    public static final String com_upload_photo_pixel_width = "com_upload_photo_pixel_width";
    /**
     * Pairs with the width name above, and its value differs from it only in the final word.
     */
    public static final String com_upload_photo_pixel_height = "com_upload_photo_pixel_height";
    // 當日目標顯示開關
    public static final String com_daily_report_switch = "com_daily_report_switch";
    // 目標主管那裡是否顯示工作時數報表的開關
    public static final String com_hour_report_switch = "com_hour_report_switch";
    // 強制打卡
    public static final String com_force_checkin_in_area_switch = "com_force_checkin_in_area_switch";
    // custom: 選單刷新開關
    public static final String com_sync_data_switch = "com_sync_data_switch";
    // custom: 產品自動帶價開關
    public static final String com_product_auto_price_switch = "com_product_auto_price_switch";
    // custom: 地址顯示開關
    public static final String com_address_show_switch = "com_address_show_switch";
    // custom: 供應商選單開關
    public static final String com_vendor_switch = "com_vendor_switch";
    // custom: 記事開關
    public static final String com_tag_switch = "com_tag_switch";
    // custom: 技巧分享開關
    public static final String com_face_share_switch = "com_face_share_switch";
    // custom: 庫存上報
    public static final String com_info_collect_switch = "com_info_collect_switch";
    // custom: 產品競品上報
    public static final String com_info_collect_competitor_switch = "com_info_collect_competitor_switch";
    // custom: 申請單號開關
    public static final String com_apply_form_switch = "com_apply_form_switch";
    // custom: 經營主題-銷售統計單開關
    public static final String com_order_info_switch = "com_order_info_switch";
    // custom: 經營主題-銷售統計單 商品選單限制開關
    public static final String com_order_form_switch = "com_order_form_switch";
    // custom: 經營主題-銷售統計單 商品是否可操作發票
    public static final String com_order_form_invoice_switch = "com_order_form_invoice_switch";
    // custom: 二維碼名片上傳開關
    public static final String com_business_card_upload_switch = "com_business_card_upload_switch";
    // custom: 二維碼名片列表開關
    public static final String com_business_card_list_switch = "com_business_card_list_switch";
    // custom: 二維碼名片被拒絕開關
    public static final String com_business_card_reject_switch = "com_business_card_reject_switch";
    // custom: 設置路線圖的起始日開關
    public static final String com_calendar_start_day = "com_calendar_start_day";
    // custom: 銷售訂單查詢開關
    public static final String com_sales_order_search_switch = "com_sales_order_search_switch";

    // 公司識別碼 start
    // custom: 訂單有效期顯示
    public static final String com_order_validity_period_show = "com_order_validity_period_show";
    // custom: 關於SalesKing開關
    public static final String com_about_salesking_switch = "com_about_salesking_switch";
    // 公司識別碼 end

    // 後台連結開關
    public static final String com_back_end_link_switch = "com_back_end_link_switch";
    // 未來任務開關
    public static final String com_future_task_switch = "com_future_task_switch";
    // 附近客戶開關
    public static final String com_nearby_customer_switch = "com_nearby_customer_switch";
    // 新增任務開關
    public static final String com_new_task_switch = "com_new_task_switch";
    // 報單開關
    public static final String com_order_switch = "com_order_switch";
}
