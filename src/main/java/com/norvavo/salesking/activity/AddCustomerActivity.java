/*
 * Collects the fields for a new customer, checks them, sends them with AddCustomerAPI and hands
 * the API result back to the calling screen. onCreate binds the layout and reads the company
 * switches and user preferences. It then runs initAddress, initListener, initCustom_location and
 * initSelected in that order, and the last of these clicks the locate icon. Each picker opened
 * from a field writes its chosen id into a string field, where "0" or "" means nothing has been
 * chosen. On confirm, onClick checks those ids and texts along one of two paths: a new channel
 * typed by hand, or an existing channel with an existing or new store. While the screen is
 * visible, a local broadcast receiver drives a progress bar.
 */
package com.norvavo.salesking.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.analytics.HitBuilders;
import com.norvavo.salesking.R;
import com.norvavo.salesking.api.AddCustomerAPI;
import com.norvavo.salesking.api.GetAllByTimestempAPI;
import com.norvavo.salesking.api.Interface.MapInterface;
import com.norvavo.salesking.api.SyncData.SyncData;
import com.norvavo.salesking.database.DBActions;
import com.norvavo.salesking.database.table.channel;
import com.norvavo.salesking.dialog.DialogCallBack;
import com.norvavo.salesking.dialog.SearchListDialog;
import com.norvavo.salesking.pojo.StringItem;
import com.norvavo.salesking.sendmail.SendMail;
import com.norvavo.salesking.sharedpreferences.CompanyConfig;
import com.norvavo.salesking.sharedpreferences.CompanyStyle;
import com.norvavo.salesking.sharedpreferences.Customer;
import com.norvavo.salesking.sharedpreferences.UploadInfo;
import com.norvavo.salesking.sharedpreferences.UserInfo;
import com.norvavo.salesking.utils.AppUtils;
import com.norvavo.salesking.utils.DateUtils;
import com.norvavo.salesking.utils.DebugUtil;
import com.norvavo.salesking.utils.GPSUtils;
import com.norvavo.salesking.utils.LogUtils;
import com.norvavo.salesking.utils.WorkUtils;
import com.norvavo.salesking.widegts.CustomButton;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.litepal.crud.DataSupport;

/**
 * Uses members that are not declared here, so they come from InitActivity: content_frame,
 * mTracker, activity, res, checkNetworkStatus, showDialog, setCompLogo, setMsgText and setCusBtn.
 */
public class AddCustomerActivity extends InitActivity {

    private SendMail mail;
    public static final String ACTION_DO_TASK_WITH_ADDED_CUSTOMER = "com.norvavo.salesking.AddCustomerActivity.ACTION_DO_TASK_WITH_ADDED_CUSTOMER";

    @BindView(R.id.rlHeader)
    RelativeLayout rlHeader;
    @BindView(R.id.tvHeader)
    TextView tvHeader;
    @BindView(R.id.ivComLogo)
    ImageView ivComLogo;
    public NewTaskActivity mContext;
    @BindView(R.id.rlSubHeader)
    RelativeLayout rlSubHeader;
    @BindView(R.id.ivMsgIcon)
    ImageView ivTitleIcon;
    @BindView(R.id.tvMsgText)
    TextView tvMsgText;
    @BindView(R.id.llAddCustomBg)
    LinearLayout llAddCustomBg;
    @BindView(R.id.btnConfirm)
    CustomButton btnConfirm;
    @BindView(R.id.btnCancel)
    CustomButton btnCancel;
    @BindView(R.id.rlFooter)
    RelativeLayout rlFooter;
    @BindView(R.id.tvBottom)
    TextView tvBottom;
    @BindView(R.id.tvVer)
    TextView tvVer;
    @BindView(R.id.tvRight)
    TextView tvRight;
    @BindView(R.id.tvLeft)
    TextView tvLeft;
    @BindView(R.id.ivGetAddress)
    ImageView ivGetAddress;
    @BindView(R.id.llAddChannel)
    LinearLayout llAddChannel;
    @BindView(R.id.llChannel)
    LinearLayout llChannel;
    @BindView(R.id.llAddress)
    LinearLayout llAddress;
    @BindView(R.id.etAddChannel)
    EditText etAddChannel;
    @BindView(R.id.etAddStore)
    EditText etAddStore;
    @BindView(R.id.etChannel)
    EditText etChannel;
    @BindView(R.id.etAddress)
    EditText etAddress;
    @BindView(R.id.etAddress_country)
    EditText etAddressCountry;
    @BindView(R.id.etStore)
    EditText etStore;
    @BindView(R.id.llOtherStore)
    LinearLayout llOtherStore;
    @BindView(R.id.etOtherStore)
    EditText etOtherStore;
    @BindView(R.id.etContact)
    EditText etContact;
    @BindView(R.id.etPhone)
    EditText etPhone;
    @BindView(R.id.llChslvl)
    LinearLayout llChslvl;
    @BindView(R.id.etChslvl)
    EditText etChslvl;
    @BindView(R.id.llDistribution)
    LinearLayout llDistribution;
    @BindView(R.id.llDistributionSec)
    LinearLayout llDistributionSec;
    @BindView(R.id.etDistribution)
    EditText etDistribution;
    @BindView(R.id.etDistributionSec)
    EditText etDistributionSec;
    @BindView(R.id.etCustlvl)
    EditText etCustlvl;
    @BindView(R.id.address_district_list)
    Spinner address_district_list;
    @BindView(R.id.address_city_list)
    Spinner address_city_list;
    @BindView(R.id.layout_custom_area)
    LinearLayout layout_custom_area;
    @BindView(R.id.etProvince)
    EditText etProvince;
    @BindView(R.id.etCity)
    EditText etCity;
    @BindView(R.id.etCity_zone)
    EditText etCity_zone;
    @BindView(R.id.etIdProvince)
    EditText etIdProvince;
    @BindView(R.id.etIdStore)
    EditText etIdStore;
    @BindView(R.id.etIdCard)
    EditText etIdCard;
    @BindView(R.id.pbNotifyBar)
    ProgressBar pbNotifyBar;
    @BindView(R.id.tvPhone_hint)
    TextView tvPhone_hint;
    /**
     * Company short name read from the "user_info" preferences in onCreate. It is passed to both
     * AddCustomerAPI and GetAllByTimestempAPI, and it is null when the preference is missing.
     */
    private String ComEname;

