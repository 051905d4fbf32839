/*
 * Shows a clickable list of stores near the device's current position so one can be picked for a
 * punch (check-in). onCreateView binds the views, reads the user, company and task values and any
 * arguments, and attaches an empty adapter. onResume checks permission and GPS and then calls
 * locating(), which feeds the first fix into onLocationChanged; that method sets the shared
 * NowLat/NowLng strings, picks AMap or Google fused location, and calls loadList to query the
 * local database. Tapping a row copies the store and coordinates into the shared bundle and opens
 * the punch content screen, and onPause stops both location sources.
 */
package com.norvavo.salesking.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.maps.CoordinateConverter;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.norvavo.salesking.R;
import com.norvavo.salesking.adapter.PunchListAdapter;
import com.norvavo.salesking.api.GetAllByTimestempAPI;
import com.norvavo.salesking.api.Interface.MapInterface;
import com.norvavo.salesking.database.DBActions;
import com.norvavo.salesking.pojo.PunchItem;
import com.norvavo.salesking.sharedpreferences.CompanyConfig;
import com.norvavo.salesking.sharedpreferences.CompanyStyle;
import com.norvavo.salesking.sharedpreferences.Customer;
import com.norvavo.salesking.sharedpreferences.UploadInfo;
import com.norvavo.salesking.sharedpreferences.UserInfo;
import com.norvavo.salesking.utils.AppUtils;
import com.norvavo.salesking.utils.DateUtils;
import com.norvavo.salesking.utils.DebugUtil;
import com.norvavo.salesking.utils.FormUtil;
import com.norvavo.salesking.utils.FragmentUtils;
import com.norvavo.salesking.utils.GPSUtils;
import com.norvavo.salesking.utils.LogUtils;

import java.util.List;
import java.util.concurrent.Executors;

public class Fragment_PunchList extends BaseFragment implements LocationListener {

    @BindView(R.id.llPunchListBg)
    LinearLayout llPunchListBg;
    @BindView(R.id.rlSubHeader)
    RelativeLayout rlSubHeader;
    @BindView(R.id.tvMsgText)
    TextView tvMsgText;
    @BindView(R.id.ivSyncData)
    ImageView ivSyncData;
    @BindView(R.id.llLoadingPunch)
    LinearLayout llLoadingPunch;
    @BindView(R.id.tvNoPunch)
    TextView tvNoPunch;
    @BindView(R.id.lvPunchList)
    ListView lvPunchList;

    /**
     * Log tag, also written to the sync log on every view creation.
     */
    final String TAG = Fragment_PunchList.class.getName();
    private Bundle bundle = new Bundle();

    private PunchListAdapter adapter;
    private AlertDialog alertDialog;
    private FusedLocationProviderClient mFusedLocationProviderClient;
    private LocationCallback mLocationCallback;
    private LocationManager mManager;
    /**
     * Static, so it holds the result of the latest fix across instances; onLocationChanged
     * overwrites it and the item click passes it on as "NowCountry".
     */
    public static boolean isAMapDataAvailable;
    public static boolean isPopBackStack = false;

    public static final String
            ARG_TASK_ID = "task_id",
            ARG_TASK_PROC_DET_ID = "task_proc_det_id";

    /**
     * Defaults stay in place when a lookup in onCreateView throws, so queries then run with "0"
     * ids and range.
     */
    private String UserId = "0", ComEname = "";
    private String ChStoreId = "0", taskId = "0", taskProcDetId = "0";
    private String ConfigKm = "0";
    private int GPSTIME = 10 * 1000;
    /**
     * Kept as strings because the database query and the outgoing bundle both take strings;
     * several callbacks overwrite them, and the latest write wins.
     */
    private String NowLat = "0.0", NowLng = "0.0";

