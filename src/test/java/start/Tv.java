package start;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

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
    /** The TV's decoder: any stream it is given plays as a two-minute video, prepared in 200 ms. */
    public static final ShadowMediaPlayer.MediaInfoProvider DECODER = stream -> new ShadowMediaPlayer.MediaInfo(120_000, 200);

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Set<ActivityController<? extends Activity>> stopped = new java.util.HashSet<>();
    /** The app's services that the TV runs, by component, and those it created for a start. */
    private final Map<ComponentName, Service> services = new HashMap<>();
    private final List<Service> startedOnly = new ArrayList<>();
    private int startId;
    private final Set<SurfaceView> surfaces = Collections.newSetFromMap(new WeakHashMap<>());

    /** Starts the server stand-in (once) and points the app's "tv.server" setting at it; call before the App is created. */
    public static String server() {
        String address = StubServer.start();
        System.setProperty("tv.server", address);
        return address;
    }

    static {
        // a service the app binds comes up for real (created, bound, connected on the main looper)
        System.setProperty("robolectric.bindRealServices", "true");
    }

    public Tv() {
        // the TV's decoder plays every stream it is given
        ShadowMediaPlayer.setMediaInfoProvider(DECODER);
        // and, like a real one, it answers a call made in the wrong state with error -38 instead of playing
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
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
        cover(Robolectric.buildActivity(cls, intent));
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
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, inputFocus(top, code)));
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, inputFocus(top, code)));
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
                cover(Robolectric.buildActivity(cls, next));
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    ActivityController<? extends Activity> gone = stack.remove(i);
                    if (stopped.remove(gone)) {
                        gone.destroy();
                    } else {
                        // the top one goes: it pauses, the one below it comes back, then it stops
                        gone.pause();
                        if (i == stack.size() && i > 0 && stopped.remove(stack.get(i - 1))) {
                            stack.get(i - 1).restart().resume();
                        }
                        gone.stop().destroy();
                    }
                }
            }
            runServices();
            surfaces();
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Lets ms of the TV's time pass at once on the main looper's clock, a minute at most at a time, with
     * the minute tick the system broadcasts, then runs as settle does for a short while so that the
     * app's threads can answer.
     */
    public void pass(long ms) throws Exception {
        long end = SystemClock.uptimeMillis() + ms;
        long now;
        while ((now = SystemClock.uptimeMillis()) < end) {
            long tick = (now / 60_000 + 1) * 60_000;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(tick, end) - now));
            if (tick <= end) {
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
            }
            Thread.sleep(5);
            runServices();
        }
        settle(500);
    }

    /**
     * Runs the services the app starts and stops, as the TV's activity manager does: one instance of
     * each (the bound one if the app has bound it), created on its first start, given every start
     * command, destroyed on a stop unless the app still holds a binding. Robolectric lists a bind
     * with the starts; the same intent given to a start and a bind at once counts once.
     */
    private void runServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        Intent last = null;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            ComponentName cn = component(app, next);
            if (cn == null || next == last) {
                continue;
            }
            last = next;
            Service service = services.get(cn);
            if (service == null) {
                service = bound(cn);
                if (service == null) {
                    service = Robolectric.buildService(Class.forName(cn.getClassName()).asSubclass(Service.class), next).create().get();
                    startedOnly.add(service);
                }
                services.put(cn, service);
            }
            service.onStartCommand(next, 0, ++startId);
        }
        while ((next = shadowOf(app).getNextStoppedService()) != null) {
            ComponentName cn = component(app, next);
            Service service = cn == null ? null : services.get(cn);
            if (service != null && startedOnly.remove(service)) {
                services.remove(cn);
                service.onDestroy();
            }
        }
    }

    /** The TV's display: each SurfaceView shown on the top activity gets its surface, which goes when the view does. */
    private void surfaces() {
        List<SurfaceView> shown = new ArrayList<>();
        if (top() != null) {
            find(top().getWindow().getDecorView(), shown);
        }
        for (SurfaceView v : new ArrayList<>(surfaces)) {
            if (!shown.contains(v)) {
                surfaces.remove(v);
                SurfaceHolder holder = v.getHolder();
                for (SurfaceHolder.Callback cb : new ArrayList<>(shadowOf(v).getFakeSurfaceHolder().getCallbacks())) {
                    cb.surfaceDestroyed(holder);
                }
            }
        }
        for (SurfaceView v : shown) {
            if (surfaces.add(v)) {
                SurfaceHolder holder = v.getHolder();
                for (SurfaceHolder.Callback cb : new ArrayList<>(shadowOf(v).getFakeSurfaceHolder().getCallbacks())) {
                    cb.surfaceCreated(holder);
                    cb.surfaceChanged(holder, android.graphics.PixelFormat.RGBX_8888, v.getWidth(), v.getHeight());
                }
            }
        }
    }

    private static void find(View v, List<SurfaceView> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof SurfaceView) {
            out.add((SurfaceView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** A new activity comes on top: the one it covers pauses, and stops once the new one is shown, as on a TV. */
    private void cover(ActivityController<? extends Activity> next) {
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        boolean covers = below != null && !stopped.contains(below) && !below.get().isFinishing();
        if (covers) {
            below.pause();
        }
        stack.add(remote(next.setup()));
        if (covers) {
            below.stop();
            stopped.add(below);
        }
    }

    /** The app is closed, as the TV closes it: its activities finish and are destroyed, top first. */
    public void end() {
        while (!stack.isEmpty()) {
            ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
            c.get().finish();
            if (stopped.remove(c)) {
                c.destroy();
            } else {
                c.pause().stop().destroy();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ComponentName component(Application app, Intent intent) {
        ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        if (info == null || info.serviceInfo == null || !app.getPackageName().equals(info.serviceInfo.packageName)) {
            return null;
        }
        return new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
    }

    /** The instance of a service that Robolectric's real binding has created, if any. */
    private static Service bound(ComponentName cn) throws Exception {
        Object instrumentation = org.robolectric.shadow.api.Shadow.extract(
                org.robolectric.shadows.ShadowInstrumentation.getInstrumentation());
        Object bindings = field(instrumentation, "realBoundServices");
        Object record = ((Map<?, ?>) field(bindings, "records")).get(cn);
        return record == null ? null : (Service) field(record, "service");
    }

    private static Object field(Object owner, String name) throws Exception {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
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
        // the view holding focus in the top activity's window (popups included); the host's
        // getCurrentFocus answers null here while the window has not been given input focus
        return top() == null ? null : top().getWindow().getDecorView().findFocus();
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

    /** The window's focused view is what the activity names as its current focus (the host's own answer stays null). */
    private static int inputFocus(Activity top, int code) {
        shadowOf(top).setCurrentFocus(top.getWindow().getDecorView().findFocus());
        return code;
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