    private SearchListDialog channelDialog;
    private SearchListDialog storeDialog;
    private SearchListDialog countryDialog;
    private SearchListDialog SearchDialog;
    /**
     * Starts as "0". initCustom_location replaces it with the user id from UserInfo, and it is
     * then passed to DBActions.selectChannelG to list the channels.
     */
    public String supportId = "0";
    private UploadInfo uploadInfo;
    /**
     * True once channel id "0" is in effect, either from initSelected or from the channel picker.
     * It sends the confirm button down the branch where the channel and store names are typed into
     * etChannel and etStore.
     */
    private boolean noChannel = false;
    /**
     * True when the store picker returns id "0". The store name is then read from etOtherStore,
     * and the distribution and address checks run in the existing-channel branch.
     */
    private boolean noStore = false;
    /**
     * Read from the "user_id" preference. Integer.parseInt is applied to it before each InsertWork
     * call, so it must hold a numeric string whenever com_work_switch is 1.
     */
    private String UserId = "0";
    /**
     * Starts at "0", which puts the form in new-channel mode in initSelected unless
     * initCustom_location has first set it to a default channel id.
     */
    private String ChannelId = "0";
    private String ChannelName = "";
    /**
     * Empty means no store has been picked, "0" means a new store, and any other value is the id
     * of an existing store. The channel picker resets it to "" whenever the channel changes.
     */
    private String StoreId = "";
    private String StoreName = "";
    private String StoreCustomer = "";
    private String StoreAddress = "";
    private String StorePhone = "";
    /**
     * City and district spinner texts and the street text. The Taiwan-style address check fills
     * these on confirm, and the district listener fills the district text.
     */
    private String address_city = "";
    private String address_district = "";
    private String address = "";
    /**
     * ch_store_country and ch_store_identity hold the ids from the etIdProvince and etIdStore
     * pickers, and empty means not chosen. ch_store_code takes the etIdCard text on confirm when
     * the custom area is on.
     */
    private String ch_store_country = "";
    private String ch_store_identity = "";
    private String ch_store_code = "";
    /**
     * District name left by SetAddress for the next city selection event. selectListener uses it
     * to preselect the district and then clears it, so it is applied only once.
     */
    private String Locality = "";
    /**
     * "0" selects the Taiwan-style address made of the city spinner, the district spinner and the
     * street. "1" selects a free-text address, but only when com_country_switch is 1.
     */
    private String CountryId = "0";
    /**
     * Each of these ids is "0" until its picker returns a value. The confirm checks treat "0" as
     * not chosen.
     */
    private String DistId = "0";
    private String DistSecId = "0";
    private String ChsLvlId = "0";
    private String CustLvlId = "0";
    private String province_id = "0";
    private String city_id = "0";
    private String city_zone_id = "0";
    /**
     * Overwritten in initCustom_location from com_custom_area_switch. When it is true, the
     * province, city, two id pickers and the id card field are all required on confirm.
     */
    private Boolean Custom_area = true;
    /**
     * Only address_city_adp is assigned. SetAddress uses it to turn a located city name into a
     * spinner position.
     */
    private ArrayAdapter<CharSequence> address_city_adp, custom_IdProvince_adp, custom_IdStore_adp;
    private CompanyConfig companyConfig;
    private CompanyStyle companyStyle;
    public UserInfo userInfo;

    private int province_id_search;
    ArrayList<String> arrayList_province = new ArrayList<>();
    ArrayList<String> arrayList_city = new ArrayList<>();
    ArrayList<String> arrayList_city_zone = new ArrayList<>();
    ArrayList<StringItem> arrayList_province_item = new ArrayList<>();
    ArrayList<StringItem> arrayList_city_item = new ArrayList<>();
    ArrayList<StringItem> arrayList_city_zone_item = new ArrayList<>();

