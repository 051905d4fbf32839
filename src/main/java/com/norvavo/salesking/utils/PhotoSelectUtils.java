package com.norvavo.salesking.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

/**
 * 刷新媒體庫: tells the media scanner that a photo was taken or deleted. Each scan holds its own
 * connection until it completes; finishScanner closes the last one when the photo screen closes.
 */
public class PhotoSelectUtils {

    private static MediaScannerConnection scanner;

    public static synchronized void refreshPhoto(Context context, final File file) {
        final MediaScannerConnection[] connection = new MediaScannerConnection[1];
        connection[0] = new MediaScannerConnection(context.getApplicationContext(),
                new MediaScannerConnection.MediaScannerConnectionClient() {
                    @Override
                    public void onMediaScannerConnected() {
                        connection[0].scanFile(file.getAbsolutePath(), null);
                    }

                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        connection[0].disconnect();
                    }
                });
        scanner = connection[0];
        scanner.connect();
    }

    public static synchronized void finishScanner() {
        if (scanner != null && scanner.isConnected()) {
            scanner.disconnect();
        }
        scanner = null;
    }
}
