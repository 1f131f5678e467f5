/*
 * Writes each received raw data string as a line stamped with the time of day into
 * raw_yyyyMMdd.txt under the app's rawdata directory. One shared instance holds the open stream
 * and the date it belongs to; CollectData opens or switches the file when needed, and closeFos
 * closes it, after which the next CollectData reopens it. Both methods lock on the instance, so a
 * close never runs in the middle of a write.
 */
package com.tj.cn.commonutils.utils.fileHelper;

import android.content.Context;
import android.util.Log;

import com.tj.cn.commonutils.utils.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends raw data received from the links (one time-stamped line each) to a file of the day,
 * kept open until closeFos().
 */
public class GetRawData {
    private static final String TAG = "GetRawData";
    private static GetRawData instance;

    private FileOutputStream fos;
    private String day;

    private GetRawData() {
    }

    public static synchronized GetRawData getIntance() {
        if (instance == null) {
            instance = new GetRawData();
        }
        return instance;
    }

    public synchronized void CollectData(String data) {
        Date now = new Date();
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
        try {
            // The first call, a call after closeFos, or a call on a new date closes any old stream
            // and opens the file for the current date in append mode.
            if (fos == null || !today.equals(day)) {
                closeFos();
                Context context = AppContext.get();
                if (context == null) {
                    // Without a context the data is dropped; fos stays null, so the next call
                    // tries to open the file again.
                    return;
                }
                File dir = new File(context.getFilesDir(), "rawdata");
                if (!dir.exists() && !dir.mkdirs()) {
                    return;
                }
                fos = new FileOutputStream(new File(dir, "raw_" + today + ".txt"), true);
                day = today;
            }
            // The same now gives the file date and the line time, so a line stamped 00:00:00.010
            // lands in the new day's file.
            String line = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + data + "\n";
            fos.write(line.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(TAG, "CollectData:" + e.getMessage());
        }
    }

    public synchronized void closeFos() {
        if (fos != null) {
            try {
                fos.flush();
                fos.close();
            } catch (IOException e) {
                Log.e(TAG, "closeFos:" + e.getMessage());
            }
            // Cleared even if close failed, so the next CollectData opens a fresh stream.
            fos = null;
        }
    }
}
