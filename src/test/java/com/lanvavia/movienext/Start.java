package com.lanvavia.movienext;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TabHost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start: launches the app as the launcher does, lets the phone's clock and
 * main looper run for a few seconds (following the screens the app opens), then prints the screen's
 * name and writes its window to target/start.png. Run it with README's start command; `mvn test`
 * does not pick it up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi", shadows = {Start.PlainTabHost.class, Start.PlainTabSpec.class})
public class Start {

    /** Robolectric's TabHost shadows place tab indicators wrongly; these leave TabHost as it is. */
    @Implements(TabHost.class)
    public static class PlainTabHost extends ShadowViewGroup {
    }

    // Pairs with PlainTabHost. An empty shadow lets TabSpec's own code run in place of
    // Robolectric's.
    @Implements(TabHost.TabSpec.class)
    public static class PlainTabSpec {
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // This is null when the manifest names no launcher activity, and launch then throws on
        // getComponent.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = launch(intent);

        // About three seconds of a phone's life: each 50 ms frame the window is drawn and the clock
        // moves on, with real time for the network's answers.
        Bitmap frame = null;
        // 60 frames of 50 ms give 3000 ms of looper time. The sleeps add about as much wall time.
        for (int i = 0; i < 60; i++) {
            frame = draw(activity);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            // Takes one started intent per frame; a second one started in the same frame is taken
            // on the next. The screen left behind is not paused or destroyed.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) activity = launch(next);
        }
        // One more draw after the last idle, so a screen launched in the final pass is pictured
        // too.
        frame = draw(activity);

        // The path is relative to the working directory, and FileOutputStream throws if target
        // does not exist.
        File png = new File("target/start.png");
        try (OutputStream out = new FileOutputStream(png)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + activity.getClass().getName() + " -> " + png.getPath());
    }

    // The intent must name its component and an Activity subclass: an implicit intent throws
    // NullPointerException, another class a ClassCastException.
    private static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> screen =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Bitmap draw(Activity activity) {
        View window = activity.getWindow().getDecorView();
        // A phone's frame starts the clock of the window's animations at the frame's time; nothing
        // draws Robolectric's window, so this frame does what the phone's would.
        ReflectionHelpers.setField(ReflectionHelpers.getField(window, "mAttachInfo"), "mDrawingTime",
                SystemClock.uptimeMillis());
        // The decor view must already be laid out, since createBitmap refuses a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        return bitmap;
    }
}
