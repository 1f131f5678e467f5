/*
 * Logs an error to logcat and appends the same entry, stamped with the time of day, to a file
 * named by the date in the app's log directory. Each call opens the file, writes one line and
 * closes it again, so no stream is kept between calls.
 */
package com.tj.cn.commonutils.utils.fileHelper;

import android.content.Context;
import android.util.Log;

import com.tj.cn.commonutils.utils.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Error log: each entry goes to logcat and is appended to log/yyyy-MM-dd.log in the app's files
 * directory.
 */
public class LogToFile {

    public static void e(String tag, String msg) {
        // String.valueOf makes a null msg show as "null" in logcat.
        Log.e(tag, String.valueOf(msg));
        Context context = AppContext.get();
        if (context == null) {
            // Without a context the entry goes to logcat only.
            return;
        }
        Date now = new Date();
        File dir = new File(context.getFilesDir(), "log");
        File file = new File(dir, new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(now) + ".log");
        String line = new SimpleDateFormat("HH:mm:ss.SSS", Locale.CHINA).format(now) + " E/" + tag + ": " + msg + "\n";
        // One class-wide lock keeps lines written from different threads from interleaving in the
        // file.
        synchronized (LogToFile.class) {
            dir.mkdirs();
            // Append mode adds to the day's file; try-with-resources closes the writer even when
            // the write fails.
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
                writer.write(line);
            } catch (IOException ex) {
                Log.e("LogToFile", "write " + file + ": " + ex.getMessage());
            }
        }
    }
}
