package probe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.junit.Assert.*;
@RunWith(RobolectricTestRunner.class) @org.robolectric.annotation.Config(application = android.app.Application.class)
public class ProbeTest {
  @Test public void runs() {
    assertEquals("App", RuntimeEnvironment.getApplication().getString(com.quadarix.android.R.string.app_name));
    android.support.v7.widget.RecyclerView rv = new android.support.v7.widget.RecyclerView(RuntimeEnvironment.getApplication());
    assertNotNull(rv);
  }
}
