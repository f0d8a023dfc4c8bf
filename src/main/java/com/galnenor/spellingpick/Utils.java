package com.galnenor.spellingpick;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Small helpers shared by the app's screens.
 */
public class Utils {

    private static final String TAG = "Utils";

    // Returns the whole text of a file in the assets dir, or null when it cannot be read
    static String getJsonFromAssets(Context context, String fileName) {
        try (InputStream is = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = is.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            Log.e(TAG, "Could not read asset " + fileName, e);
            return null;
        }
    }
}
