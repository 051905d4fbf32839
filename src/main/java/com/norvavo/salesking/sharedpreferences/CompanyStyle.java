/*
 * Stores the company's visual style, background and font-color values for header, subheader, body,
 * footer, buttons and side menu, plus a logo URL, in a private preferences file named Style. The
 * JSON overload of setStyle copies sixteen fixed fields from a style object into same-named keys,
 * while the two-argument overload and setStyleLogo set single keys. getStyle reads any key back
 * and returns null for a key never stored.
 */
package com.norvavo.salesking.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公司样式的设置SharedPreferences，可以说关系到整个公司app的样式
 */
public class CompanyStyle {

    private Context mContext;
    private SharedPreferences spCompanyStyle;

    public CompanyStyle(Context context) {
        mContext = context;
        spCompanyStyle = mContext.getSharedPreferences("Style", Context.MODE_PRIVATE);
    }

    public void setStyleLogo(String ImageUrl)
    {
        // Kept under logo_url, which getStyle can read back.
        spCompanyStyle.edit().putString("logo_url", ImageUrl).apply();
    }

    public void setStyle(String styleJSON)
    {
        //为null时不保存，继续用之前的样式。
        if (styleJSON == null)
            return;

        try {
            // A malformed string throws JSONException here, before any write, so the stored style
            // stays unchanged.
            JSONObject jsonObject = new JSONObject(styleJSON);

            //成功，把这个样式保存到这个spCompanyStyle中
            spCompanyStyle.edit().putString("background_header",          jsonObject.getString("background_header")).apply();
            spCompanyStyle.edit().putString("font_color_header",          jsonObject.getString("font_color_header")).apply();
            spCompanyStyle.edit().putString("background_subheader",       jsonObject.getString("background_subheader")).apply();
            spCompanyStyle.edit().putString("font_color_subheader",       jsonObject.getString("font_color_subheader")).apply();
            spCompanyStyle.edit().putString("background",                 jsonObject.getString("background")).apply();
            spCompanyStyle.edit().putString("font_color",                 jsonObject.getString("font_color")).apply();
            spCompanyStyle.edit().putString("background_footer",          jsonObject.getString("background_footer")).apply();
            spCompanyStyle.edit().putString("font_color_footer",          jsonObject.getString("font_color_footer")).apply();
            spCompanyStyle.edit().putString("button_background_1",        jsonObject.getString("button_background_1")).apply();
            spCompanyStyle.edit().putString("button_background_2",        jsonObject.getString("button_background_2")).apply();
            spCompanyStyle.edit().putString("button_font_color",          jsonObject.getString("button_font_color")).apply();
            spCompanyStyle.edit().putString("background_header_sidemenu", jsonObject.getString("background_header_sidemenu")).apply();
            spCompanyStyle.edit().putString("font_color_header_sidemenu", jsonObject.getString("font_color_header_sidemenu")).apply();
            spCompanyStyle.edit().putString("background_sidemenu",        jsonObject.getString("background_sidemenu")).apply();
            spCompanyStyle.edit().putString("font_color_sidemenu",        jsonObject.getString("font_color_sidemenu")).apply();
            spCompanyStyle.edit().putString("font_color_footer_sidemenu", jsonObject.getString("font_color_footer_sidemenu")).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setStyle(String styleName, String styleValue)
    {
        // Sets one style key directly, with no check that it is one of the keys the JSON overload
        // uses.
        spCompanyStyle.edit().putString(styleName, styleValue).apply();
    }

    public String getStyle(String styleName)
    {
        return spCompanyStyle.getString(styleName, null);
    }
}
