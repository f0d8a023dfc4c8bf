package com.galnenor.spellingpick;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * Small helpers shared by the app's screens.
 */
public class Utils {

    private static final String TAG = "Utils";

    // Returns the whole text of a file in the assets dir, or null when it cannot be read
    static String getJsonFromAssets(Context context, String fileName) {
        try (InputStream is = context.getAssets().open(fileName)) {
            return com.cymevia.general.utils.Utils.readText(is);
        } catch (IOException e) {
            Log.e(TAG, "Could not read asset " + fileName, e);
            return null;
        }
    }
}
