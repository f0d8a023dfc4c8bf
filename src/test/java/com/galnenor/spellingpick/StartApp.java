package com.galnenor.spellingpick;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric, the host that stands for Android here (README: run on request,
 * left out of the normal test run). It does the host's part only: creates the manifest's startup
 * provider, starts MainActivity as the launcher would, prints what the screen shows and saves a PNG
 * of the window as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(InitializationProvider.class, "com.galnenor.spellingpick.androidx-startup");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class)
                .create().start().resume().visible().get();
        // The ads SDK starts on a thread of its own and posts back to the main thread.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        System.out.println("Action bar: " + activity.getSupportActionBar().getTitle());
        System.out.println(text(activity, R.id.hint_text));
        System.out.println("Choices:    " + text(activity, R.id.spelling1) + " | "
                + text(activity, R.id.spelling2) + " | " + text(activity, R.id.spelling3));
        System.out.println("Points:     " + text(activity, R.id.cur_points));
        System.out.println("Level:      " + text(activity, R.id.cur_level));
        System.out.println("Score:      " + text(activity, R.id.result_score));
        StringBuilder enabled = new StringBuilder("Enabled:   ");
        for (int id : new int[] {R.id.spelling1, R.id.spelling2, R.id.spelling3,
                R.id.next_question_btn, R.id.info_btn, R.id.cross_one_btn}) {
            View button = activity.findViewById(id);
            enabled.append(' ').append(activity.getResources().getResourceEntryName(id))
                    .append('=').append(button.isEnabled());
        }
        System.out.println(enabled);

        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png.getAbsolutePath());
    }

    private static String text(MainActivity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }
}
