package com.milerix;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: launches the app's launcher activity under Robolectric as a phone's
 * launcher does, follows the activities the app's own code starts, then saves a screenshot of what
 * shows to target/start.png and prints the visible texts. Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class AppStart {

    @Test
    public void start() throws Exception {
        Activity shown = Phone.launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog still showing lies over the activity, so its window is the one drawn and read;
        // otherwise the activity's own window is.
        View top = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : shown.getWindow().getDecorView();
        System.out.println("shows: " + (top == shown.getWindow().getDecorView() ? shown.getClass().getName() : "a dialog over " + shown.getClass().getName()));
        // Bitmap.createBitmap rejects a zero width or height, as a view not laid out yet has, so
        // each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, top.getWidth()), Math.max(1, top.getHeight()), Bitmap.Config.ARGB_8888);
        top.draw(new Canvas(bitmap));
        // FileOutputStream fails if target does not exist yet.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start.png");
        printTexts(top);
    }

    private static void printTexts(View view) {
        // A view that is not visible hides its whole subtree, so neither it nor its children are
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty text views are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
