package start;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * The TV's BACK key on an activity that leaves it to the framework: as on a device,
 * onBackPressed calls the activity's own finish(), which an app may override (Robolectric's
 * marks the activity finished without calling it).
 */
@Implements(Activity.class)
public class TvBackKey extends ShadowActivity {
    @RealObject
    private Activity activity;

    @Implementation
    @Override
    protected void onBackPressed() {
        activity.finish();
    }
}
