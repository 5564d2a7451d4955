/*
 * Takes the app to the event menu and then writes out what it shows. Each view prints on one line,
 * indented two spaces per level of depth, with its class, resource entry name and any text. The
 * decor view is drawn into a PNG with native graphics, so the image holds real pixels.
 */
package com.jalnono.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import backend.BackendServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: the app's start command. Starts the backend stand-in with its data file, points the
 * app at it, launches the launcher activity and lets the start flow run to the event menu; prints
 * the current activity and its view tree and writes target/launch.png. Run it with
 *   mvn test -Dtest=LaunchMain
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchMain {

    @Test
    public void launch() throws Exception {
        BackendServer server = AppFlow.startBackend();
        try {
            // Uses runUntil without a cast, so a timeout still dumps whichever activity was
            // reached.
            Activity activity = AppFlow.runUntil(AppFlow.launch(), MainActivity.class,
                    a -> a.findViewById(R.id.btn_menu_schedule) != null);
            View root = activity.getWindow().getDecorView();
            System.out.println("activity: " + activity.getClass().getName());
            dump(root, "");
            // The bitmap takes the decor view's laid-out size, which must not be zero for
            // createBitmap to succeed.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("wrote target/launch.png " + root.getWidth() + "x" + root.getHeight());
        } finally {
            // Runs even when the launch fails, so the property and server never outlive the run.
            AppFlow.stopBackend(server);
        }
    }

    private static void dump(View view, String indent) {
        // Views without an id print no id part; the others print their resource entry name after
        // "#".
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
