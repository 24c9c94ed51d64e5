/*
 * Dumps the first visible state of the app for inspection. A recursive walk prints each visible
 * TextView's text (or its hint when the text is empty) and whether each ImageView holds a
 * drawable. Each window's decor view is then drawn into a bitmap and written as a PNG.
 */
package com.garvefen.imstuck;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric (README: the start command; left out of the normal test run):
 * the real Application and MainActivity against the stand-in server, prints what the safety
 * dialog and the start screen show and saves both as PNGs under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void start() throws Exception {
        AppDriver app = new AppDriver();
        // The dialog has its own window, so its decor view is walked and drawn separately from the
        // activity's.
        View dialog = AppDriver.dialog().getWindow().getDecorView();
        System.out.println("== safety dialog");
        print(dialog, "  ");
        save(dialog, "target/start-dialog.png");
        System.out.println("== start screen: " + app.screen().getClass().getSimpleName());
        View screen = app.activity.getWindow().getDecorView();
        print(screen, "  ");
        save(screen, "target/start-screen.png");
    }

    private static void print(View v, String indent) {
        // A view that is INVISIBLE or GONE is skipped together with all of its children.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            System.out.println(indent + v.getClass().getSimpleName() + " \"" + (t.getText().length() > 0 ? t.getText() : t.getHint()) + "\"");
        } else if (v instanceof ImageView) {
            System.out.println(indent + v.getClass().getSimpleName() + (((ImageView) v).getDrawable() == null ? " (empty)" : " (image)"));
        }
        if (v instanceof ViewGroup) {
            // Children print at the same indent, so the output is a flat list in layout order
            // rather than a tree.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent);
        }
    }

    private static void save(View v, String path) throws Exception {
        // A view that is not laid out yet has a width or height of 0, which createBitmap rejects,
        // so each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + path);
    }
}
