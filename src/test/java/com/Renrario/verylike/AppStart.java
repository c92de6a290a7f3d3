/*
 * Runs under Robolectric. launch() from the base class starts the activity and idles the main
 * looper, and waitFor keeps idling until the gathered screen text holds the home feed heading. The
 * text comes from a depth-first walk over the visible views and is written to a file. The decor
 * view is then drawn into a bitmap saved as PNG; native graphics mode renders real pixels for
 * that.
 */
package com.Renrario.verylike;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start example (README): does the host's part, starting MainFiveActivity as the launcher does,
 * waits for the home feed and writes what the first screen shows to target/first-screen.txt and
 * target/first-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1400dp")
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        launch();
        View root = activity.getWindow().getDecorView();
        // If the heading never appears, waitFor's assertion fails the test after ten seconds.
        waitFor(() -> texts(root, new StringBuilder()).indexOf("精彩推荐") >= 0);
        // Gathered again after the wait, so the file shows the screen as it is now; the target
        // directory must already exist.
        Files.write(Paths.get("target/first-screen.txt"), texts(root, new StringBuilder()).toString().getBytes(StandardCharsets.UTF_8));
        // Sized from the decor view's laid-out size, which the screen qualifier sets; draw paints
        // the whole view tree into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/first-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Appends the text of visible TextViews, one per line in depth-first order, and returns the
     * same builder.
     */
    private static StringBuilder texts(View view, StringBuilder out) {
        // An invisible or gone view ends the walk for its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Empty texts are skipped; buttons and edit fields count too, since they are TextViews.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
