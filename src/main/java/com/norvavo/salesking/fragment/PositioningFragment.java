/*
 * Shows the device position on either an AMap view or a Google map view and reports the user's
 * confirm or cancel choice to the hosting activity. onCreateView starts a platform location
 * request. The first non-null fix in onLocationChanged asks the AMap CoordinateConverter whether
 * AMap data covers that point, shows the matching map view, sets up that map and removes the
 * platform listener. After that, AMap location callbacks or a one-shot fused request made in
 * onResume overwrite mData, which goes to the listener on ACTION_CHECK together with a
 * mock-location flag. Both MapViews get onCreate, onResume, onPause, onDestroy and onLowMemory
 * forwarded from this fragment.
 */
package com.norvavo.salesking.fragment;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IntDef;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.norvavo.salesking.R;
import com.norvavo.salesking.application.SysApplication;
import com.norvavo.salesking.fragment.base.SaleskingFragment;
import com.norvavo.salesking.utils.CheatUtil;
import com.norvavo.salesking.utils.DebugUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * Shows the current position on a Google map or an AutoNavi (高德) map.
 * Activities that contain this fragment must implement the
 * {@link PositioningFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link PositioningFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PositioningFragment extends SaleskingFragment implements
        OnMapReadyCallback, AMap.OnMyLocationChangeListener, LocationListener {

    public static final String TRANS_TAG = "Positioning";

    /**
     * Action codes passed to onPositioningInteraction: ACTION_CANCEL and ACTION_CHECK come from
     * onButtonClick, and ACTION_ON_RESUME comes from onAttach and onResume.
     */
    public static final int ACTION_CANCEL = -1;
    public static final int ACTION_CHECK = 1;
    public static final int ACTION_DETACHED = 1001;
    public static final int ACTION_ON_RESUME = 1002;
    /**
     * SOURCE retention keeps this annotation out of the bytecode, so it only lets lint check that
     * callers pass one of these four constants.
     */
    @IntDef({ACTION_CHECK, ACTION_CANCEL, ACTION_DETACHED, ACTION_ON_RESUME})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Action {}

    /**
     * Kept as strings and parsed back with Double.parseDouble. Until a fix arrives they stay
     * "0.0", so onMapReady would center the camera on latitude 0, longitude 0.
     */
    private String NowLng = "0.0";
    private String NowLat = "0.0";

    private Location location;

    private OnFragmentInteractionListener mListener;

    protected @BindView(R.id.mapView) com.google.android.gms.maps.MapView mapView;

    /**
     * Stays null until onMapReady runs, which is why the fused callback checks it before moving
     * the camera.
     */
    private GoogleMap mMap;
    /**
     * Created only in initGoogleMap, so onResume starts fused requests only after the Google map
     * path has been chosen.
     */
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Replaced on each googleApiUpdateLocation call; onPause removes only the most recent
     * callback.
     */
    private LocationCallback mLocationCallback;
    private MyLocationStyle myLocationStyle;
    /**
     * Built on first use and then shown again, so repeated calls reuse one dialog.
     */
    private AlertDialog alertDialog;

    /**
     * One instance shared by the platform, AMap and fused location paths; each overwrites its
     * location, and the same object is handed to the listener on ACTION_CHECK.
     */
    private Data mData = new Data();

    /**
     * Both flags hold the results of the latest checkFakeGPS call.
     */
    private boolean isMockLocation;
    private boolean isMockSettingsON;

    /**
     * 高德地圖
     */
    private AMap aMap;
    /**
     * Assigned in locating and again in getLastKnownLocation; free uses it to remove this
     * listener.
     */
    private LocationManager mManager;

    /**
     * Static, so the value from the most recent fix of any instance decides whether onResume sets
     * up AMap again.
     */
    protected static boolean isAMapDataAvailable;

    @BindView(R.id.AutoNavimap)
    MapView amapView;

    public static PositioningFragment newInstance() {
        return new PositioningFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_positioning, container, false);

        Context context = view.getContext();
        ButterKnife.bind(this, view);
        // Each MapView must receive onCreate before getMapAsync and before the later lifecycle
        // calls forwarded in onResume, onPause, onDestroy and onLowMemory.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        MapsInitializer.initialize(context);
        amapView.onCreate(savedInstanceState);

        // The return value is dropped here because a missing provider is already handled by the
        // dialog that locating shows.
        locating();
        return view;
    }

    /**
     * 開啟GPS定位
     *
     * @return false when no location provider is enabled
     */
    private boolean locating() {
        DebugUtil.d("開啟GPS!");
        mManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // With an empty Criteria and enabledOnly set to true, this returns null only when no
        // provider is enabled.
        String bestProvider = mManager.getBestProvider(new Criteria(), true);
        if (bestProvider == null) {
            // Returns before registering anything, so no fix arrives and neither map is chosen.
            showNotifyGPSDialog();
            return false;
        }
        //註冊監聽函數
        try {
            // Updates are requested every 3000 ms or 1 m. onLocationChanged ends with free() once
            // it has a fix, so a cached fix removes this registration at once; without one it stays
            // until the first fix arrives.
            mManager.requestLocationUpdates(bestProvider, 3000, 1, this);
            //透過GPS取得上次已知的位置 ,有可能會回傳null
            location = mManager.getLastKnownLocation(bestProvider);
            if (location != null) {
                // A cached fix goes through the same path as a live one, including the map choice
                // and the call to free.
                onLocationChanged(location);
            } else {
                // Falls back to the most accurate cached fix from any enabled provider. This may
                // still be null, and onLocationChanged only logs that case and keeps listening.
                location = getLastKnownLocation();
                onLocationChanged(location);
            }
        } catch (SecurityException e) {
            // Thrown when location permission is missing; the error is logged and the method still
            // returns true.
            DebugUtil.c(e);
        }
        return true;
    }

    /**
     * 停止定位
     */
    public void free() {
        //停止定位要將request(this)也回傳過去
        try {
            mManager.removeUpdates(this);
        } catch (SecurityException e) {
            DebugUtil.c(e);
        }
    }

    /**
     * Picks the cached fix with the smallest accuracy radius among the enabled providers. For
     * example, gps at 20 m and network at 35 m gives the gps fix. It returns null when no provider
     * has a cached fix.
     */
    private Location getLastKnownLocation() {
        mManager =
                (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = mManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            Location l = mManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            // getAccuracy is a radius in metres, so a smaller value is more precise; on a tie the
            // earlier provider is kept.
            if (bestLocation == null
                    || (l.getAccuracy() < bestLocation.getAccuracy())) {
                //找到更準確的位置
                bestLocation = l;
            }
        }
        return bestLocation;
    }

    //定位回傳
    @Override
    public void onLocationChanged(Location location) {
        // A null fix changes no state, and the updates stay registered for the first real fix.
        if (location != null) {
            NowLat = String.valueOf(location.getLatitude());
            NowLng = String.valueOf(location.getLongitude());

            // The mock flag reflects the device setting read through the application context at
            // the time of this fix.
            mData.setLocation(location);
            mData.setMockLocationEnabled(CheatUtil.isMockLocationEnabled(SysApplication.getAppContext()));
            CoordinateConverter converter = new CoordinateConverter(getContext());
            // The coordinates are parsed back from the strings just stored; this result decides
            // which map view becomes visible.
            isAMapDataAvailable = converter.isAMapDataAvailable(Double.parseDouble(NowLat), Double.parseDouble(NowLng));
            if (isAMapDataAvailable) {
                mapView.setVisibility(View.GONE);
                amapView.setVisibility(View.VISIBLE);
                initAutoNavi();
            }else {
                mapView.setVisibility(View.VISIBLE);
                amapView.setVisibility(View.GONE);
                // initGoogleMap calls getMapAsync again, so onMapReady recenters on the NowLat and
                // NowLng just set.
                initGoogleMap();
            }
            DebugUtil.d("GPS: " + "緯度=" + NowLat + ", 經度=" + NowLng);
        } else {
            DebugUtil.d("GPS = " + "定位失败 null");
            // Returning here skips free, so the platform listener stays registered for a later
            // fix.
            return;
        }
        //關閉定位功能
        free();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        //狀態改變時，觸發呼叫的方法
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * 拒絕給gps權限時，顯示對話框
     */
    private void showNotifyGPSDialog() {
        // A null listener on the positive button means the button only dismisses the dialog.
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(getContext())
                    .setTitle(R.string.notify)
                    .setMessage(R.string.notify_msg_gps)
                    .setPositiveButton(R.string.public_confirm, null)
                    .show();
        } else {
            alertDialog.show();
        }
    }

    /**
     * 初始化高德地圖
     */
    private void initAutoNavi() {
        // The map is fetched and styled only the first time, but the change listener is set on
        // every call.
        if (aMap == null) {
            aMap = amapView.getMap();
            setUpMap();
        }
        //定位回調監聽
        aMap.setOnMyLocationChangeListener(this);
    }

    /**
     * The style is applied once with the icon, then applied again with the
     * follow-without-centering type after the location layer is enabled. The camera animates to
     * zoom 17.
     */
    private void setUpMap(){
        //初始化定位藍點樣式類
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icn_position));
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.animateCamera(CameraUpdateFactory.zoomTo(17));
        //顯示定位按鈕
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        // Enabling the location layer is what makes AMap deliver onMyLocationChange.
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationStyle(myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_FOLLOW_NO_CENTER));
    }

    /**
     * 定位成功回調信息，設置相關消息
     */
    @Override
    public void onMyLocationChange(Location location) {
        if (null != location) {
            DebugUtil.d(TAG,"onMyLocationChange 定位成功， lat: " + location.getLatitude() + " lon: " + location.getLongitude());

            // mData is updated for every non-null location, even one whose errorCode later reports
            // failure.
            mData.setLocation(location);
            mData.setMockLocationEnabled(CheatUtil.isMockLocationEnabled(SysApplication.getAppContext()));
            LatLng currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            Bundle bundle = location.getExtras();
            if (bundle != null) {
                // Bundle.getInt returns 0 for a missing key, so extras without errorCode count as
                // a success below.
                int errorCode = bundle.getInt("errorCode");
                String errorInfo = bundle.getString("errorInfo");
                // 定位類型，可能爲GPS WIFI等
                int locationType = bundle.getInt("locationType");

                /* 錯誤碼爲0時爲定位成功 */
                if (errorCode == 0) {
                    NowLat = ""+location.getLatitude();
                    NowLng = ""+location.getLongitude();
                    // Zoom 15 here, while setUpMap animates to 17, so a successful fix zooms out
                    // slightly.
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 15));
                }
                DebugUtil.d(TAG, "定位信息， code: " + errorCode + " errorInfo: " + errorInfo + " locationType: " + locationType);
            } else {
                DebugUtil.d(TAG, "定位信息， bundle is null ");
            }

        } else {
            DebugUtil.d(TAG,"定位失敗");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        // Sent as soon as the listener is attached, and again from onResume.
        mListener.onPositioningInteraction(ACTION_ON_RESUME, null);
    }

    @Override
    public void onResume() {
        // Both map views are resumed before super.onResume and before any location request below.
        mapView.onResume();
        amapView.onResume();
        super.onResume();
        if(mListener != null){
            mListener.onPositioningInteraction(ACTION_ON_RESUME, null);
        }

        // Google API定位
        if (mFusedLocationClient != null) {
            googleApiUpdateLocation();
        }

        // 高德定位
        if (isAMapDataAvailable) {
            // Runs on every resume while the static flag is set, which restyles the map and
            // animates to zoom 17 again.
            aMap = amapView.getMap();
            setUpMap();
            aMap.setOnMyLocationChangeListener(this);
        }
    }

    @Override
    public void onPause() {
        mapView.onPause();
        amapView.onPause();
        super.onPause();
        // Stops a fused request still waiting for its result; onResume requests again.
        if (mLocationCallback != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the updates that locating() left waiting for a first fix; onCreateView registers
        // them again.
        free();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        amapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
        amapView.onLowMemory();
    }

    /**
     * 初始化GoogleMap
     */
    private void initGoogleMap() {
        mapView.setVisibility(View.VISIBLE);

        try {
            // Any failure to initialise Maps is printed and ignored, and getMapAsync still runs.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mapView.getMapAsync(this);

        // No fused request starts here. If the first fix arrives after the fragment has resumed,
        // fused updates begin only at the next onResume.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getContext());
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        DebugUtil.d(TAG, "onMapReady() called.");
        this.mMap = googleMap;

        // 開啟定位
        this.mMap.setMyLocationEnabled(true);

        // 取得目前位置的按鈕(置中縮放比例)
        this.mMap.getUiSettings().setMyLocationButtonEnabled(true);

        // 定位位置轉換用
        com.google.android.gms.maps.model.LatLng currentLatLng =
                new com.google.android.gms.maps.model.LatLng(Double.parseDouble(NowLat), Double.parseDouble(NowLng));

        // 顯示於地圖中
        CameraUpdate update = com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(currentLatLng, 17);
        // Centers at zoom 17 on the last fix, or on (0, 0) when no fix has arrived yet.
        this.mMap.animateCamera(update);
    }

    @OnClick({R.id.f_posi_btnCancel, R.id.f_posi_btnCheck})
    protected void onButtonClick(View v) {
        DebugUtil.d(TAG, "onButtonClick() called with: v = ["
                + getResources().getResourceEntryName(v.getId()) + "]");
        if (mListener == null) {
            DebugUtil.d(TAG, "mListener is null, returned.");
            return;
        }
        switch (v.getId()) {
            case R.id.f_posi_btnCancel:
                mListener.onPositioningInteraction(ACTION_CANCEL, null);
                break;
            case R.id.f_posi_btnCheck:
                // The listener receives mData before the fake-location check runs. The check
                // result is then stored under "isFakeGPS" in the "checkFakeGPS" preferences, and
                // apply writes it asynchronously.
                mListener.onPositioningInteraction(ACTION_CHECK, mData);
                int isMock = checkFakeGPS(mData.getLocation());
                getActivity().getSharedPreferences("checkFakeGPS", Context.MODE_PRIVATE).edit().putInt("isFakeGPS", isMock).apply();
                break;
            default:
                break;
        }
    }

    /**
     * Returns 1 when the device mock-location setting is on; otherwise it returns 1 when the
     * location itself is flagged as mock, and 0 in every other case.
     */
    private int checkFakeGPS(Location location) {
        isMockSettingsON = CheatUtil.isMockLocationEnabled(getContext());
        if (isMockSettingsON) {
            return 1;
        } else {
            isMockLocation = CheatUtil.isMockLocation(location);
            if (isMockLocation) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Called from onResume, so Looper.myLooper is the main looper and the callback runs on the UI
     * thread. Balanced power priority trades precision for battery.
     */
    private void googleApiUpdateLocation() {
        // Both intervals are 10000 ms (10 s). The callback removes itself after its first result,
        // so each onResume gets a single fused fix; onPause removes it when none came.
        LocationRequest locationRequest = new LocationRequest()
                .setInterval(10000)
                .setFastestInterval(10000)
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                Location currentLocation = locationResult.getLastLocation();
                DebugUtil.d(TAG, "onLocationResult: " + currentLocation.toString());

                mData.setLocation(currentLocation);
                mData.setMockLocationEnabled(CheatUtil.isMockLocationEnabled(SysApplication.getAppContext()));

                // 定位位置轉換用
                com.google.android.gms.maps.model.LatLng currentLatLng =
                        new com.google.android.gms.maps.model.LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());

                // 顯示於地圖中 (mMap stays null until onMapReady)
                if (mMap != null) {
                    mMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(currentLatLng, 15));
                }

                // 結束後刪除本次的location listener
                mFusedLocationClient.removeLocationUpdates(this);
            }
        };
        mFusedLocationClient.requestLocationUpdates(locationRequest, mLocationCallback, Looper.myLooper());
    }

    /**
     * Parcelable holder for the reported fix and the mock-location flag. writeToParcel and the
     * Parcel constructor must read and write in the same order: the location, then one byte that
     * is 1 for true and 0 for false.
     */
    public static class Data implements Parcelable {
        private Location location;
        private boolean isMockLocationEnabled;
        public Location getLocation() {
            return location;
        }

        public void setLocation(Location location) {
            this.location = location;
        }

        public boolean isMockLocationEnabled() {
            return isMockLocationEnabled;
        }

        public void setMockLocationEnabled(boolean mockLocationEnabled) {
            isMockLocationEnabled = mockLocationEnabled;
        }

        public Data() {
        }

        protected Data(Parcel in) {
            location = in.readParcelable(Location.class.getClassLoader());
            isMockLocationEnabled = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(location, flags);
            dest.writeByte((byte) (isMockLocationEnabled ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Parcel readers use this to rebuild a Data from a Parcel or to allocate arrays of Data.
         */
        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * data is mData for ACTION_CHECK and null for the cancel and on-resume actions.
         */
        void onPositioningInteraction(@Action int action, Data data);
    }
}
