package com.hm.playsdk.info.impl.cycle.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.hm.playsdk.http.carousel.CarouselProgramParser;
import com.hm.playsdk.http.parser.WebCastParser;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.info.impl.cycle.model.ChannelInfo;
import com.lib.service.ServiceManager;
import com.lib.service.impl.DefaultServiceImpl;
import com.lib.trans.event.task.JsonResult;
import com.lib.service.ITimeService;
import com.quadarix.android.service.impl.IMinuteTick;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A carousel channel's schedule, as the program parser builds it (channel, days, programs), and
 * the location of the program on air now, with the seconds since it began, and of the next one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CarouselScheduleTest {

    private final List<ChannelInfo.ChannelDay.ProgramInfo> located = new ArrayList<>();
    private int failures;
    private int currentIndex;

    private final CycleInfoLocationHelper.ProgramLocationCallBack callBack =
            new CycleInfoLocationHelper.ProgramLocationCallBack() {
                @Override
                public void locationSuccess(ChannelInfo.ChannelDay.ProgramInfo curProgram) {
                    located.add(curProgram);
                    if (curProgram != null) {
                        currentIndex = curProgram.index;
                    }
                }

                @Override
                public void locationFail() {
                    failures++;
                }

                @Override
                public int getCurProgramIndex() {
                    return currentIndex;
                }
            };

    @Before
    public void setUp() {
        ServiceManager.registerService(ServiceManager.SERVICE_LOG, new DefaultServiceImpl());
        // The clock stands at 05-12 09:30, during the second program of the day.
        final Calendar now = Calendar.getInstance();
        now.set(2026, Calendar.MAY, 12, 9, 30, 0);
        ServiceManager.registerService(ServiceManager.SERVICE_TIME, new ITimeService() {
            @Override
            public long getMillis() {
                return now.getTimeInMillis();
            }

            @Override
            public void registerWeakListener(IMinuteTick listener) {
            }
        });
    }

    private static JSONObject item(String day, String begin, String title, String eid) throws Exception {
        return new JSONObject().put("playDate", day).put("beginTime", begin).put("title", title)
                .put("linkType", 95).put("linkValue", eid).put("linkEid", eid).put("status", 0);
    }

    /**
     * Today's schedule of one channel: programs at 00:00, 08:00 and 16:00 (the last one runs to
     * 24:00), sent latest first, as the server may.
     */
    private ChannelInfo parseToday(String today) throws Exception {
        JSONArray items = new JSONArray()
                .put(item(today, "16:00", "evening", "e3"))
                .put(item(today, "08:00", "day", "e2"))
                .put(item(today, "00:00", "night", "e1"));
        JSONObject data = new JSONObject().put("sid", "ch1").put("type", "2").put("station", "Channel One")
                .put("stationCode", "null")
                .put("channelItems", new JSONArray().put(new JSONObject().put("playDate", today).put("items", items)));
        JsonResult<?> result = new CarouselProgramParser().handResponse(new JSONObject().put("data", data));
        assertEquals(200, result.code);
        return (ChannelInfo) result.data;
    }

    @Test
    public void parsedScheduleLocatesTheProgramOnAirAndTheNext() throws Exception {
        ChannelInfo channel = parseToday("05-12");

        // The channel: its name, the station code falling back to the sid, one day of programs
        // put back in time order, each ending where the next begins.
        assertEquals("ch1", channel.sid);
        assertEquals("Channel One", channel.name);
        assertEquals("ch1", channel.stationCode);
        assertEquals(1, channel.channelDays.size());
        List<ChannelInfo.ChannelDay.ProgramInfo> programs = channel.channelDays.get(0).programs;
        assertEquals("night", programs.get(0).title);
        assertEquals("08:00", programs.get(0).endTime);
        assertEquals("24:00", programs.get(2).endTime);
        assertEquals("e2", programs.get(1).sid);

        CycleInfoLocationHelper helper = new CycleInfoLocationHelper();
        helper.setCallBack(callBack);
        assertTrue(helper.loadProgramList(channel));
        helper.locateCurrentProgram();

        // On air at 09:30: the 08:00 program, 90 minutes in.
        ChannelInfo.ChannelDay.ProgramInfo onAir = located.get(0);
        assertEquals(programs.get(1), onAir);
        assertEquals(1, onAir.index);
        assertEquals(90 * 60, onAir.playOffset);

        // The next program follows the located one; past the last there is none.
        assertEquals(programs.get(2), helper.findNextProgram(true));
        assertNull(helper.findNextProgram(false));
        assertEquals(0, failures);
    }

    /** A live program without a source of its own: its stream keeps the stream's source. */
    @Test
    public void liveStreamKeepsItsSourceWhenTheProgramHasNone() throws Exception {
        JSONObject stream = new JSONObject().put("streamSource", "tvb").put("playlist", new JSONArray());
        JSONObject program = new JSONObject().put("sid", "wc1").put("streams", new JSONArray().put(stream));
        JsonResult<?> result = new WebCastParser(WebCastParser.PARSE_DETAIL)
                .handResponse(new JSONObject().put("programList", new JSONArray().put(program)));
        assertEquals("tvb", ((PlayInfo) result.data).getPlayList().get(0).source);
    }

    @Test
    public void channelWithoutScheduleFailsLocation() throws Exception {
        CycleInfoLocationHelper helper = new CycleInfoLocationHelper();
        helper.setCallBack(callBack);
        ChannelInfo empty = new ChannelInfo();
        assertFalse(helper.loadProgramList(empty));
        assertFalse(helper.loadProgramList(null));
        helper.locateCurrentProgram();
        assertEquals(1, failures);
        assertTrue(located.isEmpty());
    }
}
