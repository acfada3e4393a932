package com.symevia.live;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.symevia.stub.StubServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The run: starts the stand-in server, launches the manifest's launcher activity under Robolectric, follows the activities
 * it starts, sends the keys given on the command line (KeyEvent names without KEYCODE_, e.g. DPAD_UP MENU 5, or wait),
 * and after each step prints the screen's visible texts and saves a screenshot in target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class RunApp {
    /**
     * The activity that keys go to and whose window is printed; open() replaces it each time a
     * started activity is followed.
     */
    private Activity current;
    /**
     * Counts every screenshot of the run, so the file names sort in step order: 0-start.png,
     * 1-..., and so on.
     */
    private int shot;

    public static void main(String[] args) {
        // the test runs in Robolectric's own class loader, where this class's static fields start anew
        System.setProperty("run.keys", String.join(" ", args));
        Result result = JUnitCore.runClasses(RunApp.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        // The exit code is 0 only when the test passed; the traces of any failures are printed
        // before exiting.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        StubServer.start();
        // a TV has no touch mode: the D-pad moves the focus from the start
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        // A TV app is launched through its leanback launcher first; the ordinary launcher is only
        // the fallback.
        Intent launch = pm.getLeanbackLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            launch = pm.getLaunchIntentForPackage(app.getPackageName());
        }
        if (launch == null) {
            System.out.println("no launcher activity in the manifest");
            return;
        }
        open(launch);
        show("start");
        // An empty property gives one empty string after the split, which the isEmpty check below
        // skips, so no keys means only the start screen.
        for (String key : System.getProperty("run.keys", "").trim().split("\\s+")) {
            if (key.isEmpty()) {
                continue;
            }
            if (!key.equals("wait")) {
                // Names are matched with KEYCODE_ put in front, so DPAD_UP becomes
                // KEYCODE_DPAD_UP.
                int code = KeyEvent.keyCodeFromString("KEYCODE_" + key);
                List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
                // The last window in the list is the topmost one.
                View top = windows.isEmpty() ? null : windows.get(windows.size() - 1);
                if (top != null && top != current.getWindow().getDecorView()) {
                    // a popup or dialog on top takes the keys through its window, which also moves the D-pad focus
                    top.getViewRootImpl().windowFocusChanged(true);
                    top.getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                    top.getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                } else {
                    // A down and an up make one full press, since some handlers act only on the
                    // up.
                    current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                    current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                }
            }
            show(key);
        }
    }

    private void open(Intent intent) throws Exception {
        // Only called with an explicit component; show() prints intents without one instead of
        // opening them.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        current = Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Lets the worker threads and the main looper run for a while and prints and saves the screen; when an activity
     * is started meanwhile, the screen before it is printed first, and the new one gets its own while.
     */
    private void show(String step) throws Exception {
        // 3 s at the start and on "wait", 1.5 s after a key (the time-shift bar hides after 2-3 s)
        int rounds = step.equals("start") || step.equals("wait") ? 30 : 15;
        // Each round sleeps 100 ms of real time for worker threads, then runs 100 ms of main
        // looper time, so 30 rounds are about 3 s of both.
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            // getNextStartedActivity takes the intent off the queue, so each start is handled
            // once.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                // an intent for another app, such as the package installer
                System.out.println("[" + step + "] started " + next.getAction() + " " + next.getData());
            } else if (next != null) {
                // The screen before the switch is saved first, under the step that caused it.
                print(step);
                open(next);
                step = "open";
                // The new activity gets the full number of rounds again; rounds itself was fixed
                // before the loop.
                i = 0;
            }
        }
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        View top = windows.get(windows.size() - 1);
        // Only when nothing in the top window has focus, so a focus a popup already holds is not
        // moved.
        if (top != current.getWindow().getDecorView() && top.findFocus() == null) {
            // as on a TV, a popup or dialog that opens gets the window focus and its first focus
            top.getViewRootImpl().windowFocusChanged(true);
            top.restoreDefaultFocus();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        print(step);
    }

    private void print(String step) throws Exception {
        View root = current.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        // the current activity's window and the popups and dialogs above it
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // Windows below the current activity, such as an earlier activity, are left out; if the
        // activity's window is not listed, indexOf gives -1 and all windows are kept.
        windows = windows.subList(Math.max(0, windows.indexOf(root)), windows.size());
        for (View window : windows) {
            collect(window, texts);
        }
        System.out.println("[" + step + "] " + current.getClass().getSimpleName() + ":" + texts);
        File dir = new File("target/screens");
        dir.mkdirs();
        // Before the first layout the size is 0, so no screenshot is taken, but the texts are
        // still printed.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            for (View window : windows) {
                // each window (the activity, popups, dialogs) at its place on the screen
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
                Rect at = new Rect();
                // For example, a centred 400 px wide dialog on the 1920 px wide root (960 dp at
                // xhdpi) gets left = 760.
                Gravity.apply(params.gravity, window.getWidth(), window.getHeight(), new Rect(0, 0, root.getWidth(), root.getHeight()), params.x, params.y, at);
                canvas.save();
                canvas.translate(at.left, at.top);
                window.draw(canvas);
                canvas.restore();
            }
            // The counter is taken before it is increased, so the first file is 0-start.png.
            try (FileOutputStream out = new FileOutputStream(new File(dir, (shot++) + "-" + step + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    private static void collect(View view, StringBuilder texts) {
        // An invisible or gone view hides its whole subtree, so its texts are skipped as well.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out of the line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
