package com.norvavo.salesking.utils;

import android.app.Activity;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * App 的操作記錄: one text file per kind (API calls, API errors, SQL, sync steps, other) in
 * .Salesking/log. The problem report zips them (zip) and deletes them after a good upload
 * (cleanFile).
 */
public class LogUtils {

    private static final String[] FILES = {"api.log", "api_error.log", "db.log", "sync.log", "other.log"};
    private static final String ZIP_NAME = "salesking_log.zip";

    private static File getLogDir() {
        return new File(Environment.getExternalStorageDirectory(), ".Salesking/log");
    }

    private static synchronized void write(String file, String line) {
        File dir = getLogDir();
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        try (FileWriter w = new FileWriter(new File(dir, file), true)) {
            w.write(line + "\n");
        } catch (IOException e) {
            DebugUtil.c(e);
        }
    }

    public static void APILog(String time, String url, String requestId, String data) {
        write(FILES[0], time + " | " + url + " | " + requestId + " | " + data);
    }

    public static void APIErrorLog(String time, String url, String requestId, int code, String msg) {
        write(FILES[1], time + " | " + url + " | " + requestId + " | " + code + " | " + msg);
    }

    public static void DBLog(String time, String sql) {
        write(FILES[2], time + " | " + sql);
    }

    public static void SYNCLog(String time, String msg) {
        write(FILES[3], time + " | " + msg);
    }

    public static void OTHERLog(String time, String msg) {
        write(FILES[4], time + " | " + msg);
    }

    /** 每日第一次啟動: makes sure the log folder and its files exist. */
    public static synchronized void LoadLogFile() {
        File dir = getLogDir();
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        for (String name : FILES) {
            try {
                new File(dir, name).createNewFile();
            } catch (IOException e) {
                DebugUtil.c(e);
            }
        }
    }

    /**
     * Zips the non-empty log files into the cache folder. Returns null when there is nothing to
     * send or the zip can't be written.
     */
    public static synchronized File zip(Activity activity) {
        File zip = new File(activity.getCacheDir(), ZIP_NAME);
        boolean any = false;
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            byte[] buf = new byte[8192];
            for (String name : FILES) {
                File f = new File(getLogDir(), name);
                if (!f.isFile() || f.length() == 0) {
                    continue;
                }
                any = true;
                out.putNextEntry(new ZipEntry(name));
                try (InputStream in = new FileInputStream(f)) {
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
                out.closeEntry();
            }
        } catch (IOException e) {
            DebugUtil.c(e);
            any = false;
        }
        if (!any) {
            zip.delete();
            return null;
        }
        return zip;
    }

    /** 刪除目錄下檔案: the log files and the last zip. */
    public static synchronized void cleanFile(Activity activity) {
        for (String name : FILES) {
            new File(getLogDir(), name).delete();
        }
        new File(activity.getCacheDir(), ZIP_NAME).delete();
    }
}
