package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.info.impl.cycle.model.CyclePlayInfo;
import com.hm.playsdk.info.impl.webcast.WebCastPlayInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Tv;

/**
 * Carousel and live channels, reached by their link types as a poster or a deep link carries
 * them: the carousel channel finds the program on now in its schedule and hands its episode to
 * the player; the live channel asks the server for its live program and its streams.
 */
@RunWith(RobolectricTestRunner.class)
public class Job05ChannelsTest {
    @BeforeClass
    public static void services() {
        Tv.server();
    }

    @Test
    public void carouselChannelPlaysTheProgramOnNow() throws Exception {
        Tv tv = Job03DetailTest.open("page=&linkType=84&sid=cc001");
        assertEquals("com.app.basic.play.carousel.CarouselActivity", tv.page());
        CyclePlayInfo info = (CyclePlayInfo) PlayInfoCenter.getPlayInfo();
        assertEquals("cc001", info.channelSid);
        assertEquals("电影轮播", info.channel.name);
        // The program located in the schedule: its episode is the stream the player asks for.
        PlayAdController params = PlayInfoCenter.getPlayParams();
        assertEquals(info.program.linkValue + "v", params.getCurrentVideoItem().videoId);
        tv.end();
    }

    @Test
    public void liveChannelRequestsItsLiveProgramAndStreams() throws Exception {
        Tv tv = Job03DetailTest.open("page=&linkType=27&sid=wc001");
        assertEquals("com.app.basic.play.LiveChannelActivity", tv.page());
        PlayInfo info = PlayInfoCenter.getPlayInfo();
        assertTrue(String.valueOf(info), info instanceof WebCastPlayInfo);
        assertEquals("城市马拉松直播", info.title);
        assertEquals("tvb", info.getPlayList().get(0).source);
        tv.end();
    }
}
