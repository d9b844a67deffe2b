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

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The TV's part under Robolectric, for the launcher and the job tests: the services on this machine
 * (the server stand-in, which the "tv.server" setting names), the decoder, the launcher's start of the
 * manifest's launcher activity, the remote's keys, and a look at the screen. Activities the app starts
 * are followed as the TV's activity manager would.
 */
public class Tv {
    public static final String START = "com.quadarix.android.StartActivity";

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    /** Starts the server stand-in (once) and points the app's "tv.server" setting at it; call before the App is created. */
    public static String server() {
        String address = StubServer.start();
        System.setProperty("tv.server", address);
        return address;
    }

    public Tv() {
        // the TV's decoder: any stream it is given plays as a two-minute video, prepared in 200 ms
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(120_000, 200));
        // the TV's network is up: its sticky broadcast reaches every receiver the app registers
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Launches the manifest's launcher activity, as the TV's home screen does, and lets the app run. */
    public Activity start(long ms) throws Exception {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), START), ms);
    }

    /** Starts an activity from outside the app (a deep link, a push) and lets the app run. */
    public Activity launch(Intent intent, long ms) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.add(remote(Robolectric.buildActivity(cls, intent).setup()));
        settle(ms);
        return top();
    }

    /** Presses remote keys: UP, DOWN, LEFT, RIGHT, ENTER, OK, BACK, MENU or any KEYCODE_ name. */
    public void press(String... keys) throws Exception {
        for (String name : keys) {
            int code = KeyEvent.keyCodeFromString(name.startsWith("KEYCODE_") ? name
                    : "KEYCODE_" + (name.equals("OK") ? "DPAD_CENTER" : name.matches("UP|DOWN|LEFT|RIGHT") ? "DPAD_" + name : name));
            Activity top = top();
            if (code == KeyEvent.KEYCODE_UNKNOWN || top == null) {
                throw new IllegalArgumentException("cannot press " + name);
            }
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            settle(300);
        }
    }

    /** Runs the main looper and real time by turns, and follows started and finished activities. */
    public void settle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        do {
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
                stack.add(remote(Robolectric.buildActivity(cls, next).setup()));
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    stack.remove(i).pause().stop().destroy();
                }
            }
        } while (System.currentTimeMillis() < end);
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The class of the page on top of the app's page stack (pages run inside SingleActivity), or "". */
    public String page() {
        try {
            Class<?> pm = Class.forName("com.lib.control.PageManager");
            Object record = pm.getMethod("getTopRecord").invoke(pm.getMethod("getInstance").invoke(null));
            return record == null ? "" : ((Class<?>) record.getClass().getField("pageClass").get(record)).getName();
        } catch (Exception e) {
            return "";
        }
    }

    public View focus() {
        return top() == null ? null : top().getCurrentFocus();
    }

    public String describe(View v) {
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

    /** The texts on screen, in view order. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        if (top() != null) {
            texts(top().getWindow().getDecorView(), out);
        }
        return out;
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

    /** Writes a PNG of the top activity's window under target/screens. */
    public File screen(String name) throws Exception {
        View root = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    /** A TV is driven by its remote, never touched: the activity's window leaves touch mode, so views focusable only by key take focus. */
    private static ActivityController<? extends Activity> remote(ActivityController<? extends Activity> controller) {
        try {
            View decor = controller.get().getWindow().getDecorView();
            Object root = View.class.getMethod("getViewRootImpl").invoke(decor);
            java.lang.reflect.Method touch = root.getClass().getDeclaredMethod("ensureTouchMode", boolean.class);
            touch.setAccessible(true);
            touch.invoke(root, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot leave touch mode", e);
        }
        return controller;
    }
}