    private Customer customer;
    private UserInfo userInfo;
    private UploadInfo uploadInfo;
    private CompanyConfig companyConfig;
    private CompanyStyle companyStyle;
    private Location location;
    private FormUtil TaskForm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_punchlist, container, false);
        ButterKnife.bind(this, view);

        tvMsgText.setText(R.string.nearby);
        ivSyncData.setVisibility(View.GONE);  //藏起轉圈圈
        LogUtils.SYNCLog(DateUtils.getDateTime(), TAG);

        customer = new Customer(getActivity());
        userInfo = new UserInfo(getActivity());
        uploadInfo = new UploadInfo(getActivity());
        companyConfig = new CompanyConfig(getActivity());
        companyStyle = new CompanyStyle(getActivity());
        TaskForm = new FormUtil(getActivity());

        // Bundle.getString returns null for an absent key, so arguments without the task keys
        // leave taskId or taskProcDetId null rather than "0".
        bundle = getArguments();
        if (bundle != null) {
            taskId = bundle.getString(ARG_TASK_ID);
            taskProcDetId = bundle.getString(ARG_TASK_PROC_DET_ID);
        } else {
            bundle = new Bundle();
        }

        // One try covers all four lookups, so a throw in an early one leaves the later fields at
        // their defaults.
        try {
            ConfigKm = companyConfig.getConfig("com_search_km");
            UserId = userInfo.getUserInfo("user_id");
            ComEname = userInfo.getUserInfo("com_ename");
            ChStoreId = TaskForm.getTaskForm().StoreId;
        } catch (Exception e) {
            DebugUtil.d(TAG, e.toString());
        }

        // Must run after ButterKnife.bind because it colours the bound header and background
        // views.
        changeComStyle();
        // The adapter has to exist before onResume starts locating, because the first fix calls
        // loadList, which calls adapter.removeAll.
        adapter = new PunchListAdapter(activity, R.layout.item_punchlist);
        lvPunchList.setAdapter(adapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Three outcomes: without permission the settings page is shown; with GPS off only openGPS
        // runs; only when both pass does locating and the timestamp sync run.
        if (AppUtils.chkPermission(getActivity())) {
            if (!AppUtils.isGpsOpen(getContext())) {
                AppUtils.openGPS(getContext());
            } else {
                locating();
                getAllByTimestamp();
            }
        } else {
            showSettingPage(getString(R.string.please_allow_location_permission));
        }
        // Cleared after getAllByTimestamp has read it, so a true value suppresses the sync on one
        // resume only.
        isPopBackStack = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops fused updates on leaving, and the LocationManager listener if no fix has removed it
        // yet; onResume registers it again.
        if (mManager != null) {
            free();
        }
        stopGoogleLocation();
    }

    /**
     * 主動掛載gps
     */
    private boolean locating() {
        DebugUtil.d("開啟GPS!");
        // Fetched again on each call because onPause may have released the listener; the same
        // field is later used by free().
        mManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        String locationProvider;
        Criteria criteria = new Criteria();
        // With an empty Criteria and enabledOnly true this returns null only when no provider is
        // enabled, which leads to the dialog and a false result.
        locationProvider = mManager.getBestProvider(criteria, true); // 获取GPS信息

        if (locationProvider == null) {
            showNotifyGPSDialog();
            return false;
        } else {
            try {
                //定時定距 3秒更新或1公尺更新
                mManager.requestLocationUpdates(locationProvider, 3000, 1, this);
                // If the fallback below also finds nothing, onLocationChanged gets null and
                // returns before free(), so the listener stays registered and the first live
                // update becomes the fix.
                location = mManager.getLastKnownLocation(locationProvider); // 慢 延遲
                if (location != null) {
                    // 第一時間就抓到初始化設定
                    onLocationChanged(location);
                } else
                {
                    //如果沒有取得上一次儲存的定位，執行自己的方法取得最好的那個定位(非常重要)
                    location = getLastKnownLocation();
                    //然後再丟到經緯度轉換的method去換成字串形式
                    onLocationChanged(location);
                }

            } catch (SecurityException e) {
                DebugUtil.c(e);
            }
        }
        return true;
    }

    /**
     * 停止 gps 服務
     */
    public void free() {
        try {
            mManager.removeUpdates(this);
        } catch (SecurityException e) {
            DebugUtil.c(e);
        }
    }

    /**
     * 循環取得列表裡面的每一個定位來源依次做比對，取誤差最小的定位
     *
     * @return 最準的一個透過定位方取得的定位資訊
     */
    private Location getLastKnownLocation() {
        // Scans every enabled provider and keeps the smallest accuracy radius; for example GPS at
        // 12 m beats network at 40 m, and null is returned when no provider has a cached fix.
        mManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = mManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            Location l = mManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        return bestLocation;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            NowLat = String.valueOf(location.getLatitude());//緯度
            NowLng = String.valueOf(location.getLongitude());//經度
            //判斷是否在國內
            CoordinateConverter converter = new CoordinateConverter(getContext());
            isAMapDataAvailable =converter.isAMapDataAvailable(Double.parseDouble(NowLat), Double.parseDouble(NowLng));
            if (isAMapDataAvailable) {
                //去取高德resetful api 的gps
                new GPSUtils(getActivity());
                // The callback may replace the raw coordinates; loadList below runs with whatever
                // NowLat/NowLng hold at that moment.
                GPSUtils.AutoNaviLocation(new MapInterface.getGPS() {
                    @Override
                    public void get(String... gps) {
                        // The array carries longitude first and latitude second; a result with
                        // fewer than two values keeps the LocationManager coordinates.
                        if (gps.length > 1) {
                            NowLat = gps[1];//緯度
                            NowLng = gps[0];//經度
                        }
                    }
                });
                loadList();
            } else {
                // Fused results only update NowLat/NowLng, so the list loaded here uses the
                // LocationManager fix and fused coordinates reach only later loadList calls.
                initGoogleLocation();// 使用google的服務 離開時記得關閉
                loadList();
            }

            DebugUtil.d("GPS: 緯度=" + NowLat + ", 經度=" + NowLng);
        } else {
            DebugUtil.d("GPS = 定位失敗 null");
            return;
        }
        // Unregisters this listener after every fix, so each locating() yields a single fix; the
        // 3 s / 1 m request only matters until the first update arrives. The next onResume
        // registers again.
        free();
    }

    private void initGoogleLocation() {
        // Updates end 10 s after the request, and results may be batched for up to 30 s.
        LocationRequest mLocationRequest = new LocationRequest()
                .setExpirationDuration(10 * 1000)//定位10秒就終止服務
                .setMaxWaitTime(30 * 1000)//最多等待30秒
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // Each call replaces the stored callback, and stopGoogleLocation removes only the one held
        // here.
        mLocationCallback = new LocationCallback()
        {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                Location nLocation = locationResult.getLastLocation();
                NowLat = String.valueOf(nLocation.getLatitude());//緯度
                NowLng = String.valueOf(nLocation.getLongitude());//經度
            }
            //獲取定位信號的狀況
            @Override
            public void onLocationAvailability(LocationAvailability locationAvailability) {
                super.onLocationAvailability(locationAvailability);
                // Builds a new dialog each time the signal is reported unavailable, unlike
                // showNotifyGPSDialog, which reuses one.
                if (!locationAvailability.isLocationAvailable()) {
                    new AlertDialog.Builder(getContext())//
                            .setTitle(R.string.notify)//
                            .setMessage(R.string.notify_msg_gps)//
                            .setPositiveButton(R.string.public_confirm, null).show();
                }
            }
        };

        mFusedLocationProviderClient = LocationServices
                .getFusedLocationProviderClient(getContext());// 使用google的服務 離開時記得關閉
        // Without fine-location permission no fused updates are requested, and the coordinates
        // stay as the LocationManager set them.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mFusedLocationProviderClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null);
        }
    }

    private void stopGoogleLocation() {
        // A non-null callback means initGoogleLocation ran, and it also assigned the client, so
        // the client is set here.
        if (mLocationCallback != null) {
            mFusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
        }
    }


    private void showNotifyGPSDialog() {
        // Built once and shown again on later calls, so repeated provider failures don't stack
        // dialogs.
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(getContext())//
                    .setTitle(R.string.notify)//
                    .setMessage(R.string.notify_msg_gps)//
                    .setPositiveButton(R.string.public_confirm, null)//
                    .show();
        } else {
            alertDialog.show();
        }
    }

    /**
     * Required by LocationListener; provider changes are instead picked up by the permission and
     * GPS checks on the next onResume.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    private void getAllByTimestamp() {
        // Syncs only when online and the AutoUpload flag is not 1; the API task runs on its own
        // cached thread pool and this fragment does not read its result.
        if (checkNetworkStatus(getActivity()) && uploadInfo.getUpload("AutoUpload") != 1) {
            int lastTimestamp = customer.getTimestamp("customer_timestamp");
            // A stored timestamp of 0 means no earlier sync, so nothing is fetched.
            if (lastTimestamp != 0 && !isPopBackStack) {
                GetAllByTimestempAPI getAllByTimestempAPI = new GetAllByTimestempAPI(getActivity(), ComEname, UserId, lastTimestamp);
                getAllByTimestempAPI.executeOnExecutor(Executors.newCachedThreadPool());
            }
        }
    }

    public void loadList() {

        final Double defaultLat = 0.0, defaultLng = 0.0;

        // Cleared first so that each new fix rebuilds the list instead of appending duplicates.
        adapter.removeAll();

        if ((!TextUtils.isEmpty(NowLat)) && (!TextUtils.isEmpty(NowLng))) {
            final String lat = NowLat.trim();
            final String lng = NowLng.trim();
            DebugUtil.d(TAG, "GPSDer:" + lat + " , " + lng);

            // The first query's rows fill the list first; rows from the second query, when it
            // runs, are appended after them in the same adapter.
            Cursor cursor = DBActions.getOTHERStoreAroundList(ChStoreId, lat, lng, UserId, ConfigKm);
            if ((cursor != null) && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        try {
                            // A row whose columns fail to read is skipped by the catch below, and
                            // the remaining rows still load.
                            int StoreID = cursor.getInt(cursor.getColumnIndex("ch_store_id"));
                            String StoreAddress = cursor.getString(cursor.getColumnIndex("ch_store_address"));
                            String StoreName = cursor.getString(cursor.getColumnIndex("ch_store_name"));
                            String Channel = cursor.getString(cursor.getColumnIndex("ch_name"));
                            String ChStorePhone = cursor.getString(cursor.getColumnIndex("ch_store_phone"));
                            Double ChStoreLat = cursor.getDouble(cursor.getColumnIndex("ch_store_lat"));
                            Double ChStoreLng = cursor.getDouble(cursor.getColumnIndex("ch_store_lng"));

                            PunchItem item = new PunchItem(StoreID, StoreAddress, StoreName, Channel, ChStorePhone, ChStoreLat, ChStoreLng);
                            adapter.add(item);
                        } catch (Exception e) {
                            DebugUtil.d(TAG, e.toString());
                        }
                    } while (cursor.moveToNext());
                    cursor.close();
                    adapter.notifyDataSetChanged();
                }
            }

            // For example, force-in-area 0 with search-around 1 adds the second query's stores,
            // while force-in-area 1 limits the list to the first query.
            if (companyConfig.getConfigInt("com_force_checkin_in_area_switch") != 1
                    && companyConfig.getConfigInt("com_search_around_store_switch") == 1) {

                cursor = DBActions.getNOWStoreAroundList(ChStoreId, lat, lng, UserId, ConfigKm);
                if ((cursor != null) && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            try {
                                int StoreID = cursor.getInt(cursor.getColumnIndex("ch_store_id"));
                                String StoreAddress = cursor.getString(cursor.getColumnIndex("ch_store_address"));
                                String StoreName = cursor.getString(cursor.getColumnIndex("ch_store_name"));
                                String Channel = cursor.getString(cursor.getColumnIndex("ch_name"));
                                String ChStorePhone = cursor.getString(cursor.getColumnIndex("ch_store_phone"));
                                Double ChStoreLat = cursor.getDouble(cursor.getColumnIndex("ch_store_lat"));
                                Double ChStoreLng = cursor.getDouble(cursor.getColumnIndex("ch_store_lng"));

                                PunchItem item = new PunchItem(StoreID, StoreAddress, StoreName, Channel, ChStorePhone, ChStoreLat, ChStoreLng);
                                adapter.add(item);
                            } catch (Exception e) {
                                DebugUtil.d(TAG, e.toString());
                            }
                        } while (cursor.moveToNext());
                        cursor.close();
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            // Both views are shown together when neither query added a row.
            if (adapter.getCount() == 0) {
                tvNoPunch.setVisibility(View.VISIBLE);
                llLoadingPunch.setVisibility(View.VISIBLE);
            } else {
                tvNoPunch.setVisibility(View.GONE);
                llLoadingPunch.setVisibility(View.GONE);
            }

            // Replaced on every load; it captures lat and lng from this load, not later updates.
            lvPunchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Disabled for 2 s so a double tap cannot open the content screen twice.
                    lvPunchList.setEnabled(false);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lvPunchList.setEnabled(true);
                        }
                    }, 2000);
                    // Writes into the Bundle that came from getArguments() (a new one when there
                    // were none), so the task keys already in it are passed on with the store
                    // fields.
                    bundle.putString("lat", lat);
                    bundle.putString("lng", lng);
                    bundle.putString(ARG_TASK_ID, taskId);
                    bundle.putString(ARG_TASK_PROC_DET_ID, taskProcDetId);
                    // Position i indexes the adapter in insertion order, so first-query rows come
                    // before second-query rows.
                    bundle.putString("ch_store_id", String.valueOf(adapter.get(i).getPunchId()));
                    bundle.putString("ch_store_address", adapter.get(i).getPunchAddress());
                    bundle.putString("ch_store_name", adapter.get(i).getPunchName());
                    bundle.putString("ch_name", adapter.get(i).getChannel());
                    bundle.putDouble("ch_store_lat", adapter.get(i).getCh_store_lat());
                    bundle.putDouble("ch_store_lng", adapter.get(i).getCh_store_lng());
                    // Reads the static flag at tap time, so it reflects the latest fix, not
                    // necessarily the one this list was loaded with.
                    bundle.putBoolean("NowCountry",isAMapDataAvailable);
                    FragmentUtils.loadFragment(fm, bundle, FragmentUtils.TODAYTASK_CONTENTPUNCHCONTENT);
                }
            });
        }
    }

    private void changeComStyle() {
        if (companyStyle != null) {
            // Color.parseColor throws IllegalArgumentException on strings it cannot parse and
            // nothing here catches it, so each stored style value must be a valid colour string
            // such as "#RRGGBB".
            rlSubHeader.setBackgroundColor(Color.parseColor(companyStyle.getStyle("background_subheader")));
            tvMsgText.setTextColor(Color.parseColor(companyStyle.getStyle("font_color_subheader")));
            llPunchListBg.setBackgroundColor(Color.parseColor(companyStyle.getStyle("background")));
        }
    }
}
