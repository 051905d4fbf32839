/*
 * Shows a server-rendered report list for the logged-in user inside a WebView. onCreate inflates
 * the layout into the inherited content frame, binds the views, applies company colors and header
 * visibility, then configures the WebView. It loads the report address built from the stored
 * company name and user id. onDestroy blanks, detaches and destroys the WebView before the
 * activity itself is torn down.
 */
package com.norvavo.salesking.activity;

import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.analytics.HitBuilders;
import com.norvavo.salesking.R;
import com.norvavo.salesking.api.SyncData.SyncData;
import com.norvavo.salesking.sharedpreferences.CompanyConfig;
import com.norvavo.salesking.sharedpreferences.CompanyStyle;
import com.norvavo.salesking.sharedpreferences.UserInfo;
import com.norvavo.salesking.utils.AppUtils;
import com.norvavo.salesking.utils.DateUtils;
import com.norvavo.salesking.utils.LogUtils;

public class DisplayReportActivity extends InitActivity {
    @BindView(R.id.WebView)
    WebView webView;
    @BindView(R.id.ivMsgIcon)
    ImageView ivTitleIcon;
    @BindView(R.id.ivComLogo)
    ImageView ivComLogo;
    @BindView(R.id.rlHeader)
    RelativeLayout rlHeader;
    @BindView(R.id.tvHeader)
    TextView tvHeader;
    @BindView(R.id.rlSubHeader)
    RelativeLayout rlSubHeader;
    @BindView(R.id.tvMsgText)
    TextView tvMsgText;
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
    @BindView(R.id.llWebBg)
    LinearLayout llWebBg;
    private UserInfo userInfo;
    private CompanyConfig config;
    private CompanyStyle companyStyle;
    /**
     * String.format fills the two %s slots in order with com_ename and user_id; for example
     * company "acme" and user "42" give ...appdisplayReportList?com_name=acme&user_id=42.
     */
    private String URL = AppUtils.REPORTURL + "ubmsys_social/appdisplayReportList?com_name=%s&user_id=%s";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflation must come before ButterKnife.bind so the WebView and header views exist to be
        // found.
        getLayoutInflater().inflate(R.layout.activity_display_report, content_frame, true);
        ButterKnife.bind(this);
        // for google analytics
        mTracker.setScreenName(getString(R.string.display_survy_report));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        LogUtils.SYNCLog(DateUtils.getDateTime(), DisplayReportActivity.class.getName());
        companyStyle = new CompanyStyle(this);
        userInfo = new UserInfo(this);
        config = new CompanyConfig(this);
        setCompLogo(ivComLogo);
        ivTitleIcon.setImageResource(R.mipmap.icn_survey);
        setMsgText(config.getConfig("com_dashBoard"), "com_display_survey_report_switch", tvMsgText, getString(R.string.display_survy_report));
        changeComStyle();
        // The header text shows only when the switch is exactly 1; any other value hides it.
        if (config.getConfigInt("com_about_salesking_switch") == 1) {
            tvHeader.setVisibility(View.VISIBLE);
        } else {
            tvHeader.setVisibility(View.GONE);
        }
        String comEname = userInfo.getUserInfo("com_ename");
        String user_id = userInfo.getUserInfo("user_id");
        webView.requestFocus();
        // The custom client keeps link navigation inside this WebView and routes SSL errors to an
        // app dialog.
        webView.setWebViewClient(new MyWebView());
        // Scale 1 starts the page fully zoomed out; together with the wide viewport and overview
        // mode set below, the report is laid out at full width and fitted to the screen.
        webView.setInitialScale(1);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setBuiltInZoomControls(true);
        // The page loads only once, here in onCreate, using the user info read at that moment.
        webView.loadUrl(String.format(URL, comEname, user_id));
    }

    /**
     * 設定底色、字體顏色
     */
    private void changeComStyle() {
        // Same color scheme as the other screens, except that llWebBg takes the page background;
        // each value goes through Color.parseColor, which throws on a malformed string.
        if (companyStyle != null) {
            rlHeader.setBackgroundColor(Color.parseColor(companyStyle.getStyle("background_header")));
            tvHeader.setTextColor(Color.parseColor(companyStyle.getStyle("font_color_header")));
            rlSubHeader.setBackgroundColor(Color.parseColor(companyStyle.getStyle("background_subheader")));
            tvMsgText.setTextColor(Color.parseColor(companyStyle.getStyle("font_color_subheader")));
            llWebBg.setBackgroundColor(Color.parseColor(companyStyle.getStyle("background")));
            rlFooter.setBackgroundColor(Color.parseColor(companyStyle.getStyle("background_footer")));
            tvBottom.setTextColor(Color.parseColor(companyStyle.getStyle("font_color_footer")));
            tvVer.setTextColor(Color.parseColor(companyStyle.getStyle("font_color_footer")));
            tvRight.setTextColor(Color.parseColor(companyStyle.getStyle("font_color_footer")));
            tvLeft.setTextColor(Color.parseColor(companyStyle.getStyle("font_color_footer")));
        }
    }

    @Override
    protected void onDestroy() {
        // clear, detach and release the WebView
        if (webView != null) {
            // The report is replaced with an empty page and the history cleared; the view is then
            // removed from its parent before destroy() so the layout never holds a destroyed
            // WebView. Nulling the field makes any later pass skip this block.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        // The superclass teardown runs only after the WebView has been released.
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @OnClick(R.id.ivSyncData)
    public void onSyncClicked() {
        SyncData.SyncDataPage(this);
    }

    private class MyWebView extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            AppUtils.SSLErrorDialog(DisplayReportActivity.this.activity, handler);
            super.onReceivedSslError(view, handler, error);
        }
    }
}
