/*
 * Shows the file whose local path arrives as "path" in a WebView, turning the path into a file
 * URI, and titles the screen with "name" using the company's colours.
 */
package com.norvavo.salesking.fragment;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.norvavo.salesking.R;
import com.norvavo.salesking.sharedpreferences.CompanyStyle;

import java.io.File;

/**
 * 開啟檔案 (208, 406, 601, 702): shows a downloaded file ("path", titled "name") in a web view.
 */
public class Fragment_OpenFile extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_openfile, container, false);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        CompanyStyle style = new CompanyStyle(getActivity());
        view.findViewById(R.id.rlSubHeader).setBackgroundColor(Color.parseColor(style.getStyle("background_subheader")));
        TextView tvTitle = view.findViewById(R.id.tvMsgText);
        tvTitle.setTextColor(Color.parseColor(style.getStyle("font_color_subheader")));
        tvTitle.setText(args.getString("name"));
        WebView wvFile = view.findViewById(R.id.wvFile);
        // File access is turned on so the WebView can load the file URI that points into app
        // storage.
        wvFile.getSettings().setAllowFileAccess(true);
        wvFile.getSettings().setBuiltInZoomControls(true);
        String path = args.getString("path");
        // Without a path nothing is loaded and the WebView stays blank.
        if (path != null) wvFile.loadUrl(Uri.fromFile(new File(path)).toString());
        return view;
    }
}
