package com.norvavo.salesking.service;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.norvavo.salesking.sharedpreferences.UploadInfo;
import com.norvavo.salesking.utils.AppUtils;

/**
 * Base of the background jobs: their context, the upload flags and a network check.
 */
public abstract class BaseService extends JobIntentService {

    protected Context context;
    protected UploadInfo uploadInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        uploadInfo = new UploadInfo(this);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
    }

    protected void onHandleIntent(Intent intent) {
    }

    protected boolean checkNetworkStatus_service() {
        return AppUtils.checkNetworkStatus(this);
    }
}
