/*
 * Runs the app in Robolectric from a plain main and saves a picture of its first real screen. main
 * runs the start test through JUnitCore, so the Android environment exists only inside the test
 * runner. launch starts LocalServer, pauses frame callbacks and sets up the manifest's launcher
 * activity. It then advances the main looper, creates every service and activity the app asked to
 * start, and advances again so network answers land. start draws the resulting activity and every
 * showing dialog onto one bitmap, prints their visible texts and writes a PNG. Other tests reuse
 * launch, and bind lets them hand the app a real service's binder.
 */
package com.ralvanix.sleep;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvanix.sleep.server.LocalServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's host: starts the server stand-in, lets Robolectric create App, starts the launcher
 * activity of the manifest, runs the main looper past the splash, prints what the screen shows
 * and saves target/launch/screen.png. Run it with: mvn test-compile exec:exec@run-app
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    /**
     * The exit status is 0 only when every test passed, and failure traces are printed first so
     * the exec goal shows why it failed.
     */
    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(AppLauncher.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // launch returns a controller that is already set up, so get is the last activity the
        // start-up opened, after the splash.
        Activity activity = launch().get();
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor's laid-out size, so layout must have run. The class's
        // qualifiers fix a 360 by 640 dp screen at xhdpi, which is two pixels per dp.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        System.out.println("Screen: " + activity.getClass().getName());
        // Texts are printed before drawing. printTexts skips views that are not shown, so hidden
        // pages add nothing.
        printTexts(decor);
        decor.draw(canvas);
        // The dialogs are drawn after the activity onto the same canvas, so they cover it. The
        // shown-dialogs list also keeps dismissed dialogs, hence the isShowing check.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) { // the paywall and offers, on top
            if (dialog.isShowing()) {
                System.out.println("Dialog:");
                printTexts(dialog.getWindow().getDecorView());
                dialog.getWindow().getDecorView().draw(canvas);
            }
        }
        File png = new File("target/launch/screen.png");
        // The path is relative to the working directory, and mkdirs creates target/launch when it
        // is missing.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 changes nothing.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /** Starts the launcher activity, runs past the splash and returns the activity it opened. */
    public static ActivityController<? extends Activity> launch() throws Exception {
        // The server is started first, so requests made while App and the first activity are
        // created reach it.
        LocalServer.start();
        // The paywall's barrage animates for ever: frames then advance only with the clock below.
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // This resolves the manifest's MAIN/LAUNCHER activity in the app's own package. If the
        // manifest declares none, info is null and the next line throws.
        ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
        // The intent is made explicit, so buildActivity receives the same intent a launcher tap
        // would send.
        launch.setClassName(app, info.activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        // setup drives the activity through create, start, postCreate, resume and visible.
        ActivityController<? extends Activity> activity = Robolectric.buildActivity(launcher, launch).setup();
        // 2.5 s of app time lets the splash finish and post its next start.
        run(2500);
        Intent next;
        // Robolectric only records startService calls. Each recorded service is created here and
        // given one start command with flags 0 and startId 1, in the order the app started them.
        while ((next = shadowOf(app).getNextStartedService()) != null) { // the host runs the services
            @SuppressWarnings("unchecked")
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(next.getComponent().getClassName());
            Robolectric.buildService(cls, next).create().startCommand(0, 1);
        }
        // Activities the splash started are set up in order, and the last one becomes the returned
        // controller. Intents with no component cannot be loaded as a class and are skipped.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) continue;
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            activity = Robolectric.buildActivity(cls, next).setup();
        }
        // run sleeps for real between steps, which gives those threads time to post their results
        // to the main looper.
        run(4000); // answers from the server arrive on okhttp's threads
        return activity;
    }

    /** The host's part: binding the service hands out the binder of the one it creates here. */
    public static <T extends Service> T bind(Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        // The service is only created. It gets no start command.
        T service = Robolectric.buildService(type).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, type),
                new ComponentName(app, type), service.onBind(null));
        return service;
    }

    /** Runs the main looper and its frames for about the given milliseconds of app time. */
    private static void run(int millis) throws InterruptedException {
        // The time is cut into 20 ms steps by integer division. 2500 gives 125 steps, about 2.5 s
        // of app time and 625 ms of real sleep. 30 gives one step, so any remainder is lost.
        for (int i = 0; i < millis / 20; i++) {
            // The real pause lets background threads post to the main looper before the next step
            // runs it.
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static void printTexts(View view) {
        // Views that are not shown or have no visible area are skipped, and so are all their
        // children. Off-screen or hidden parts of the tree print nothing.
        if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) return;
        // Empty texts are left out. Other views fall through to the group walk below.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
