/*
 * Holds the mutable ad state of one playback: candidate video items and the current index, pre-ad
 * lists, flags for ad kinds showing or played, timing counters and lazily built ad views. Callers
 * set the public fields directly. getCurrentVideoItem picks an item by sourceIndex, reset() clears
 * per-playback progress before a new run, and release() drops the views, container and context.
 */
package com.hm.playsdk.define;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.hm.playsdk.PlaySDK;
import com.hm.playsdk.base.IPlayBase;
import com.hm.playsdk.store.PlaySettings;
import com.lib.ad.play.PreAdItemStruct;
import com.lib.ad.util.AdAccess;

import java.util.ArrayList;
import java.util.List;

public class PlayAdController extends PlayParams implements IPlayBase {

    public PlayData playData;

    /**
     * Emptied in place by reset(), so the same list object survives a reset.
     */
    public List<VideoItem> videoItems;
    public boolean needRefresh = false;
    public long positionFloor;
    public long positionRounded;

    public List<PreAdItemStruct> preAdList;
    public PreAdItemStruct currentPreAd;

    public List<PreAdItemStruct> tvbPreAdList;
    public boolean hasTvbAd;
    public PreAdItemStruct tvbPreAd;
    public String tvbTag;
    public boolean isVipAd;


    public long lastPosition;
    public long lastUpdateTime;
    /**
     * getCurrentVideoItem moves it back to 0 whenever it falls outside videoItems.
     */
    public int sourceIndex = 0;
    public int adCount;
    public long elapsedTime = 0;

    public int maxRetry = 5;

    public String adTitle = "";
    public String adTag = "";

    /**
     * Read from PlaySettings once at construction; reset() does not refresh it.
     */
    public int playScale = PlaySettings.getPlayScale();

    public boolean preAdShowing = false;
    public boolean tvbPreAdShowing = false;
    public boolean midAdShowing = false;
    public boolean playerReady = true;
    public boolean interactReady = false;
    public boolean bannerShown = false;
    public List<String> adTags = new ArrayList<>();

    public boolean preAdPlayed = false;
    public boolean postAdPlayed = false;
    public boolean interactAdPlayed = false;
    public boolean longAdPlayed = false;

    public boolean cornerAdShown = false;
    public boolean ivbAdShown = false;

    public boolean mediumAdEnabled = true;

    public boolean pauseAdShowing = false;
    public boolean exitAdShowing = false;
    public boolean tagAdShowing = false;

    public boolean preAdPending;

    public boolean needReset = true;

    public RelativeLayout container;

    public boolean preAdReady = false;

    public boolean adEnabled = true;

    public long lastAdTime;

    public Context context;

    /**
     * For 12.6 s positionFloor is 12 and positionRounded is 13; for 12.4 s both are 12.
     */
    public void setPosition(float seconds) {
        positionFloor = (long)Math.floor(seconds);
        positionRounded = Math.round(seconds);
    }

    /**
     * Returns null for a null or empty list without touching sourceIndex. An out-of-range index is
     * stored back as 0, so with 3 items and index 3 the first item comes back.
     */
    public VideoItem getCurrentVideoItem() {
        if (videoItems == null || videoItems.size() == 0) {
            return null;
        }
        if (sourceIndex >= videoItems.size()) {
            sourceIndex = 0;
        }
        if (sourceIndex < 0) {
            sourceIndex = 0;
        }
        return videoItems.get(sourceIndex);
    }

    /**
     * Drops references, not flags: the context goes, playData loses its play-list helper, the
     * container is emptied and cleared, and the cached ad views are nulled so the getters build
     * new ones on next use.
     */
    @Override
    public void release() {
        context = null;
        if (playData != null) {
            playData.setPlayListHelper(null);
        }
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
    	preView = null;
    	pauseView = null;
    	exitView = null;
        tagView = null;
        tvbPreView = null;
        preSpecView = null;
    }

    /**
     * Lists are emptied in place; fields not assigned here, such as preAdPlayed, postAdPlayed,
     * tvbPreAdShowing and adCount, keep their values.
     */
    public void reset() {
        positionFloor = 0;
        positionRounded = 0;
        lastPosition = 0;

        elapsedTime = 0;

        sourceIndex = 0;
        maxRetry = 5;
        needRefresh = true;
        if (videoItems != null) videoItems.clear();
        if (adTags != null) adTags.clear();
        interactAdPlayed = false;
        longAdPlayed = false;
        preAdShowing = false;
        pauseAdShowing = false;
        exitAdShowing = false;
        midAdShowing = false;
        interactReady = false;
        preAdReady = false;
        needReset = true;
        adEnabled = true;
    }

    /**
     * playData must be set first or this throws NullPointerException.
     */
    public int getPlayMode() {
        return playData.getPlayMode();
    }

    /**
     * A pre-ad of either kind is playing in place of the main content.
     */
    public boolean isAdPlaying() {
        return preAdShowing || tvbPreAdShowing;
    }

    /**
     * Unlike isAdPlaying, counts pause and exit ads but not tvbPreAdShowing.
     */
    public boolean isAdShowing() {
        return preAdShowing || pauseAdShowing || exitAdShowing;
    }

    /**
     * Each ad view below is created on first request through AdAccess with PlaySDK.getContext(),
     * not the context field, and reused until release() clears it.
     */
    private View preView;

    public View getPreView() {
        if (preView == null) {
            preView = AdAccess.ins().actionPlayPreObtainView(PlaySDK.getContext());
        }
        return preView;
    }

    private View tvbPreView;

    public View getTvbPreView() {
        if (tvbPreView == null) {
            tvbPreView = AdAccess.ins().actionPlayTVBPreObtainView(PlaySDK.getContext());
        }
        return tvbPreView;
    }

    private View pauseView;

    public View getPauseView() {
        if (pauseView == null) {
            pauseView = AdAccess.ins().actionPlayPauseObtainView(PlaySDK.getContext());
        }
        return pauseView;
    }

    private View exitView;

    public View getExitView() {
        if (exitView == null) {
            exitView = AdAccess.ins().actionPlayExitObtainView(PlaySDK.getContext());
        }
        return exitView;
    }

    private View tagView;

    public View getTagView() {
        if (tagView == null) {
            tagView = AdAccess.ins().actionPlayTagObtainView(PlaySDK.getContext());
        }
        return tagView;
    }

    private View preSpecView;

    public View getPreSpecView() {
        if (preSpecView == null) {
            preSpecView = AdAccess.ins().actionPlayPreSpecObtainView(PlaySDK.getContext());
        }
        return preSpecView;
    }

    /**
     * Builds a leading comma and cuts it off: sources a and b give ",a,b" and then "a,b". One item
     * with an empty source leaves "," of length 1, so the result stays empty.
     */
    public String getVideoNames() {
        String names = "";
        if (videoItems != null && videoItems.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (VideoItem item : videoItems) {
                sb.append(",").append(item.source);
            }
            if (sb.length() > 1) {
                names = sb.substring(1);
            }
        }
        return names;
    }
}
