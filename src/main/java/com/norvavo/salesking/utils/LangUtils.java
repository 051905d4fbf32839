package com.norvavo.salesking.utils;

import android.content.Context;

import java.util.Locale;

/**
 * 系統語系: 0 zh_TW, 1 zh_CN, 2 en_US, 3 ms_MY, 4 vi_VN. Other languages count as English.
 */
public class LangUtils {

    private static final String[] LANGS = {"zh_TW", "zh_CN", "en_US", "ms_MY", "vi_VN"};

    public static int getSysLang(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        switch (locale.getLanguage()) {
            case "zh":
                // Traditional script, Taiwan, Hong Kong and Macau take the Traditional titles.
                String country = locale.getCountry();
                if ("Hant".equals(locale.getScript()) || "TW".equals(country)
                        || "HK".equals(country) || "MO".equals(country)) {
                    return 0;
                }
                return 1;
            case "ms":
                return 3;
            case "vi":
                return 4;
            default:
                return 2;
        }
    }

    /** The "language" parameter of the API calls. */
    public static String getSysLangString(Context context) {
        return LANGS[getSysLang(context)];
    }
}
