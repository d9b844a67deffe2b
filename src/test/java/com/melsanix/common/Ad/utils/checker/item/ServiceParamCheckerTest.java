/*
 * Runs a play-service answer through CheckManager with ServiceParamChecker as its only check, and
 * records each listener callback as text in a list. The answer holds one track of language type
 * "0" with one SD video, and both that video and the init model carry the id "v100". The test
 * passes only if the chain reports one pass and no error.
 */
package com.melsanix.common.Ad.utils.checker.item;

import static org.junit.Assert.assertEquals;

import com.melsanix.common.Ad.Model.SDKMediaModel;
import com.melsanix.common.Ad.Model.SdkInitModel;
import com.melsanix.common.Ad.Model.TrackVideoModel;
import com.melsanix.common.Ad.Model.VideoModel;
import com.melsanix.common.Ad.utils.checker.CheckManager;
import com.melsanix.common.Ad.utils.checker.OnCheckListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceParamCheckerTest {

    @Test
    public void validPlayServiceAnswerPassesTheChain() {
        VideoModel video = new VideoModel();
        video.setVideoBiteId("1");
        video.setVoideBiteName("SD");
        video.setVideoUrl("http://video.example/v100.m3u8");
        video.setVideoId("v100");
        TrackVideoModel track = new TrackVideoModel();
        track.setLanguageType("0");
        track.setPlayInfoList(Collections.singletonList(video));
        SDKMediaModel media = new SDKMediaModel();
        media.setVideoInfoList(Collections.singletonList(track));
        SdkInitModel init = new SdkInitModel();
        // The init model's video id is given the same value, "v100", as the video in the answer.
        init.setVideo_id("v100");

        // Holds one entry per callback, so the final assertion fails on a missing pass, on an
        // error, and on a second call alike.
        final List<String> results = new ArrayList<>();
        CheckManager.with(RuntimeEnvironment.getApplication())
                .addCheck(new ServiceParamChecker(media, init, null))
                .startCheck(new OnCheckListener() {
                    @Override
                    protected void onAllPass() {
                        results.add("pass");
                    }

                    @Override
                    protected void onError(int code, String errorMsg) {
                        results.add("error " + errorMsg);
                    }
                });
        // The assertion runs right after startCheck returns, so it holds only if the listener was
        // called before startCheck returned.
        assertEquals(Collections.singletonList("pass"), results);
    }
}
