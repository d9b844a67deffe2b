package start;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: plays the TV's part (see Tv). It starts the server stand-in, creates the App, launches the
 * manifest's launcher activity, presses the remote keys given in -Dkeys (comma list: UP, DOWN, LEFT,
 * RIGHT, ENTER, OK, BACK, MENU or any KEYCODE_ name; WAIT lets the app run a while longer), and after
 * each step prints the top activity and page, the focused view and the visible texts, and writes
 * target/screens/step-N.png. Kept out of the normal test run; see the README.
 */
@RunWith(Launcher.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    /** Says plainly, before Robolectric looks for the manifest's App, when the start is not in the build. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
            for (String name : new String[] {"com.quadarix.android.App", Tv.START}) {
                try {
                    Class.forName(name);
                } catch (ClassNotFoundException e) {
                    throw new InitializationError("NOT IN THE BUILD: " + name + " does not compile yet; nothing to start.");
                }
            }
        }
    }

    private int step;

    @BeforeClass
    public static void services() {
        System.out.println("server stand-in at " + Tv.server());
    }

    @Test
    public void start() throws Exception {
        Tv tv = new Tv();
        tv.start(Long.getLong("settleMs", 5000));
        report(tv, "start");
        for (String key : System.getProperty("keys", "").split(",")) {
            key = key.trim();
            if (key.isEmpty()) {
                continue;
            }
            if (!key.equals("WAIT")) {
                tv.press(key);
            }
            tv.settle(Long.getLong("stepMs", 1500));
            report(tv, key);
        }
    }

    private void report(Tv tv, String what) throws Exception {
        step++;
        System.out.println("== step " + step + " (" + what + ")");
        if (tv.top() == null) {
            System.out.println("no activity left: the app has ended");
            return;
        }
        String page = tv.page();
        System.out.println("activity: " + tv.top().getClass().getName() + (page.isEmpty() ? "" : ", page: " + page));
        System.out.println("focus: " + tv.describe(tv.focus()));
        System.out.println("texts: " + tv.texts());
        System.out.println("screen: " + tv.screen("step-" + step).getPath());
    }
}
