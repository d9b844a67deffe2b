/*
 * Tests MessageCenterTask under Robolectric. setUp registers the log service, default resources
 * and the message-page cache. message() builds an InfoMessage set a number of days back at a given
 * hour, with createTime formatted as yyyy-MM-dd HH:mm:ss in the default locale and time zone. The
 * test stores four messages out of order, runs the task with its channel on message-page, and
 * reads back from that cache the flat list of title rows and message rows.
 */
package com.app.ucenter.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.app.ucenter.R;
import com.app.ucenter.messageCenter.MessageCenterItem;
import com.lib.control.PageCacheRegistry;
import com.lib.data.model.GlobalModel;
import com.lib.service.ServiceManager;
import com.lib.service.impl.DefaultServiceImpl;
import com.lib.util.DataStore;
import com.plugin.res.DefaultRes;
import com.plugin.res.ResManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The message center lists stored messages newest first under Today, Within three days and
 * Earlier titles; each message row knows its icons, arrow and where it leads.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTaskTest {

    @Before
    public void setUp() {
        ServiceManager.registerService(ServiceManager.SERVICE_LOG, new DefaultServiceImpl());
        Application app = RuntimeEnvironment.getApplication();
        ResManager.getInstance().registerRes(127, new DefaultRes(app, app.getResources()));
        PageCacheRegistry.getInstance().addCache("message-page");
    }

    /**
     * Only the day and the hour are shifted; minutes and seconds keep the current time's values.
     */
    private static GlobalModel.InfoMessage message(String id, int type, int daysAgo, int hour) {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.DAY_OF_MONTH, -daysAgo);
        time.set(Calendar.HOUR_OF_DAY, hour);
        GlobalModel.InfoMessage message = new GlobalModel.InfoMessage();
        message.msgID = id;
        message.msgType = type;
        message.title = "title " + id;
        message.sid = "sid " + id;
        message.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(time.getTime());
        return message;
    }

    @Test
    public void messagesAreGroupedByDayNewestFirst() {
        ArrayList<GlobalModel.InfoMessage> stored = new ArrayList<>();
        // Stored oldest-first or mixed: 10, 0, 2 and 0 days ago, with types 3, 1, 36 and 8.
        stored.add(message("earlier", 3, 10, 12));
        stored.add(message("today-8", 1, 0, 8));
        stored.add(message("member", 36, 2, 12));
        stored.add(message("today-9", 8, 0, 9));
        MessageCenterTask task = new MessageCenterTask() {
            {
                useDefaultChannel = false;
                channelCode = "message-page";
            }
        };
        task.inputs(stored);
        assertTrue(task.doTask());

        List<MessageCenterItem> rows = DataStore.getAttr(PageCacheRegistry.getInstance().getCache("message-page"),
                MessageCenterTask.KEY_MESSAGEDATA, List.class);
        // Title rows are marked with "#" so that, in one array, they can be told apart from
        // message ids.
        String[] expected = {"#" + ResManager.getInstance().getString(R.string.messagecenter_today), "today-9", "today-8",
                "#" + ResManager.getInstance().getString(R.string.messagecenter_within_three_days), "member",
                "#" + ResManager.getInstance().getString(R.string.messagecenter_earlier), "earlier"};
        assertEquals(expected.length, rows.size());
        for (int i = 0; i < expected.length; i++) {
            MessageCenterItem row = rows.get(i);
            // A title row is compared by its text and a message row by its msgId.
            assertEquals(expected[i], row.isTitle ? "#" + row.text : row.msgId);
        }

        // Index 2 is today-8, the second message under the Today title.
        MessageCenterItem follow = rows.get(2);
        assertEquals("title today-8", follow.text);
        assertEquals(1, follow.linkType);
        assertEquals("sid today-8", follow.sid);
        assertEquals(R.drawable.message_icon_follow_normal, follow.normalIcon);
        assertTrue(follow.showArrow);
        // A member message without a target and a notice open nothing, so they show no arrow.
        assertFalse(rows.get(4).showArrow);
        assertFalse(rows.get(6).showArrow);
    }
}
