package com.tj.cn.baseframework.bus.sensor.base.config;

import android.content.Context;

import com.tj.cn.commonutils.utils.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The settings store behind ConfigUtil: text values by key, kept in config.properties in the
 * app's files directory. load() reads the file; every setProperty writes the whole file at once
 * (to a temporary file that then replaces it), so settings survive a restart.
 */
public class CustomProperties {

    private static final String FILE_NAME = "config.properties";

    private final Properties properties = new Properties();

    /**
     * Reads the stored settings; a missing file means none are stored yet.
     */
    public synchronized void load() throws IOException {
        File file = getFile();
        if (file == null) {
            throw new IOException("no application context, settings are not stored");
        }
        if (!file.exists()) {
            return;
        }
        try (InputStream in = new FileInputStream(file)) {
            properties.clear();
            properties.load(in);
        }
    }

    public synchronized String getProperty(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }

    /**
     * Stores value under key (a null value removes the key) and writes the file. Returns whether
     * the file was written; the value is kept in memory either way.
     */
    public synchronized boolean setProperty(String key, String value) {
        if (value == null) {
            properties.remove(key);
        } else {
            properties.setProperty(key, value);
        }
        return save();
    }

    private boolean save() {
        File file = getFile();
        if (file == null) {
            return false;
        }
        File tmp = new File(file.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            properties.store(out, null);
        } catch (IOException e) {
            return false;
        }
        return tmp.renameTo(file);
    }

    private static File getFile() {
        Context context = AppContext.get();
        return context == null ? null : new File(context.getFilesDir(), FILE_NAME);
    }
}
