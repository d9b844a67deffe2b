package com.hm.playsdk.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.hm.playsdk.PlaySDK;
import com.hm.playsdk.PlayerView;
import com.hm.playsdk.base.AbstractPlayerEventListener;
import com.hm.playsdk.define.PlayAdController;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.VideoItem;
import com.hm.playsdk.define.msg.MsgPlayEvent;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.PlayInfoManager;
import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.mid.moretv.TvbPlayer;
import com.lib.core.AppInitializer;
import com.lib.external.AppShareManager;
import com.lib.external.config.CmsConfig;
import com.lib.external.config.CmsConfigTask;
import com.lib.service.ITimeService;
import com.lib.service.ServiceManager;
import com.lib.service.impl.DefaultServiceImpl;
import com.lib.util.CacheTimeManager;
import com.lib.util.CommonUtil;
import com.quadarix.android.service.impl.IMinuteTick;
import com.renleria.loader.adapter.PluginRouterModule;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Billing;
import start.Tv;

/**
 * A play request with its stream in the play data goes through the controller to the player; the
 * player's events come back as play events: started, position, completion, and the exit at the
 * end of the list. A failing stream is retried before its error goes to the page, and a stopped
 * play ignores its player. The player SDK asks its play service on each (re)start: the server
 * stand-in answers it, for a member (no pre-roll), so the events below are the only ones.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayFlowTest {

    private final List<Integer> events = new ArrayList<>();
    private final List<String> exits = new ArrayList<>();
    private final List<String> started = new ArrayList<>();
    private final List<Integer> errors = new ArrayList<>();
    private PlayController controller;

    @Before
    public void setUp() {
        Tv.server();
        Billing.setPaid(true);
        ServiceManager.registerService(ServiceManager.SERVICE_LOG, new DefaultServiceImpl());
        ServiceManager.registerService(ServiceManager.SERVICE_TIME, new ITimeService() {
            @Override
            public long getMillis() {
                return System.currentTimeMillis();
            }

            @Override
            public void registerWeakListener(IMinuteTick listener) {
            }
        });
        Activity activity = Robolectric.setupActivity(Activity.class);
        CommonUtil.setAppContext(activity.getApplication());
        // The config as fetched this minute: the tvb source plays without a member auth call.
        CmsConfig.SourceInfo tvb = new CmsConfig.SourceInfo();
        tvb.code = "tvb";
        tvb.authable = 0;
        CmsConfig config = new CmsConfig();
        config.sources = new ArrayList<>();
        config.sources.add(tvb);
        AppShareManager.getInstance().setCacheConfig(config);
        CacheTimeManager.getInstance().putCacheTime(CmsConfigTask.KEY_CMS_CONFIG_CHACHE_TIME);
        PlaySDK.init(activity.getApplication());
        // The play page was reached by its route, as every page is; the play's BI reports read it.
        AppInitializer.getStorageManager().saveMemoryData(PluginRouterModule.KEY_ROUTER_URI, Uri.parse("tv://play"));
        // The player sits in the page's focus layout, as on every play page.
        FocusManagerLayout page = new FocusManagerLayout(activity);
        PlayerView playerView = new PlayerView(activity);
        page.addView(playerView);
        activity.setContentView(page);

        VideoItem item = new VideoItem();
        item.source = "tvb";
        item.videoId = "v100";
        item.episodeNo = "1";
        item.playUrl = "http://127.0.0.1/v100.m3u8";
        List<VideoItem> items = new ArrayList<>();
        items.add(item);
        PlayData data = new PlayData.Builder().sid("s100").title("Feature").playUrlList(items).create();

        // As PlayManager does on the first play of a view.
        PlayInfoCenter.setCurrentPlayView(playerView.hashCode());
        PlayInfoCenter.getInstance().infoManager = new PlayInfoManager();
        PlayInfoCenter.getInstance().isRelease = false;
        PlayInfoCenter.getManager().setPlayData(data);
        controller = new PlayController(activity, playerView, data);
        controller.open(activity, playerView, data);
        controller.setEventListener(new AbstractPlayerEventListener() {
            @Override
            public void onStartPlay(PlayInfo info, PlayInfo listItem, int index) {
                started.add(info.getSid());
            }

            @Override
            public Object onPlayEvent(MsgPlayEvent event) {
                events.add(event.getMsgId());
                return null;
            }

            @Override
            public void exit(String type) {
                exits.add(type);
            }

            @Override
            public boolean handPlayerError(int type) {
                errors.add(type);
                return true;
            }
        });
        idle();
    }

    /**
     * The page leaves: the player and its view are released for the next play.
     */
    @After
    public void tearDown() {
        controller.stopPlay();
        idle();
        Billing.setPaid(false);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The play info is prepared on the player's worker thread and handed back to the main looper.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private void playerEvent(int event, Bundle bundle) {
        controller.player.onReceivePlayEvent(event, bundle);
        idle();
    }

    @Test
    public void playRequestStartsThePlayerAndItsEventsComeBack() throws Exception {
        final PlayAdController params = PlayInfoCenter.getPlayParams();
        idleUntil(() -> "tvb".equals(params.playerType));
        assertTrue(params.startRequested);

        playerEvent(112, null);
        assertTrue(events.contains(15));

        playerEvent(106, null);
        assertEquals("s100", started.get(0));
        assertTrue(params.isPlaying);

        Bundle position = new Bundle();
        position.putLong("time", 30000);
        position.putLong("totaltime", 120000);
        playerEvent(600, position);
        assertEquals(30, params.positionFloor);
        assertEquals(120, params.totalTime);

        playerEvent(110, null);
        assertEquals("playendexit", exits.get(0));
    }

    @Test
    public void failingStreamIsRetriedThenTheErrorGoesToThePage() throws Exception {
        final PlayAdController params = PlayInfoCenter.getPlayParams();
        idleUntil(() -> "tvb".equals(params.playerType));
        Bundle error = new Bundle();
        error.putString("BIString", "304301_0_0");

        // The play statistics grant no immediate retry, so the first three failures use the
        // on-demand retry budget; the one after goes to the source list, and with no other source
        // the error reaches the page.
        for (int i = 0; i < 3; i++) {
            playerEvent(109, error);
            assertTrue(errors.isEmpty());
        }
        playerEvent(109, error);
        assertEquals(Integer.valueOf(1), errors.get(0));
        assertTrue(exits.isEmpty());
    }

    @Test
    public void stoppedPlayIgnoresTheLateEventsOfItsPlayer() throws Exception {
        final PlayAdController params = PlayInfoCenter.getPlayParams();
        idleUntil(() -> "tvb".equals(params.playerType));
        TvbPlayer player = controller.player;
        playerEvent(106, null);
        assertEquals(1, started.size());

        // The page leaves: the session is released, and a completion that the player still
        // sends is no longer turned into an exit.
        controller.stopPlay();
        idle();
        assertTrue(PlayInfoCenter.getInstance().isRelease);
        player.onReceivePlayEvent(110, null);
        idle();
        assertTrue(exits.isEmpty());
    }
}
