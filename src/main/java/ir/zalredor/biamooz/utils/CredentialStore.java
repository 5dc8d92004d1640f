package ir.zalredor.biamooz.utils;

import android.content.Context;

/**
 * This class handles everything about token storing on the local device
 */

public class CredentialStore {

    /**
     * Clears the whole credential preference storage
     *
     * @param context Application context
     */
    public static void clear(Context context) {
        new PrefsWrapper(context, "credential_data").clear();
    }

    /**
     * Saves a new token into the shared preferences
     *
     * @param context Application context
     * @param token New token
     */
    public static void saveToken(Context context, String token) {
        // Every method here uses the same credential_data file, so renaming it in one place would
        // split the storage.
        new PrefsWrapper(context, "credential_data").putString("token", token);
    }

    /**
     * Represents the security token which saved on the local storage unit of the device
     *
     * @param context Application context
     * @return Saved security token
     */
    public static String getToken(Context context) {
        // Returns an empty string when no token is saved, unlike hasToken, which tests for null.
        return new PrefsWrapper(context, "credential_data").getString("token", "");
    }

    /**
     * Indicates whether a login token is saved locally or not
     *
     * @param context Application context
     * @return <code>True</code> if exists, <code>False</code> otherwise
     */
    public static boolean hasToken(Context context) {
        // Only an absent key counts as missing. A saved empty string still returns true.
        return new PrefsWrapper(context, "credential_data").getString("token", null) != null;
    }
}