    private String userId;
    private BroadcastReceiver receiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is inflated into the inherited content_frame before ButterKnife.bind, because
        // the bound views live in that layout. Bind has to run before any view field is touched
        // below.
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_addcontact, content_frame);
        ButterKnife.bind(this);

        mail = new SendMail(this);

        // Reports one screen view under the add-new-customer title and writes a sync log line with
        // the current date and time.
        mTracker.setScreenName(this.getString(R.string.add_new_customer));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        LogUtils.SYNCLog(DateUtils.getDateTime(), AddCustomerActivity.class.getName());

        uploadInfo = new UploadInfo(this);
        companyStyle = new CompanyStyle(this);
        companyConfig = new CompanyConfig(this);
        // Both values come from the private "user_info" preferences and are null when a key is
        // absent.
        SharedPreferences sp = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        UserId = sp.getString("user_id", null);
        ComEname = sp.getString("com_ename", null);


        // 訊息廣播接收器
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // count and max default to 0 when they are not in the broadcast.
                String msg = intent.getStringExtra("MSG");
                int count = intent.getIntExtra("count", 0);
                int max = intent.getIntExtra("max", 0);

                // "go" shows the bar and sets its max and progress, for example max 20 and count 5
                // shows a quarter-filled bar. "done" hides it. Any other value leaves the bar as
                // it is.
                switch (msg) {
                    case "go":
                        pbNotifyBar.setVisibility(View.VISIBLE);
                        pbNotifyBar.setMax(max);
                        pbNotifyBar.setProgress(count);
                        break;
                    case "done":
                        pbNotifyBar.setVisibility(View.GONE);
                        break;
                }

            }
        };

        // Each company switch below shows its view only when the config value is exactly 1. Any
        // other value hides it.
        if (companyConfig.getConfigInt("com_about_salesking_switch") == 1) {
            tvHeader.setVisibility(View.VISIBLE);
        } else {
            tvHeader.setVisibility(View.GONE);
        }

        // Applies the company colours once the views are bound.
        changeComStyle();


        setCompLogo(ivComLogo);

        ivTitleIcon.setImageResource(R.mipmap.icn_newcustomer);
        setMsgText(companyConfig.getConfig("com_dashBoard"), "com_new_customer_switch", tvMsgText, getString(R.string.add_new_customer));
        setCusBtn(btnConfirm);
        setCusBtn(btnCancel);

        if (companyConfig.getConfigInt("com_custom_phone_prompt_switch") == 1) {
            tvPhone_hint.setVisibility(View.VISIBLE);
        } else {
            tvPhone_hint.setVisibility(View.GONE);
        }

        // The store-level row starts with this switch. The channel and store pickers set its
        // visibility again each time a new channel or store is chosen.
        if (companyConfig.getConfigInt("com_add_custmoer_store_level_switch") == 1) {
            llChslvl.setVisibility(View.VISIBLE);
        } else {
            llChslvl.setVisibility(View.GONE);
        }

        // Order matters here. initCustom_location may set ChannelId to a default channel, and
        // initSelected only enters new-channel mode while ChannelId is still "0".
        initAddress();
        initListener();
        initCustom_location();
        initSelected();

    }

    /**
     * Sets the same state the channel picker sets for id "0": the other-channel text, StoreId "0",
     * new-channel mode, the address and store-name fields shown, the distribution rows shown when
     * their switch is 1, and the distribution ids reset.
     */
    private void initSelected() {
        if (ChannelId.equals("0")) {
            etAddChannel.setText(getString(R.string.public_other_channel));
            StoreId = "0";
            noChannel = true;
            llAddress.setVisibility(View.VISIBLE);
            etStore.setVisibility(View.VISIBLE);
            llOtherStore.setVisibility(View.GONE);

            if (companyConfig.getConfigInt("com_distribution_switch") == 1) {
                llDistribution.setVisibility(View.VISIBLE);
                llDistributionSec.setVisibility(View.VISIBLE);
            }

            ChannelId = "0";
            DistId = "0";
            DistSecId = "0";

            // etChannel is usually still empty at this point. The channel name is read again from
            // etChannel when confirm is pressed.
            ChannelName = etChannel.getText().toString();
        }

        // Runs the ivGetAddress case of onClick right away, so locating starts as soon as the
        // screen opens, subject to the network and GPS checks there.
        ivGetAddress.performClick();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Listens for local "REQUEST_PROCESSED" broadcasts. onStop unregisters the receiver and
        // resets the bar.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("REQUEST_PROCESSED"));
    }


    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("REQUEST_PROCESSED"));
    }

    /**
     * AddCustomerAPI calls this with its result. The result's toString goes into the "data" extra
     * with RESULT_OK, and the screen closes. Cancel finishes without setting a result, so the
     * caller then gets the default RESULT_CANCELED.
     */
    private AddCustomerAPI.OnTaskCompleteListener taskCompleteListener = result -> {
        activity.setResult(RESULT_OK, new Intent().putExtra("data", result.toString()));
        activity.finish();
    };

    @OnClick({R.id.btnCancel, R.id.btnConfirm, R.id.ivGetAddress})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btnCancel:

                mTracker.send(new HitBuilders.EventBuilder().setCategory(getString(R.string.add_new_customer)).setAction("click").setLabel(getString(R.string.public_cancel)).setValue(1).build());

                // With com_work_switch on, a work record is written for the user before the screen
                // closes, in the same way as on a successful confirm.
                if (companyConfig.getConfigInt("com_work_switch") == 1) {
                    WorkUtils.InsertWork(0, "2014", 0, Integer.parseInt(UserId), "", 0, "");
                }

                finish();
                break;

            case R.id.btnConfirm:


                mTracker.send(new HitBuilders.EventBuilder().setCategory(getString(R.string.add_new_customer)).setAction("click").setLabel(getString(R.string.public_cancel)).setValue(1).build());

                // The network is checked before any field is read. When offline, only showDialog
                // runs and nothing is sent.
                if (!checkNetworkStatus(this)) {
                    showDialog(this);
                    return;
                }

                // 電話與聯絡人
                StorePhone = etPhone.getText().toString().trim();
                StoreCustomer = etContact.getText().toString().trim();


                // New-channel path. The checks run in order: channel name, store name,
                // distribution, contact, store level, customer level, address, then custom area.
                // The first failure shows a notify dialog and returns, so AddCustomerAPI is never
                // built with a missing field.
                if (noChannel) {

                    ChannelName = etChannel.getText().toString();

                    //確定 "通路" 有無寫入?
                    if (ChannelName.trim().isEmpty()) {
                        AppUtils.SystemDialog(activity, res.getString(R.string.notify),
                                getResources().getString(R.string.notify_msg_input_channel_name), "", null, res.getString(R.string.public_confirm), null);
                        return;
                    }

                    //確定 "門市" 有無寫入?
                    StoreName = etStore.getText().toString();
                    if (StoreName.trim().isEmpty()) {
                        AppUtils.SystemDialog(activity, res.getString(R.string.notify),
                                getResources().getString(R.string.notify_msg_input_store_name), "", null, res.getString(R.string.public_confirm), null);
                        return;
                    } else if (companyConfig.getConfigInt("com_distribution_switch") == 1 && DistId.trim().equals("0")) {
                        AppUtils.SystemDialog(activity, res.getString(R.string.notify),
                                getResources().getString(R.string.notify_msg_select_distribution), "", null, res.getString(R.string.public_confirm), null);
                        return;
                    }
                    //確定 "聯絡人" 有無寫入?
                    if (StoreCustomer.trim().isEmpty()) {
                        AppUtils.SystemDialog(activity, res.getString(R.string.notify),
                                getResources().getString(R.string.notify_msg_input_contact), "", null, res.getString(R.string.public_confirm), null);
                        return;
                    }

                    //確定 "規模" 有無寫入?
                    if (companyConfig.getConfigInt("com_add_custmoer_store_level_switch") == 1 && ChsLvlId.trim().equals("0")) {
                        AppUtils.SystemDialog(activity, res.getString(R.string.notify),
                                getResources().getString(R.string.notify_msg_select_chslvl), "", null, res.getString(R.string.public_confirm), null);
                        return;

                    } else if (CustLvlId.trim().equals("0")) {
                        AppUtils.SystemDialog(activity, res.getString(R.string.notify),
                                getResources().getString(R.string.notify_msg_select_custlvl), "", null, res.getString(R.string.public_confirm), null);
                        return;
                    }


                    //非台湾地址时
                    if (companyConfig.getConfigInt("com_country_switch") == 1 && !CountryId.trim().equals("0")) {
                        //确定address有无填写
                        StoreAddress = etAddress.getText().toString();
                        if (StoreAddress.trim().isEmpty()) {
                            AppUtils.SystemDialog(activity, res.getString(R.string.notify),
                                    getResources().getString(R.string.notify_msg_input_address), "", null, res.getString(R.string.public_confirm), null);
                            return;
                        }
                    } else {  //台湾地址时

                        address = etAddress.getText().toString().trim();
                        address_city = address_city_list.getSelectedItem().toString();
                        address_district = address_district_list.getSelectedItem().toString();
                        // The stored address is city + district + street with no separators. For
                        // example, spinners on "CityA" and "DistB" with the street "Road 5" give
                        // "CityADistBRoad 5".
                        StoreAddress = address_city + address_district + etAddress.getText().toString().trim();

                        //還要檢查確認"地址"有無寫入
                        if (address.trim().isEmpty() || StoreAddress.contains(getResources().getString(R.string.notify_msg_select))
                                || StoreAddress.contains(getString(R.string.city))
                                || StoreAddress.contains(getString(R.string.district))) {
                            AppUtils.SystemDialog(activity, res.getString(R.string.notify),
                                    getResources().getString(R.string.notify_msg_input_address), "", null, res.getString(R.string.public_confirm), null);
                            return;
                        }

                    }

                    // With the custom area on, the province, city, the two id picks and the id
                    // card must all be set, checked in that order. city_zone_id is not checked and
                    // may be sent as "0".
                    if (Custom_area) {
                        if (province_id.trim().equals("0")) {
                            AppUtils.SystemDialog(activity, res.getString(R.string.notify),
                                    getResources().getString(R.string.notify_msg_province_id), "", null, res.getString(R.string.public_confirm), null);
                            return;
                        } else if (city_id.trim().equals("0")) {
                            AppUtils.SystemDialog(activity, res.getString(R.string.notify),
                                    getResources().getString(R.string.notify_msg_city_id), "", null, res.getString(R.string.public_confirm), null);
                            return;
                        } else if (ch_store_country.trim().equals("")) {
                            AppUtils.SystemDialog(activity, res.getString(R.string.notify),
                                    getResources().getString(R.string.notify_msg_ch_store_country), "", null, res.getString(R.string.public_confirm), null);
                            return;
                        } else if (ch_store_identity.trim().equals("")) {
                            AppUtils.SystemDialog(activity, res.getString(R.string.notify),
                                    getResources().getString(R.string.notify_msg_ch_store_identity), "", null, res.getString(R.string.public_confirm), null);
                            return;
                        } else if (etIdCard.getText().toString().trim().equals("")) {
                            AppUtils.SystemDialog(activity, res.getString(R.string.notify),
                                    getResources().getString(R.string.notify_msg_idCard), "", null, res.getString(R.string.public_confirm), null);
                            return;
                        }

                        // The raw id card text is sent. The check above trims it, but this value
                        // is not trimmed.
                        ch_store_code = etIdCard.getText().toString() + "";
                    }

                    // The work record is written before the request is started, so it exists even
                    // if the request later fails.
                    if (companyConfig.getConfigInt("com_work_switch") == 1) {
                        WorkUtils.InsertWork(0, "2014", 0, Integer.parseInt(UserId), "", 0, "");
                    }


                    // Sends every collected value, along with taskCompleteListener, which closes
                    // the screen once the API reports. A new cached thread pool is created for
                    // each confirm.
                    new AddCustomerAPI
                            (this,
                                    ComEname,
                                    UserId,
                                    ChannelId,
                                    ChannelName,
                                    StoreId,
                                    StoreName,
                                    StoreAddress,
                                    StorePhone,
                                    StoreCustomer,
                                    DistId,
                                    DistSecId,
                                    ChsLvlId,
                                    CustLvlId,
                                    taskCompleteListener,
                                    province_id,
                                    city_id,
                                    city_zone_id,
                                    ch_store_country,
                                    ch_store_identity,
                                    ch_store_code)
                            .executeOnExecutor(Executors.newCachedThreadPool());

                } else {

                    // Existing-channel path. ChannelId already holds the id from the channel
                    // picker, and only the picker text is checked and copied into ChannelName.
                    String temp_ChannelName = etAddChannel.getText().toString().trim();

                    if (temp_ChannelName.trim().equals("")) {
                        AppUtils.SystemDialog(activity, res.getString(R.string.notify),
                                getResources().getString(R.string.notify_msg_input_channel_name_error), "", null, res.getString(R.string.public_confirm), null);
                        return;
                    }

                    ChannelName = temp_ChannelName;

                    // New store under an existing channel. The store name, the distribution (when
                    // its switch is 1) and the address are checked only in this case. For an
                    // existing store, StoreName keeps the text set by the store picker and
                    // StoreAddress is not read here.
                    if (noStore) {
                        StoreName = etOtherStore.getText().toString().trim();

                        if (StoreName.trim().isEmpty()) {
                            AppUtils.SystemDialog(activity, res.getString(R.string.notify),
                                    getResources().getString(R.string.notify_msg_input_store_name), "", null, res.getString(R.string.public_confirm), null);
                            return;
                        } else if (companyConfig.getConfigInt("com_distribution_switch") == 1 && DistId.trim().equals("0")) {
                            AppUtils.SystemDialog(activity, res.getString(R.string.notify),
                                    getResources().getString(R.string.notify_msg_select_distribution), "", null, res.getString(R.string.public_confirm), null);
                            return;
                        }


                        //非台湾地址时
                        if (companyConfig.getConfigInt("com_country_switch") == 1 && !CountryId.trim().equals("0")) {
                            //确定address有无填写
                            StoreAddress = etAddress.getText().toString();
                            if (StoreAddress.trim().isEmpty()) {
                                AppUtils.SystemDialog(activity, res.getString(R.string.notify),
                                        getResources().getString(R.string.notify_msg_input_address), "", null, res.getString(R.string.public_confirm), null);
                                return;
                            }
                        } else {  //台湾地址时

                            address = etAddress.getText().toString().trim();
                            address_city = address_city_list.getSelectedItem().toString();
                            address_district = address_district_list.getSelectedItem().toString();
                            StoreAddress = address_city + address_district + etAddress.getText().toString().trim();

                            //還要檢查確認"地址"有無寫入
                            if (address.trim().isEmpty() || StoreAddress.contains(getResources().getString(R.string.notify_msg_select))
                                    || StoreAddress.contains(getString(R.string.city))
                                    || StoreAddress.contains(getString(R.string.district))) {
                                AppUtils.SystemDialog(activity, res.getString(R.string.notify),
                                        getResources().getString(R.string.notify_msg_input_address), "", null, res.getString(R.string.public_confirm), null);
                                return;
                            }

                        }

                    }


                    // The store picker text is required for both existing and new stores.
                    if (etAddStore.getText().toString().trim().trim().equals("")) {
                        AppUtils.SystemDialog(activity, res.getString(R.string.notify),
                                getResources().getString(R.string.notify_msg_input_store_name_error), "", null, res.getString(R.string.public_confirm), null);
                        return;
                    }

                    if (StoreCustomer.trim().isEmpty()) {
                        AppUtils.SystemDialog(activity, res.getString(R.string.notify),
                                getResources().getString(R.string.notify_msg_input_contact), "", null, res.getString(R.string.public_confirm), null);
                        return;
                    }


                    if (etAddStore.getText().toString().trim().equals("")) {
                        AppUtils.SystemDialog(activity, res.getString(R.string.notify),
                                getResources().getString(R.string.notify_msg_no_store_name), "", null, res.getString(R.string.public_confirm), null);
                        return;
                    }


                    // The customer level is required. The store level (ChsLvlId) is not checked on
                    // this path.
                    if (CustLvlId.trim().equals("0")) {
                        AppUtils.SystemDialog(activity, res.getString(R.string.notify),
                                getResources().getString(R.string.notify_msg_select_custlvl), "", null, res.getString(R.string.public_confirm), null);
                        return;
                    }


                    // Same custom-area rules as the new-channel path: province, city, both id
                    // picks and the id card, with the zone optional.
                    if (Custom_area) {
                        if (province_id.trim().equals("0")) {
                            AppUtils.SystemDialog(activity, res.getString(R.string.notify),
                                    getResources().getString(R.string.notify_msg_province_id), "", null, res.getString(R.string.public_confirm), null);
                            return;
                        } else if (city_id.trim().equals("0")) {
                            AppUtils.SystemDialog(activity, res.getString(R.string.notify),
                                    getResources().getString(R.string.notify_msg_city_id), "", null, res.getString(R.string.public_confirm), null);
                            return;
                        } else if (ch_store_country.trim().equals("")) {
                            AppUtils.SystemDialog(activity, res.getString(R.string.notify),
                                    getResources().getString(R.string.notify_msg_ch_store_country), "", null, res.getString(R.string.public_confirm), null);
                            return;
                        } else if (ch_store_identity.trim().equals("")) {
                            AppUtils.SystemDialog(activity, res.getString(R.string.notify),
                                    getResources().getString(R.string.notify_msg_ch_store_identity), "", null, res.getString(R.string.public_confirm), null);
                            return;
                        } else if (etIdCard.getText().toString().trim().equals("")) {
                            AppUtils.SystemDialog(activity, res.getString(R.string.notify),
                                    getResources().getString(R.string.notify_msg_idCard), "", null, res.getString(R.string.public_confirm), null);
                            return;
                        }

                        ch_store_code = etIdCard.getText().toString() + "";
                    }


                    if (companyConfig.getConfigInt("com_work_switch") == 1) {
                        WorkUtils.InsertWork(0, "2014", 0, Integer.parseInt(UserId), "", 0, "");
                    }



                    // Unlike the new-channel path, this branch starts the request with execute()
                    // instead of a new cached thread pool.
                    new AddCustomerAPI
                            (this,
                                    ComEname,
                                    UserId,
                                    ChannelId,
                                    ChannelName,
                                    StoreId,
                                    StoreName,
                                    StoreAddress,
                                    StorePhone,
                                    StoreCustomer,
                                    DistId,
                                    DistSecId,
                                    ChsLvlId,
                                    CustLvlId,
                                    taskCompleteListener,
                                    province_id,
                                    city_id,
                                    city_zone_id,
                                    ch_store_country,
                                    ch_store_identity,
                                    ch_store_code
                            )
                            .execute();

                }

                break;
            case R.id.ivGetAddress:

                // The icon is disabled for 1000 ms so repeated taps do not start several locate
                // requests. The Handler posts the re-enable on the looper of the thread that
                // created it, here the UI thread.
                ivGetAddress.setEnabled(false);

                final Handler hand = new Handler();

                hand.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ivGetAddress.setEnabled(true);
                    }
                }, 1000);

                runOnUiThread(new Runnable() {
                    public void run() {
                        // Offline shows the network dialog. With GPS off, nothing happens. The
                        // callback given to initGPS ignores the locations it receives.
                        if (checkNetworkStatus(AddCustomerActivity.this)) {
                            if (AppUtils.isGpsOpen(AddCustomerActivity.this)) {
                                new GPSUtils(AddCustomerActivity.this);
                                GPSUtils.initGPS(new MapInterface.getGPS() {
                                    @Override
                                    public void get(String... locations) {

                                    }
                                });
                            }
                        } else {
                            showDialog(AddCustomerActivity.this);
                        }
                    }
                });

                break;
        }
    }

    /**
     * Wires the channel and store pickers. Each one opens a SearchListDialog bound to its
     * EditText, and the callback reads the chosen id from that field's R.id.tag_id tag.
     */
    private void initListener() {

        etAddChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                channelDialog = new SearchListDialog(AddCustomerActivity.this, etAddChannel, false, new DialogCallBack() {
                    @Override
                    public void getId() {

                        // A different channel (or a null tag) clears every field that depends on
                        // the channel: store, contact, phone, levels, distribution, address
                        // spinners, custom area and country. It also resets their ids to "0" or
                        // "". Picking the same channel again keeps everything.
                        if (!ChannelId.equals(etAddChannel.getTag(R.id.tag_id))) {

                            etAddStore.setText("");
                            etChannel.setText("");
                            etAddress.setText("");
                            etStore.setText("");
                            etChslvl.setText("");
                            llOtherStore.setVisibility(View.GONE);
                            etOtherStore.setText("");
                            etContact.setText("");
                            etPhone.setText("");
                            etDistribution.setText("");
                            etDistributionSec.setText("");
                            etCustlvl.setText("");
                            address_city_list.setSelection(0);
                            address_district_list.setSelection(0);
                            etProvince.setText("");
                            etCity.setText("");
                            etCity_zone.setText("");
                            etIdProvince.setText("");
                            etIdStore.setText("");
                            etIdProvince.setEnabled(false);
                            etIdStore.setEnabled(false);
                            etIdCard.setText("");

                            province_id = "0";
                            city_id = "0";
                            city_zone_id = "0";
                            ChsLvlId = "0";
                            CustLvlId = "0";
                            DistId = "0";
                            DistSecId = "0";

                            ch_store_country = "";
                            ch_store_identity = "";

                            // The country goes back to the literal Taiwan text with CountryId "0",
                            // matching the spinner address form.
                            etAddressCountry.setText("臺灣");
                            CountryId = "0";

                            // No store is chosen after a channel change. Because "" is not "0",
                            // the existing-channel case below also hides the address block.
                            StoreId = "";
                        }

                        ChannelId = (String) etAddChannel.getTag(R.id.tag_id);

                        // Channel id "0" means a new channel. This sets the same new-channel state
                        // as initSelected and then decides the store-level row from its switch.
                        if (ChannelId.equals("0")) {
                            StoreId = "0";
                            noChannel = true;
                            llChannel.setVisibility(View.VISIBLE);
                            llAddress.setVisibility(View.VISIBLE);
                            etStore.setVisibility(View.VISIBLE);
                            llOtherStore.setVisibility(View.GONE);

                            if (companyConfig.getConfigInt("com_distribution_switch") == 1) {
                                llDistribution.setVisibility(View.VISIBLE);
                                llDistributionSec.setVisibility(View.VISIBLE);
                            }

                            ChannelId = "0";
                            DistId = "0";
                            DistSecId = "0";

                            ChannelName = etChannel.getText().toString();


                            if (companyConfig.getConfigInt("com_add_custmoer_store_level_switch") == 1) {
                                llChslvl.setVisibility(View.VISIBLE);
                            } else {
                                llChslvl.setVisibility(View.GONE);
                            }

                        } else {
                            noChannel = false;
                            // The address block stays visible only when the same channel is picked
                            // again while a new store ("0") is still selected.
                            if (!StoreId.equals("0")) {
                                llAddress.setVisibility(View.GONE);
                            }

                            if (companyConfig.getConfigInt("com_distribution_switch") == 1) {
                                llDistribution.setVisibility(View.GONE);
                                llDistributionSec.setVisibility(View.GONE);
                            }


                            // For an existing channel, the typed channel and store fields and the
                            // store-level row are hidden, because the store comes from etAddStore.
                            llChannel.setVisibility(View.GONE);
                            etStore.setVisibility(View.GONE);
                            llChslvl.setVisibility(View.GONE);
                        }
                    }
                });
                channelDialog.showDialog(4, "");
            }
        });

        etAddStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The store picker does not open while ChannelId is blank. Its initial value "0"
                // is not blank, so the picker can open before any channel is chosen.
                if (ChannelId.trim().equals("")) {
                    return;
                }

                // The store picker is given ChannelId as its second argument, below. StoreId and
                // StoreName are taken from the etAddStore tag and text when a store is picked.
                storeDialog = new SearchListDialog(AddCustomerActivity.this, etAddStore, false, new DialogCallBack() {
                    @Override
                    public void getId() {

                        StoreId = (String) etAddStore.getTag(R.id.tag_id);

                        StoreName = etAddStore.getText().toString().trim();
                        // Store id "0" means a new store. This shows the other-store field, the
                        // address block, the distribution rows (switch on) and the store-level row
                        // (switch on).
                        if (StoreId.equals("0")) {

                            noStore = true;
                            llOtherStore.setVisibility(View.VISIBLE);


                            if (companyConfig.getConfigInt("com_distribution_switch") == 1) {
                                llDistribution.setVisibility(View.VISIBLE);
                                llDistributionSec.setVisibility(View.VISIBLE);
                            }
                            llAddress.setVisibility(View.VISIBLE);

                            // This value is replaced on confirm, which reads etOtherStore again.
                            StoreName = etOtherStore.getText().toString();

                            if (companyConfig.getConfigInt("com_add_custmoer_store_level_switch") == 1) {
                                llChslvl.setVisibility(View.VISIBLE);
                            } else {
                                llChslvl.setVisibility(View.GONE);
                            }

                        } else {
                            noStore = false;
                            llOtherStore.setVisibility(View.GONE);

                            if (companyConfig.getConfigInt("com_distribution_switch") == 1) {
                                llDistribution.setVisibility(View.GONE);
                                llDistributionSec.setVisibility(View.GONE);
                            }

                            llAddress.setVisibility(View.GONE);

                            // For an existing store, the distribution ids go back to "0", and "0"
                            // is what the request sends for both.
                            DistId = "0";
                            DistSecId = "0";
                            llChslvl.setVisibility(View.GONE);
                        }

                    }
                });
                storeDialog.showDialog(5, ChannelId);

            }
        });
    }


    /**
     * Each field opens a SearchListDialog bound to itself. The callback copies the picked tag id
     * into the matching field. Dependent pickers get the parent id as their second argument: the
     * second distribution level gets DistId, the city gets province_id, and the zone gets city_id.
     */
    @OnClick({R.id.etCustlvl, R.id.etChslvl, R.id.etDistribution, R.id.etDistributionSec,
            R.id.etProvince, R.id.etCity, R.id.etCity_zone, R.id.etIdProvince, R.id.etIdStore})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.etCustlvl:

                SearchDialog = new SearchListDialog(this, etCustlvl, false, new DialogCallBack() {
                    @Override
                    public void getId() {
                        CustLvlId = (String) etCustlvl.getTag(R.id.tag_id);
                    }
                });
                SearchDialog.showDialog(33, "");
                break;
            case R.id.etChslvl:

                SearchDialog = new SearchListDialog(this, etChslvl, false, new DialogCallBack() {
                    @Override
                    public void getId() {
                        ChsLvlId = (String) etChslvl.getTag(R.id.tag_id);
                    }
                });
                SearchDialog.showDialog(44, "");
                break;
            case R.id.etDistribution:

                SearchDialog = new SearchListDialog(this, etDistribution, false, new DialogCallBack() {
                    @Override
                    public void getId() {
                        // Changing the first-level distribution always clears the second-level
                        // text and DistSecId.
                        DistId = (String) etDistribution.getTag(R.id.tag_id);
                        etDistributionSec.setText("");
                        DistSecId = "0";

                    }
                });
                SearchDialog.showDialog(27, "");
                break;
            case R.id.etDistributionSec:

                SearchDialog = new SearchListDialog(this, etDistributionSec, false, new DialogCallBack() {
                    @Override
                    public void getId() {
                        DistSecId = (String) etDistributionSec.getTag(R.id.tag_id);
                    }
                });
                // Passes DistId, which is "0" if no first-level distribution has been picked yet.
                SearchDialog.showDialog(28, DistId);
                break;


            case R.id.etProvince:

                SearchDialog = new SearchListDialog(this, etProvince, false, new DialogCallBack() {
                    @Override
                    public void getId() {
                        province_id = (String) etProvince.getTag(R.id.tag_id);

                        // A new province clears the city, zone and both id picks, and disables the
                        // id pickers until a city is chosen again.
                        etCity.setText("");
                        etCity_zone.setText("");
                        etIdProvince.setText("");
                        etIdStore.setText("");
                        etIdProvince.setEnabled(false);
                        etIdStore.setEnabled(false);

                        // Every id below the province is reset with its text, so the
                        // custom-area checks will ask for them again.
                        city_id = "0";
                        city_zone_id = "0";
                        ch_store_country = "";
                        ch_store_identity = "";

                    }
                });
                SearchDialog.showDialog(39, "");
                break;
            case R.id.etCity:

                SearchDialog = new SearchListDialog(this, etCity, false, new DialogCallBack() {
                    @Override
                    public void getId() {
                        city_id = (String) etCity.getTag(R.id.tag_id);

                        // Choosing a city enables the two id pickers and clears the zone, which
                        // depends on the city.
                        etCity_zone.setText("");
                        etIdProvince.setEnabled(true);
                        etIdStore.setEnabled(true);
                        city_zone_id = "0";

                    }
                });
                SearchDialog.showDialog(40, province_id);

                break;

            case R.id.etCity_zone:

                SearchDialog = new SearchListDialog(this, etCity_zone, false, new DialogCallBack() {
                    @Override
                    public void getId() {
                        city_zone_id = (String) etCity_zone.getTag(R.id.tag_id);
                        if (province_id.equals("0")) {
                        }

                    }
                });

                // Zone choices are requested for the current city_id, which is "0" if no city has
                // been picked.
                SearchDialog.showDialog(41, city_id);
                break;

            case R.id.etIdProvince:

                SearchDialog = new SearchListDialog(this, etIdProvince, false, new DialogCallBack() {
                    @Override
                    public void getId() {
                        // The id picked in etIdProvince is stored in ch_store_country, which the
                        // custom-area check requires to be non-empty.
                        ch_store_country = (String) etIdProvince.getTag(R.id.tag_id);
                    }
                });
                SearchDialog.showDialog(42, "");

                break;

            case R.id.etIdStore:

                SearchDialog = new SearchListDialog(this, etIdStore, false, new DialogCallBack() {
                    @Override
                    public void getId() {
                        // The id picked in etIdStore is stored in ch_store_identity, which the
                        // custom-area check requires to be non-empty.
                        ch_store_identity = (String) etIdStore.getTag(R.id.tag_id);
                    }
                });
                SearchDialog.showDialog(43, "");
                break;

        }
    }

    @OnClick(R.id.etAddress_country)
    public void onClick() {
        // Country picker. "0" clears the street and shows the city and district spinners. "1"
        // resets both spinners to their first entry, clears the street and hides them. A null tag
        // changes nothing else, and any other value only updates CountryId.
        countryDialog = new SearchListDialog(this, etAddressCountry, false, new DialogCallBack() {
            @Override
            public void getId() {

                CountryId = (String) etAddressCountry.getTag(R.id.tag_id);

                if (CountryId != null) {
                    if (CountryId.equals("0")) {
                        etAddress.setText("");
                        address_city_list.setVisibility(View.VISIBLE);
                        address_district_list.setVisibility(View.VISIBLE);
                    } else if (CountryId.equals("1")) {
                        address_city_list.setSelection(0);
                        address_district_list.setSelection(0);
                        etAddress.setText("");
                        address_city_list.setVisibility(View.GONE);
                        address_district_list.setVisibility(View.GONE);
                    }
                }

            }
        });
        // Second argument "0" is passed to the country list.
        countryDialog.showDialog(10, "0");
    }

    /**
     * Sets the custom-area flag and the channel rows from company switches. When channels are
     * hidden, it preselects a channel so the form never depends on the channel picker. The id
     * pickers start disabled until a city is chosen.
     */
    public void initCustom_location() {

        userInfo = new UserInfo(this);
        userId = userInfo.getUserInfo("user_id");
        supportId = userId;

        String iniCH_Id;
        Cursor cursor;

        // The configured default channel id as a string. A config value of 0 gives "0", which
        // selects the fallback below.
        iniCH_Id = String.valueOf(companyConfig.getConfigInt("com_default_ch_id"));
        etIdProvince.setEnabled(false);
        etIdStore.setEnabled(false);

        if (companyConfig.getConfigInt("com_custom_area_switch") == 1) {
            layout_custom_area.setVisibility(View.VISIBLE);
            Custom_area = true;
        } else {
            layout_custom_area.setVisibility(View.GONE);
            Custom_area = false;
        }

        if (companyConfig.getConfigInt("com_channel_show_switch") == 1) {
            llAddChannel.setVisibility(View.VISIBLE);
            llChannel.setVisibility(View.VISIBLE);
        } else {
            llAddChannel.setVisibility(View.GONE);
            llChannel.setVisibility(View.GONE);

            if (!iniCH_Id.equals("0")) {

                // The loop reads from the cursor's current row, so it relies on selectChannelG
                // returning a cursor already on its first row. Each row whose ch_id equals the
                // default sets both channel texts and ChannelId, so if several rows match, the
                // last one wins.
                cursor = DBActions.selectChannelG(false, supportId);

                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        try {
                            do {
                                String iniCH_Id2 = cursor.getString(cursor.getColumnIndex("ch_id"));
                                String iniCH_name = cursor.getString(cursor.getColumnIndex("ch_name"));

                                if (iniCH_Id2.equals(String.valueOf(iniCH_Id))) {
                                    etAddChannel.setText(iniCH_name);
                                    etChannel.setText(iniCH_name);
                                    ChannelId = iniCH_Id2;

                                }
                            } while (cursor.moveToNext());
                            cursor.close();


                        } catch (SQLiteException e) {
                            DebugUtil.c(e);
                            cursor.close();
                        } finally {
                            cursor.close();
                        }

                    }
                }
            } else {

                // Without a configured default, the first non-deleted channel in ch_que order is
                // used. The ORDER BY clause is put inside the LitePal where condition string. An
                // empty result leaves ChannelId at "0".
                List<channel> channelList = DataSupport.where(" ch_is_del = 0 ORDER BY ch_que ").find(channel.class);

                if (channelList != null && channelList.size() != 0) {

                    String iniCH_Id2 = String.valueOf(channelList.get(0).getCh_id());
                    String iniCH_name = channelList.get(0).getCh_name();
                    etAddChannel.setText(iniCH_name);
                    etChannel.setText(iniCH_name);
                    ChannelId = iniCH_Id2;
                    channelList.clear();

                }
            }
        }
    }

    /**
     * Shows the country field when its switch is 1 and starts the country text at Taiwan. It may
     * start an incremental customer fetch, then attaches the city list and its listener.
     */
    public void initAddress() {
        if (companyConfig.getConfigInt("com_country_switch") == 1) {
            etAddressCountry.setVisibility(View.VISIBLE);
        } else {
            etAddressCountry.setVisibility(View.GONE);
        }


        Customer customer = new Customer(this);
        etAddressCountry.setText(getString(R.string.tw));

        if (checkNetworkStatus(this)) {
            // The timestamp fetch runs only when online, when AutoUpload is not 1 and when a
            // non-zero customer_timestamp is stored. A stored 0 skips it.
            if (uploadInfo.getUpload("AutoUpload") != 1) {

                int ts = customer.getTimestamp("customer_timestamp");
                if (ts != 0) {
                    new GetAllByTimestempAPI(
                            AddCustomerActivity.this,
                            ComEname,
                            UserId,
                            ts)
                            .executeOnExecutor(Executors.newCachedThreadPool());
                }

            }
        }


        address_city_adp = ArrayAdapter.createFromResource(
                this, R.array.address_city,
                android.R.layout.simple_list_item_1);


        // A Spinner reports its first selection after layout, so selectListener runs once and
        // fills the district spinner for city position 0.
        address_city_list.setAdapter(address_city_adp);
        address_city_list.setOnItemSelectedListener(selectListener);


    }


    /**
     * Only records the selected district text. The confirm check reads the spinner again anyway.
     */
    private AdapterView.OnItemSelectedListener selectListener_district = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

            address_district = address_district_list.getSelectedItem().toString();

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Rebuilds the district spinner for the chosen city position. Position 0 uses the generic
     * address_district list, and positions 1 to 22 each map to one city or county array, for
     * example 2 gives address_district_TaipeiCity. Setting a new adapter resets the district
     * choice.
     */
    private AdapterView.OnItemSelectedListener selectListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

            pos = address_city_list.getSelectedItemPosition();

            address_city = address_city_list.getSelectedItem().toString();
            ArrayAdapter<CharSequence> adp = ArrayAdapter.createFromResource(AddCustomerActivity.this, R.array.address_district, android.R.layout.simple_list_item_1);


            switch (pos) {
                case 0:

                    adp = ArrayAdapter.createFromResource(
                            AddCustomerActivity.this, R.array.address_district,
                            android.R.layout.simple_list_item_1);

                    address_district_list.setAdapter(adp);
                    address_district_list.setOnItemSelectedListener(selectListener_district);

                    break;

                case 1:

                    adp = ArrayAdapter.createFromResource(
                            AddCustomerActivity.this, R.array.address_district_KeelungCity,
                            android.R.layout.simple_list_item_1);

                    address_district_list.setAdapter(adp);
                    address_district_list.setOnItemSelectedListener(selectListener_district);

                    break;

                case 2:

                    adp = ArrayAdapter.createFromResource(
                            AddCustomerActivity.this, R.array.address_district_TaipeiCity,
                            android.R.layout.simple_list_item_1);

                    address_district_list.setAdapter(adp);
                    address_district_list.setOnItemSelectedListener(selectListener_district);
                    break;

                case 3:

                    adp = ArrayAdapter.createFromResource(
                            AddCustomerActivity.this, R.array.address_district_NewTaipeiCity,
                            android.R.layout.simple_list_item_1);

                    address_district_list.setAdapter(adp);
                    address_district_list.setOnItemSelectedListener(selectListener_district);
                    break;

                case 4:

                    adp = ArrayAdapter.createFromResource(
                            AddCustomerActivity.this, R.array.address_district_TaoyuanCity,
                            android.R.layout.simple_list_item_1);

                    address_district_list.setAdapter(adp);
                    address_district_list.setOnItemSelectedListener(selectListener_district);
                    break;

                case 5:

                    adp = ArrayAdapter.createFromResource(
                            AddCustomerActivity.this, R.array.address_district_HsinchuCity,
                            android.R.layout.simple_list_item_1);

                    address_district_list.setAdapter(adp);
                    address_district_list.setOnItemSelectedListener(selectListener_district);


                    break;

                case 6:

                    adp = ArrayAdapter.createFromResource(
                            AddCustomerActivity.this, R.array.address_district_HsinchuCounty,
                            android.R.layout.simple_list_item_1);

                    address_district_list.setAdapter(adp);
                    address_district_list.setOnItemSelectedListener(selectListener_district);
                    break;

                case 7:

                    adp = ArrayAdapter.createFromResource(
                            AddCustomerActivity.this, R.array.address_district_MiaoliCounty,
                            android.R.layout.simple_list_item_1);

                    address_district_list.setAdapter(adp);
                    address_district_list.setOnItemSelectedListener(selectListener_district);
                    break;

                case 8:

                    adp = ArrayAdapter.createFromResource(
                            AddCustomerActivity.this, R.array.address_district_TaichungCity,
                            android.R.layout.simple_list_item_1);

                    address_district_list.setAdapter(adp);
                    address_district_list.setOnItemSelectedListener(selectListener_district);
                    break;

                case 9:

                    adp = ArrayAdapter.createFromResource(
                            AddCustomerActivity.this, R.array.address_district_ChanghuaCounty,
                            android.R.layout.simple_list_item_1);

                    address_district_list.setAdapter(adp);
                    address_district_list.setOnItemSelectedListener(selectListener_district);
                    break;

                case 10:

                    adp = ArrayAdapter.createFromResource(
                            AddCustomerActivity.this, R.array.address_district_NantouCounty,
                            android.R.layout.simple_list_item_1);

                    address_district_list.setAdapter(adp);
                    address_district_list.setOnItemSelectedListener(selectListener_district);
                    break;

                case 11:

                    adp = ArrayAdapter.createFromResource(
                            AddCustomerActivity.this, R.array.address_district_YunlinCounty,
                            android.R.layout.simple_list_item_1);

                    address_district_list.setAdapter(adp);
                    address_district_list.setOnItemSelectedListener(selectListener_district);
                    break;

                case 12:

                    adp = ArrayAdapter.createFromResource(
                            AddCustomerActivity.this, R.array.address_district_ChiayiCity,
                            android.R.layout.simple_list_item_1);

                    address_district_list.setAdapter(adp);
                    address_district_list.setOnItemSelectedListener(selectListener_district);
                    break;

                case 13:

                    adp = ArrayAdapter.createFromResource(
                            AddCustomerActivity.this, R.array.address_district_ChiayiCounty,
                            android.R.layout.simple_list_item_1);

                    address_district_list.setAdapter(adp);
                    address_district_list.setOnItemSelectedListener(selectListener_district);
                    break;

                case 14:

                    adp = ArrayAdapter.createFromResource(
                            AddCustomerActivity.this, R.array.address_district_TainanCity,
                            android.R.layout.simple_list_item_1);

                    address_district_list.setAdapter(adp);
                    address_district_list.setOnItemSelectedListener(selectListener_district);
                    break;

                case 15:

                    adp = ArrayAdapter.createFromResource(
                            AddCustomerActivity.this, R.array.address_district_KaohsiungCity,
                            android.R.layout.simple_list_item_1);

                    address_district_list.setAdapter(adp);
                    address_district_list.setOnItemSelectedListener(selectListener_district);
                    break;

                case 16:

                    adp = ArrayAdapter.createFromResource(
                            AddCustomerActivity.this, R.array.address_district_PingtungCounty,
                            android.R.layout.simple_list_item_1);

                    address_district_list.setAdapter(adp);
                    address_district_list.setOnItemSelectedListener(selectListener_district);
                    break;

                case 17:

                    adp = ArrayAdapter.createFromResource(
                            AddCustomerActivity.this, R.array.address_district_TaitungCounty,
                            android.R.layout.simple_list_item_1);

                    address_district_list.setAdapter(adp);
                    address_district_list.setOnItemSelectedListener(selectListener_district);
                    break;

                case 18:

                    adp = ArrayAdapter.createFromResource(
                            AddCustomerActivity.this, R.array.address_district_HualienCounty,
                            android.R.layout.simple_list_item_1);

                    address_district_list.setAdapter(adp);
                    address_district_list.setOnItemSelectedListener(selectListener_district);
                    break;

                case 19:

                    adp = ArrayAdapter.createFromResource(
                            AddCustomerActivity.this, R.array.address_district_YilanCounty,
                            android.R.layout.simple_list_item_1);

                    address_district_list.setAdapter(adp);
                    address_district_list.setOnItemSelectedListener(selectListener_district);
                    break;

                case 20:

                    adp = ArrayAdapter.createFromResource(
                            AddCustomerActivity.this, R.array.address_district_PenghuCounty,
                            android.R.layout.simple_list_item_1);

                    address_district_list.setAdapter(adp);
                    address_district_list.setOnItemSelectedListener(selectListener_district);
                    break;

                case 21:

                    adp = ArrayAdapter.createFromResource(
                            AddCustomerActivity.this, R.array.address_district_KinmenCounty,
                            android.R.layout.simple_list_item_1);

                    address_district_list.setAdapter(adp);
                    address_district_list.setOnItemSelectedListener(selectListener_district);
                    break;

                case 22:

                    adp = ArrayAdapter.createFromResource(
                            AddCustomerActivity.this, R.array.address_district_LienchiangCity,
                            android.R.layout.simple_list_item_1);

                    address_district_list.setAdapter(adp);
                    address_district_list.setOnItemSelectedListener(selectListener_district);
                    break;
            }

            // After a located address, Locality names the district. Its position in the new
            // adapter is selected once, and Locality is then cleared so that later manual city
            // changes keep the default district selection.
            if (!Locality.equals(null) && !Locality.trim().equals("")) {
                int position = adp.getPosition(Locality);
                address_district_list.setSelection(position);
                Locality = "";
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }
    };


    /**
     * Fills the address from a located position. The district is kept for the city
     * listener, and the country, CountryId and spinner visibility follow isTaiwan.
     */
    public void SetAddress(Boolean isTaiwan, String returnAddress, String country, String postalCode, String city, String district) {

        // Stored before the city spinner changes, so that selectListener can select this district
        // once the city's district list is loaded.
        Locality = district;

        if (isTaiwan) {
            CountryId = "0";
            etAddressCountry.setText(getString(R.string.tw));
            address_city_list.setVisibility(View.VISIBLE);
            address_district_list.setVisibility(View.VISIBLE);
        } else {
            etAddressCountry.setText(getString(R.string.othere));
            CountryId = "1";
            address_city_list.setVisibility(View.GONE);
            address_district_list.setVisibility(View.GONE);
        }


        // A non-Taiwan location with the country switch on puts the whole located address into the
        // street field. In every other case the city and district are split out of it below.
        if (companyConfig.getConfigInt("com_country_switch") == 1 && !CountryId.trim().equals("0")) {

            final String finalReturnAddress = returnAddress;
            runOnUiThread(new Runnable() {
                public void run() {
                    etAddress.setText(finalReturnAddress);
                }
            });

        } else {

            //取得user选择后,返回的address
            returnAddress = returnAddress.replaceAll(" ", "");
            // All spaces are removed first, then the postal code + country + city + district
            // prefix is cut off. For example "100 TW CityA DistB Road 5" with those parts gives
            // "Road5", so spaces inside the street are removed too.
            String returnAdr = returnAddress.replace(postalCode + country + city + district, "");
            etAddress.setText(returnAdr);

            if (!city.equals(null) && !city.trim().equals("")) {
                // A city name that is not in address_city falls back to position 0.
                int position = address_city_adp.getPosition(city);
                if (position < 0) {
                    address_city_list.setSelection(0);
                } else {
                    address_city_list.setSelection(position);
                }

                try {
                    // Sets AdapterView's private previous-position field to -1, so the spinner
                    // treats the selection as a change and runs selectListener even when the
                    // located city equals the current one, which applies Locality. A failure is
                    // only printed.
                    Field field = AdapterView.class.getDeclaredField("mOldSelectedPosition");
                    field.setAccessible(true);
                    field.setInt(address_city_list, -1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }


    /**
     * Every colour comes from a CompanyStyle key through Color.parseColor, which throws on a
     * string it cannot parse, so each key used here must hold a valid colour string.
     */
    private void changeComStyle() {
        if (companyStyle != null) {
            rlHeader.setBackgroundColor(Color.parseColor(companyStyle.getStyle("background_header")));
            tvHeader.setTextColor(Color.parseColor(companyStyle.getStyle("font_color_header")));

            rlSubHeader.setBackgroundColor(Color.parseColor(companyStyle.getStyle("background_subheader")));
            tvMsgText.setTextColor(Color.parseColor(companyStyle.getStyle("font_color_subheader")));


            llAddCustomBg.setBackgroundColor(Color.parseColor(companyStyle.getStyle("background")));

            btnConfirm.setBackColor(Color.parseColor(companyStyle.getStyle("button_background_1")));
            btnCancel.setBackColor(Color.parseColor(companyStyle.getStyle("button_background_1")));
            btnConfirm.setBackColorSelected(Color.parseColor(companyStyle.getStyle("button_background_1")));
            btnCancel.setBackColorSelected(Color.parseColor(companyStyle.getStyle("button_background_1")));

            rlFooter.setBackgroundColor(Color.parseColor(companyStyle.getStyle("background_footer")));
            tvBottom.setTextColor(Color.parseColor(companyStyle.getStyle("font_color_footer")));
            tvVer.setTextColor(Color.parseColor(companyStyle.getStyle("font_color_footer")));
            tvRight.setTextColor(Color.parseColor(companyStyle.getStyle("font_color_footer")));
            tvLeft.setTextColor(Color.parseColor(companyStyle.getStyle("font_color_footer")));

        }
    }

    @Override
    protected void onStop() {
        // Unregisters the receiver and resets the bar, so it starts hidden and empty the next time
        // the screen is shown.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        pbNotifyBar.setMax(0);
        pbNotifyBar.setProgress(0);
        pbNotifyBar.setVisibility(View.GONE);

        super.onStop();
    }


    @OnClick(R.id.ivSyncData)
    public void onSyncClicked() {
        // Opens the sync page from the sync icon, which is not declared in this class's bound
        // fields.
        SyncData.SyncDataPage(this);
    }

    /**
     * Holds the channel, store and customer ids as strings with plain accessors. As a non-static
     * inner class, each instance needs an enclosing AddCustomerActivity.
     */
    public class AddedCustomerData {
        private String ch_id;
        private String ch_store_id;
        private String cust_id;

        public String getCh_id() {
            return ch_id;
        }

        public void setCh_id(String ch_id) {
            this.ch_id = ch_id;
        }

        public String getCh_store_id() {
            return ch_store_id;
        }

        public void setCh_store_id(String ch_store_id) {
            this.ch_store_id = ch_store_id;
        }

        public String getCust_id() {
            return cust_id;
        }

        public void setCust_id(String cust_id) {
            this.cust_id = cust_id;
        }
    }
}
