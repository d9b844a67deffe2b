package start;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: plays the TV's part. It creates the App, launches the manifest's launcher activity, runs the
 * main looper, follows the activities that get started, presses the remote keys given in -Dkeys (comma list:
 * UP, DOWN, LEFT, RIGHT, ENTER, BACK, MENU or any KEYCODE_ name; WAIT lets the app run a while longer), and
 * after each step prints the top activity and page, the focused view and the visible texts, and writes
 * target/screens/step-N.png. Kept out of the normal test run; see the README.
 */
@RunWith(Launcher.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    static final String APP = "com.quadarix.android.App";
    static final String START = "com.quadarix.android.StartActivity";

    /** Says plainly, before Robolectric looks for the manifest's App, when the start is not in the build. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
            for (String name : new String[] {APP, START}) {
                try {
                    Class.forName(name);
                } catch (ClassNotFoundException e) {
                    throw new InitializationError("NOT IN THE BUILD: " + name + " does not compile yet; nothing to start.");
                }
            }
        }
    }

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private int step;

    @Test
    public void start() throws Exception {
        Class<? extends Activity> startClass = Class.forName(START).asSubclass(Activity.class);
        // the TV's network comes up: its sticky broadcast reaches every receiver the app registers
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        stack.add(Robolectric.buildActivity(startClass).setup());
        settle(Long.getLong("settleMs", 3000));
        report("start");
        String keys = System.getProperty("keys", "");
        for (String key : keys.split(",")) {
            key = key.trim();
            if (key.isEmpty()) {
                continue;
            }
            if (!key.equals("WAIT")) {
                press(key);
            }
            settle(Long.getLong("stepMs", 1500));
            report(key);
        }
    }

    private void press(String name) {
        int code = KeyEvent.keyCodeFromString(name.startsWith("KEYCODE_") ? name
                : "KEYCODE_" + (name.equals("OK") ? "DPAD_CENTER" : name.matches("UP|DOWN|LEFT|RIGHT") ? "DPAD_" + name : name));
        Activity top = top();
        if (code == KeyEvent.KEYCODE_UNKNOWN || top == null) {
            System.out.println("cannot press " + name);
            return;
        }
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    /** Runs the main looper and real time by turns, and follows started and finished activities. */
    private void settle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                ComponentName cn = next.getComponent();
                if (cn == null) {
                    System.out.println("started an intent with no component: " + next);
                    continue;
                }
                Class<? extends Activity> cls = Class.forName(cn.getClassName()).asSubclass(Activity.class);
                stack.add(Robolectric.buildActivity(cls, next).setup());
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    stack.remove(i).pause().stop().destroy();
                }
            }
        }
    }

    private Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    private void report(String what) throws Exception {
        step++;
        Activity top = top();
        System.out.println("== step " + step + " (" + what + ")");
        if (top == null) {
            System.out.println("no activity left: the app has ended");
            return;
        }
        System.out.println("activity: " + top.getClass().getName() + page());
        View focus = top.getCurrentFocus();
        System.out.println("focus: " + describe(focus));
        List<String> texts = new ArrayList<>();
        View root = top.getWindow().getDecorView();
        texts(root, texts);
        System.out.println("texts: " + texts);
        File dir = new File("target/screens");
        dir.mkdirs();
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(dir, "step-" + step + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getPath());
    }

    /** The page on top of the app's page stack, where pages run inside SingleActivity. */
    private static String page() {
        try {
            Class<?> pm = Class.forName("com.lib.control.PageManager");
            Object record = pm.getMethod("getTopRecord").invoke(pm.getMethod("getInstance").invoke(null));
            return record == null ? "" : ", page: " + record;
        } catch (Exception e) {
            return "";
        }
    }

    private static String describe(View v) {
        if (v == null) {
            return "none";
        }
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (Exception e) {
                id = " #" + v.getId();
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        return v.getClass().getName() + id + text;
    }

    private static void texts(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                texts(g.getChildAt(i), out);
            }
        }
    }
}
