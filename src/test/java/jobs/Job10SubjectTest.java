package jobs;

import android.widget.ImageView;

import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.info.PlayInfoCenter;
import com.lib.baseView.widget.FocusImageButton;
import com.lib.common.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import start.Tv;

import static jobs.Job11UserCenterTest.route;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 10: a subject link (type 4) goes through the transfer page to the subject's page: a subject
 * of several sequences to the group page (100006), one of a single sequence to its com.app.sub
 * template (100005). Each lists its items and plays them in its window, the one picked in the list.
 */
@RunWith(RobolectricTestRunner.class)
public class Job10SubjectTest {

    static final String HOME = "com.app.launcher.activity.LauncherActivity";

    @BeforeClass
    public static void services() {
        Tv.server();
    }

    /** The video the subject's window plays (a pre-roll ad first runs out), or null. */
    private static String playing() {
        PlayAdController params = PlayInfoCenter.getPlayParams();
        return params != null && params.isPlaying && params.getCurrentVideoItem() != null ? params.getCurrentVideoItem().videoId : null;
    }

    private static void plays(Tv tv, String videoId) throws Exception {
        Browse.until(tv, () -> videoId.equals(playing()));
        assertEquals(videoId, playing());
    }

    @Test
    public void subjectPagesListTheirItemsAndPlayThePickedOne() throws Exception {
        Tv tv = Job11UserCenterTest.home();
        Browse.pastPlayCheck();
        // the home's poster of the science fiction subject, whose sequences are two subjects; its page plays at once
        route(tv, 4, "sub001");
        Browse.until(tv, () -> tv.texts().contains("午夜列车"));
        assertEquals("com.module.subject.activity.GroupSubjectActivity", tv.page());
        assertTrue(tv.texts().toString(), tv.texts().containsAll(Arrays.asList("星空之下：科幻片单", "周末合家欢", "共2个视频", "星际归途", "午夜列车")));
        plays(tv, "mv001e1v");
        // from the window into the program list, its second row
        tv.press("RIGHT", "DOWN", "ENTER");
        plays(tv, "mv004e1v");
        // the transfer page made way for the subject's page: BACK returns to the home
        tv.press("BACK");
        Browse.until(tv, () -> HOME.equals(tv.page()));
        assertEquals(HOME, tv.page());

        // a subject of one sequence, shown in its time-line template
        route(tv, 4, "sub002");
        Browse.until(tv, () -> tv.texts().contains("海洋之心"));
        assertEquals("com.app.sub.SubjectTemplateActivity", tv.page());
        assertTrue(tv.texts().toString(), tv.texts().containsAll(Arrays.asList("收藏专题", "共3个视频", "小熊森林", "周末歌会", "海洋之心")));
        plays(tv, "kids001e1v");
        // the collect button, selected, keeps its normal icon once the focus leaves it
        FocusImageButton collect = (FocusImageButton) tv.focus();
        collect.setSelected(true);
        tv.press("DOWN");
        assertNotNull(((ImageView) collect.findViewById(R.id.focus_custom_button_btn_icon)).getDrawable());
        // from the collect button down into the list, its third row
        tv.press("DOWN", "DOWN", "ENTER");
        plays(tv, "jl001e1v");
        tv.press("BACK");
        Browse.until(tv, () -> HOME.equals(tv.page()));
        assertEquals(HOME, tv.page());
        tv.end();
    }
}
