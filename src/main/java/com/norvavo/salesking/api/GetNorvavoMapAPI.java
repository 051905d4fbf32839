/*
 * Reverse-geocodes a latitude/longitude pair into an address. onPreExecute shows a progress dialog
 * only when no callback was given, doInBackground sends the coordinates and system language as a
 * GET request, and onPostExecute parses the JSON reply. When the reply's status is OK it takes the
 * first result's formatted address, and when the TW flag is true also the level-1 and level-3
 * administrative areas, country and postal code. The parts go to AddCustomerActivity.SetAddress
 * when the activity is one, otherwise the address alone goes to the MapInterface.get callback, and
 * the progress dialog is then dismissed.
 */
package com.norvavo.salesking.api;

import android.app.Activity;
import android.os.AsyncTask;

import com.norvavo.salesking.R;
import com.norvavo.salesking.activity.AddCustomerActivity;
import com.norvavo.salesking.activity.MainActivity;
import com.norvavo.salesking.api.Interface.MapInterface;
import com.norvavo.salesking.dialog.DialogProgress;
import com.norvavo.salesking.utils.ApiUtils;
import com.norvavo.salesking.utils.AppUtils;
import com.norvavo.salesking.utils.DebugUtil;
import com.norvavo.salesking.utils.LangUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNorvavoMapAPI extends AsyncTask<Object, Object, Object> {
    private final double mLat;
    private final double mLng;
    private final Activity mActivity;
    private final MapInterface.get mInterface;
    private boolean isMainActivity = false;
    /**
     * Created in onPreExecute only when there is an activity and no callback; otherwise it stays
     * null, and dismissProgress checks for that.
     */
    private DialogProgress mDialogProgress;

    public GetNorvavoMapAPI(Activity activity, double lat, double lng, MapInterface.get _interface) {
        this.mLat = lat;
        this.mLng = lng;
        this.mActivity = activity;
        this.mInterface = _interface;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Without an activity there is no dialog and no MainActivity check.
        if (mActivity != null) {
            if (mActivity instanceof MainActivity) {
                isMainActivity = true;
            }

            if (mInterface == null) {
                mDialogProgress = new DialogProgress(mActivity, 2);
                mDialogProgress.setProgressMsg(mActivity.getString(R.string.locating));
                mDialogProgress.setProgressShowing(true);
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        HashMap<String, String> post_data = new HashMap<>();
        // Coordinates are joined with the default double formatting, so 25.03 and 121.56 become
        // "25.03,121.56".
        post_data.put("latlng", mLat + "," + mLng);
        post_data.put("language", LangUtils.getSysLangString(mActivity));

        // Uses AppUtils.SERVER plus a trailing slash when it is set, otherwise a fixed default
        // host.
        JSONObject obj = ApiUtils.makeHttpRequest(AppUtils.SERVER != null ? AppUtils.SERVER + "/" : "http://maps.company.example/", "GET", post_data);
        // Both branches return obj as it is; a null goes to the "result error" branch of
        // onPostExecute.
        if (obj != null) {
            return obj;
        } else {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (result != null) {
            // The reply object is turned back into text and parsed again, so the empty-text and
            // marker-string checks come first.
            if (!result.toString().equals("")) {
                if (!result.toString().equals("超時")) {
                    try {
                        JSONObject jsonObj = new JSONObject(result.toString());

                        String status = jsonObj.getString("status");
                        // getBoolean throws when "TW" is missing; the outer catch then takes over,
                        // so neither SetAddress nor the callback runs.
                        boolean isTwZipCode = jsonObj.getBoolean("TW");
                        JSONArray resultsArray = jsonObj.getJSONArray("results");
                        String address = "";
                        String administrative = "";
                        String district = "";
                        String country = "";
                        String postal_code = "";
                        // When status is not OK, every field stays an empty string, but the
                        // address is still delivered below.
                        if (status.trim().equals("OK")) {
                            if (isTwZipCode) {
                                // a parse error keeps the parts read so far
                                try {
                                    if (resultsArray.length() > 0) {
                                        JSONObject firstResult = resultsArray.getJSONObject(0);
                                        address = firstResult.getString("formatted_address");
                                        JSONArray address_components = firstResult.getJSONArray("address_components");
                                        for (int i = 0; i < address_components.length(); i++) {
                                            JSONObject component = address_components.getJSONObject(i);
                                            // The types array is matched as its JSON text, so
                                            // contains finds substrings; types
                                            // ["country","political"] set country, and the else-if
                                            // order tests administrative_area_level_1 before
                                            // country.
                                            String type = String.valueOf(component.getJSONArray("types"));
                                            // A later component of the same type overwrites an
                                            // earlier one.
                                            if (type.contains("administrative_area_level_1"))
                                                administrative = component.getString("long_name");
                                            else if (type.contains("administrative_area_level_3"))
                                                district = component.getString("long_name");
                                            else if (type.contains("country"))
                                                country = component.getString("long_name");
                                            else if (type.contains("postal_code"))
                                                postal_code = component.getString("long_name");
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Without the TW flag only formatted_address is read, and the
                                // other parts stay empty.
                                try {
                                    if (resultsArray.length() > 0) {
                                        JSONObject firstResult = resultsArray.getJSONObject(0);
                                        address = firstResult.getString("formatted_address");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        DebugUtil.d("GetNorvavoMapAPI status_code " + status);

                        // An AddCustomerActivity gets all six values; any other case gets only the
                        // formatted address through the callback.
                        if (mActivity instanceof AddCustomerActivity) {
                            ((AddCustomerActivity) mActivity).SetAddress(isTwZipCode, address, country, postal_code, administrative, district);
                        } else {
                            mInterface.get(address);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    DebugUtil.d("GetNorvavoMapAPI error");
                }
            } else {
                DebugUtil.d("GetNorvavoMapAPI zip error");
            }
        } else {
            DebugUtil.d("GetNorvavoMapAPI result error");
        }
        // Runs after every handled outcome, including the timeout, empty and null-result branches.
        dismissProgress();
    }

    @Override
    protected void onCancelled() {
        // Clears the reference without dismissing, so a later dismissProgress does nothing.
        mDialogProgress = null;
    }

    private void dismissProgress() {
        if (mDialogProgress != null) {
            // Only a dialog that is still showing is dismissed and then cleared.
            if (mDialogProgress.isShowing()) {
                mDialogProgress.dismiss();
                mDialogProgress = null;
            }
        }
    }

}
