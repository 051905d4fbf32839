/*
 * Checks helper rules under Robolectric, with no server. DateUtils.updateTaskTime accepts a past
 * date and time and rejects a future one or a non-date text. LangUtils maps device locale
 * qualifiers to a numeric code and a name. FileUtils gives no file for an unmatched content URI.
 * LogUtils writes logs, zips them and cleans up.
 */
package com.norvavo.salesking.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

    @Test
    public void aSupplementedVisitMayNotLieInTheFuture() {
        SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -1);
        // Yesterday at 23:30 is in the past, so it is accepted.
        assertTrue(DateUtils.updateTaskTime(d.format(c.getTime()), "23:30:00"));
        // Two days after yesterday is tomorrow, so even midnight lies in the future.
        c.add(Calendar.DATE, 2);
        assertFalse(DateUtils.updateTaskTime(d.format(c.getTime()), "00:00:00"));
        // The placeholder text 請選擇 in place of a date is rejected, not an error.
        assertFalse(DateUtils.updateTaskTime("請選擇", "10:00:00"));
    }

    /**
     * setQualifiers changes the configuration before the application context is read; both the
     * code and the name are checked.
     */
    private static void assertLang(String qualifiers, int code, String name) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(code, LangUtils.getSysLang(context));
        assertEquals(name, LangUtils.getSysLangString(context));
    }

    @Test
    public void systemLanguageCodes() {
        assertLang("zh-rTW", 0, "zh_TW");
        // Hong Kong maps to the same code 0 and name zh_TW as Taiwan.
        assertLang("zh-rHK", 0, "zh_TW");
        assertLang("zh-rCN", 1, "zh_CN");
        assertLang("en-rUS", 2, "en_US");
        assertLang("vi-rVN", 4, "vi_VN");
        // French has no entry of its own, so it gets en_US's code 2.
        assertLang("fr-rFR", 2, "en_US");
    }

    @Test
    public void aContentUriThatFindsNoImageGivesNoFile() {
        Context context = RuntimeEnvironment.getApplication();
        // No image matches this content URI, and getFileByUri returns null rather than a File.
        assertNull(FileUtils.getFileByUri(Uri.parse("content://media/external/images/media/1"), context));
    }

    @Test
    public void theLogZipHoldsTheWrittenLogsAndIsGoneAfterCleaning() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The log files are loaded before anything is written.
        LogUtils.LoadLogFile();
        // empty log files give nothing to upload
        assertNull(LogUtils.zip(activity));

        LogUtils.SYNCLog("2024-05-01 10:00:00", "sync start");
        LogUtils.APIErrorLog("2024-05-01 10:00:01", "task/syncTask", "ID", 500, "err");
        // After one write to each log, the zip holds exactly two entries, named for the two logs.
        File zip = LogUtils.zip(activity);
        assertNotNull(zip);
        try (ZipFile z = new ZipFile(zip)) {
            assertEquals(2, z.size());
            assertNotNull(z.getEntry("sync.log"));
            assertNotNull(z.getEntry("api_error.log"));
        }

        // After cleanFile the zip file is deleted, and zipping again yields null as at the start.
        LogUtils.cleanFile(activity);
        assertFalse(zip.exists());
        assertNull(LogUtils.zip(activity));
    }
}
