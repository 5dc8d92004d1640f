/*
 * Builds directory paths as strings ending in a slash, under the external files directory or the
 * package data directory, and creates the two temp folders.
 */
package ir.zalredor.biamooz.utils;

import android.content.Context;

import java.io.File;

public class StorageDirs {

    /**
     * Exceptions are printed and swallowed, and mkdirs results are ignored, so callers get no sign
     * of failure.
     */
    public static void createDirectories(Context context) {
        try {
            new File(getInternalTempDir(context)).mkdirs();
            new File(getExternalTempDir(context)).mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getExternalDir(Context context) {
        return context.getExternalFilesDir(null).getAbsolutePath() + "/";
    }

    public static String getPackageDataDir(Context context) {
        return "data/data/" + context.getPackageName() + "/";
    }


    public static String getExternalTempDir(Context context) {
        return getExternalDir(context) + "temp/";
    }


    public static String getInternalTempDir(Context context) {
        return getPackageDataDir(context) + "temp/";
    }

}
