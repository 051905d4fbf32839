/*
 * Flags signs of a tampered device or a faked location. runSafetyNetTest asks SafetyNet for an
 * attestation with a random nonce and stores the returned JWS token in UserInfo. isHasRootAccess
 * later reads that stored token and returns 1 when its basicIntegrity claim is false, or falls
 * back to native root detection when Play services are unavailable. It returns 0 both for a
 * passing device and when no usable token exists, so attestation must have completed earlier for
 * the token path to mean anything. The two mock-location helpers check a secure setting and a
 * location's provider flag.
 */
package com.norvavo.salesking.utils;

import android.content.Context;
import android.location.Location;
import android.provider.Settings;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.norvavo.nativerootdetection.NativeRootDetection;
import com.norvavo.salesking.R;
import com.norvavo.salesking.sharedpreferences.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class CheatUtil {
    private static final String TAG = CheatUtil.class.getSimpleName();

    /**
     * The attestation runs asynchronously; its token is stored only later, in the success
     * callback.
     */
    public static void runSafetyNetTest(Context mContext){
        if (isGooglePlayServicesAvailable(mContext)) {
            safetyNet(mContext);
        }
    }

    @SuppressWarnings("deprecation")
    private static boolean isGooglePlayServicesAvailable(Context mContext) {
        final GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        final int status = googleApiAvailability.isGooglePlayServicesAvailable(mContext);
        return status == ConnectionResult.SUCCESS;
    }

    private static void safetyNet(final Context mContext) {
        // A fresh random nonce for each attestation; getBytes() uses the platform default charset.
        final byte[] nonce = new RandomGUID(true).toString().getBytes();

        SafetyNet.getClient(mContext)
                .attest(nonce, mContext.getString(R.string.google_api_key))
                .addOnSuccessListener(new OnSuccessListener<SafetyNetApi.AttestationResponse>() {
                    @Override
                    public void onSuccess(SafetyNetApi.AttestationResponse attestationResponse) {
                        // 設定拿到的safety net 訊息
                        UserInfo userInfo = new UserInfo(mContext);
                        // Overwrites any token stored by an earlier attestation.
                        userInfo.setDeviceInfo(attestationResponse.getJwsResult());
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // Failures are only logged, so the previously stored token, if any, stays
                        // in place.
                        if (e instanceof ApiException) {
                            // An error with the Google Play Services API contains some additional details.
                            ApiException apiException = (ApiException) e;

                            e.printStackTrace();
                        } else {
                            // A different, unknown type of error occurred.
                            DebugUtil.d(TAG, "Error: " + e.getMessage());
                        }
                    }
                });

    }

    public static int isHasRootAccess(Context mContext) {
        if (!isGooglePlayServicesAvailable(mContext)) {
            // Used only when Play services are missing; a true result maps to 1 and false maps to
            // 0.
            boolean isRooted = NativeRootDetection.run(true, true, false);

            if (isRooted) {
                return 1;
            } else {
                return 0;
            }

        } else {

            // 體制有google service
            UserInfo userInfo = new UserInfo(mContext);

            String deviceInfo = userInfo.getDevicesInfo();

            // No stored token yet (attestation never succeeded) is reported as 0.
            if (deviceInfo == null) {
                return 0;
            }

            // A JWS has the form header.payload.signature, so index 1 is the payload segment.
            String payloadInfo = deviceInfo.split("\\.")[1];

            // JWS segments use URL-safe base64, hence the URL_SAFE flag.
            String decodedPayloadInfo = new String(Base64.decode(payloadInfo, Base64.URL_SAFE));

            boolean isBasicIntegrityPass = true;

            // getBoolean throws JSONException if the payload is not JSON or lacks basicIntegrity.
            // The catch then starts a new attestation and returns 0 for this call.
            try {
                JSONObject jsonObject = new JSONObject(decodedPayloadInfo);

                // 檢查 basicIntegrity 是為pass
                isBasicIntegrityPass = jsonObject.getBoolean("basicIntegrity");

            } catch (JSONException e) {
                // 發生錯誤的話再驗證一次SafetyNet
                runSafetyNetTest(mContext.getApplicationContext());

                e.printStackTrace();

                return 0;
            }

            // For example, a payload with basicIntegrity false gives 1, and true gives 0.
            return !isBasicIntegrityPass ? 1 : 0;
        }
    }

    /**
     * Reads the legacy "mock_location" secure setting. Null or "0" gives false, and any other
     * value, such as "1", gives true.
     */
    public static boolean isMockLocationEnabled(Context mContext) {
        String str = Settings.Secure.getString(mContext.getContentResolver(), "mock_location");

        return str != null && !str.equals("0");
    }

    /**
     * A null location counts as not mocked; otherwise the result is the platform's mock-provider
     * flag on that fix.
     */
    public static boolean isMockLocation(Location location) {
        if (location == null) {
            return false;
        }

        return location.isFromMockProvider();
    }
}
