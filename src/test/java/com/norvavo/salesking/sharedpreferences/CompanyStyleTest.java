package com.norvavo.salesking.sharedpreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.norvavo.salesking.config.ColorCfg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CompanyStyleTest {

    @Test
    public void styleJsonIsStoredFieldByFieldAndDefaultButtonColoursResolve() {
        Context context = RuntimeEnvironment.getApplication();
        CompanyStyle style = new CompanyStyle(context);
        style.setStyle("{\"background_header\":\"#112233\",\"font_color_header\":\"#FFFFFF\"}");
        // the fields before the first missing one are kept, the rest stay unset
        assertEquals("#112233", style.getStyle("background_header"));
        assertEquals("#FFFFFF", style.getStyle("font_color_header"));
        assertNull(style.getStyle("button_background_1"));
        // with no company colour, buttons fall back to the app's own colours
        assertEquals(0xFF0288D1, ContextCompat.getColor(context, ColorCfg.BUTTON_BACKGROUND1));
    }
}
