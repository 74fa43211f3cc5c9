package com.ixrirex.zerodistance.commontools;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * Size and clearing of the app's stored preferences (login and list caches).
 */
public class DataCleanManager {

    public static File getShareFile(Context context) {
        return new File(context.getApplicationInfo().dataDir, "shared_prefs");
    }

    /**
     * The total size of file, or of everything under it, as text such as "0B" or "12.50KB".
     */
    public static String getCacheSize(File file) throws Exception {
        double size = getFolderSize(file);
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return unit == 0 ? (long) size + units[0] : String.format(Locale.US, "%.2f%s", size, units[unit]);
    }

    /**
     * Clears the stored preferences and deletes their files. Does not touch views, so it may run
     * off the UI thread.
     */
    public static void cleanSharedPreference(Context context) {
        File[] files = getShareFile(context).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".xml")) {
                    context.getSharedPreferences(file.getName().substring(0, file.getName().length() - 4), Context.MODE_PRIVATE).edit().clear().commit();
                }
                file.delete();
            }
        }
    }

    private static long getFolderSize(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }
}
