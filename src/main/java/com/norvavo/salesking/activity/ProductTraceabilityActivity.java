package com.norvavo.salesking.activity;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * 產品溯源掃描: the capture screen that IntentIntegrator starts from the dashboard and the drawer.
 */
public class ProductTraceabilityActivity extends CaptureActivity {
}
