package com.norvavo.salesking.activity;

import com.journeyapps.barcodescanner.CaptureActivity;

/** 產品溯源: the scan screen MainActivity and the side menu hand to IntentIntegrator. */
public class ProductTraceabilityActivity extends CaptureActivity {
}
