/*
 * Drives a full app start under Robolectric, in place of a device, and also serves AppStartTest as
 * its start path. The controllers list is the activity stack, top last. start pushes a new
 * activity after pausing and stopping the current top. step advances the main looper, grants any
 * new permission request, pushes every activity the app asked to start and pops those that
 * finished. launch calls step until MainActivity is on the stack and stores it in main, then
 * routes the optional URL and lets the app settle. start prints the top screen's texts and popups,
 * then draws main and, if different, the top screen into target/screen.png.
 */
package com.belrarel.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrarel.app.main.MainActivity;
import com.belrarel.server.StandInServer;
import com.weiliu.belrarel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's start here: Robolectric is its host. It starts the stand-in server, launches the launcher
 * activity as a user would (granting the permissions it asks for, tapping "go" on the intro), starts
 * each activity the app starts, routes the optional URL (system property start.url) once the main
 * screen is up, prints the screen and its popups and saves them as target/screen.png.
 * Run: mvn -q test -Dtest=AppStart [-Dstart.url=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStart {

    /**
     * The activity stack, bottom first. Each entry was built with setup, so it has already been
     * resumed when it is added.
     */
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    /**
     * getLastRequestedPermission keeps returning the latest request, so this reference stops each
     * later step from answering the same request again.
     */
    private ShadowActivity.PermissionsRequest answered;
    /** The screen reached at the end of the start, before anything the app opens over it. */
    Activity main;

    @Test
    public void start() throws Exception {
        StandInServer server = TestSupport.startServer();
        // The server runs for the whole start and is stopped in finally, even when the start
        // throws.
        try {
            Activity screen = launch(System.getProperty("start.url"));
            System.out.println("Screen: " + screen.getClass().getName());
            for (String text : visibleTexts(screen.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
            for (Dialog popup : popups(screen)) {
                System.out.println("Popup: " + visibleTexts(popup.getWindow().getDecorView()));
            }
            File png = new File("target/screen.png");
            // When the app opened nothing over main, only main is drawn; otherwise main is drawn
            // first so the top screen lands over it.
            save(screen == main ? new Activity[]{screen} : new Activity[]{main, screen}, png);
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /** From the launcher to the main screen, then the URL if one is given; returns the top activity. */
    Activity launch(String url) throws Exception {
        // The launcher intent comes from the package manager, so the first activity is whichever
        // one the manifest marks as launcher.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        start(launcher);
        // At most 300 steps of 100 ms, about 30 seconds of app time; main stays null if
        // MainActivity never appears. On each pass, the intro's go button is tapped while the
        // intro is on top.
        for (int i = 0; i < 300 && (main = find(MainActivity.class)) == null; i++) {
            step();
            View go = top().findViewById(R.id.go);
            if (top() instanceof IntroActivity && go != null) {
                go.performClick();
            }
        }
        // The URL is routed only after the wait, from whatever activity is then on top, so
        // whatever it opens lands over that screen.
        if (url != null && !url.isEmpty()) {
            UrlRouter.route(top(), url);
        }
        // 20 more steps, about 2 seconds of app time, let requests and started activities settle
        // before the top is read.
        for (int i = 0; i < 20; i++) {
            step();
        }
        return top();
    }

    /**
     * Searches bottom first and returns the first activity of the given type, or null if there is
     * none.
     */
    private Activity find(Class<? extends Activity> type) {
        for (ActivityController<? extends Activity> controller : controllers) {
            if (type.isInstance(controller.get())) {
                return controller.get();
            }
        }
        return null;
    }

    private Activity top() {
        return controllers.get(controllers.size() - 1).get();
    }

    /** Lets 100 ms of app time pass, answers permission requests and starts what the app started. */
    private void step() throws Exception {
        // idleFor runs main-looper work due within the next 100 ms. The short real sleep gives
        // background threads, such as HTTP requests, time to post their results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(10);
        ShadowActivity shadow = shadowOf(top());
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // Each new request is answered once: the permissions are granted to the application, and
        // the activity gets a result with every permission granted.
        if (request != null && request != answered) {
            answered = request;
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        Intent next;
        // Drains every activity the app started since the last step; intents without a component
        // are skipped.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) {
                start(next);
            }
        }
        // Finishing activities below the top are destroyed without a pause, since start already
        // paused and stopped them. Example: a screen that starts the next one and finishes is
        // already below the newly pushed activity, so this loop removes it.
        for (int i = controllers.size() - 2; i >= 0; i--) {
            if (controllers.get(i).get().isFinishing()) {
                controllers.remove(i).destroy();
            }
        }
        // A finishing top is popped only when something lies beneath it, and the activity beneath
        // is then restarted and resumed, as on back; a lone finishing activity stays.
        if (controllers.size() > 1 && top().isFinishing()) {
            controllers.remove(controllers.size() - 1).pause().stop().destroy();
            controllers.get(controllers.size() - 1).restart().resume();
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) throws Exception {
        // The current top is paused and stopped before the new one is set up, in the order the
        // system uses when one activity covers another.
        if (!controllers.isEmpty()) {
            controllers.get(controllers.size() - 1).pause().stop();
        }
        // Only intents with a component reach here; the activity class is loaded by name from that
        // component.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        controllers.add(Robolectric.buildActivity(type, intent).setup());
    }

    /**
     * Collects non-empty texts depth first, parent before children; a view that is not VISIBLE
     * hides its whole subtree.
     */
    static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The popups (dialog fragments) showing over the activity. */
    private static List<Dialog> popups(Activity screen) {
        // Only dialogs of DialogFragments that are showing are found; a Dialog shown without a
        // fragment is not listed.
        List<Dialog> popups = new ArrayList<>();
        if (screen instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
                Dialog dialog = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
                if (dialog != null && dialog.isShowing()) {
                    popups.add(dialog);
                }
            }
        }
        return popups;
    }

    /**
     * Draws the screens bottom first, so that a dialog activity shows over the screen beneath it,
     * each with its popups dimming it, centred or at the bottom as their gravity says.
     */
    private static void save(Activity[] screens, File png) throws Exception {
        View bottom = screens[0].getWindow().getDecorView();
        // The bitmap takes the size of the bottom screen, and is at least 1x1 when that screen has
        // not been laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, bottom.getWidth()), Math.max(1, bottom.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (Activity screen : screens) {
            screen.getWindow().getDecorView().draw(canvas);
            for (Dialog popup : popups(screen)) {
                View view = popup.getWindow().getDecorView();
                boolean atBottom = (popup.getWindow().getAttributes().gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM;
                // Each popup first dims everything drawn so far with translucent black, so a
                // second popup also dims the first.
                canvas.drawColor(0x99000000);
                canvas.save();
                // Popups are centred horizontally; vertically they sit at the bottom when their
                // gravity says BOTTOM, otherwise centred. Example: a 900x600 popup on a 1080x1920
                // bitmap moves by x 90, and by y 1320 at the bottom or y 660 when centred.
                canvas.translate((bitmap.getWidth() - view.getWidth()) / 2f,
                        atBottom ? bitmap.getHeight() - view.getHeight() : (bitmap.getHeight() - view.getHeight()) / 2f);
                view.draw(canvas);
                canvas.restore();
            }
        }
        // Creates the target directory when it does not exist yet.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
