/*
 * Carries the playback data for one log event. Fields can be set only through the nested builder.
 * The builder writes into one model it creates up front, so build returns that same instance, and
 * any later with-call still changes it. Unset fields keep Java defaults: null strings and zero
 * numbers.
 */
package com.melsanix.common.Ad.Model;

/**
 * The play state a dot log event carries; built with SdkDotModelBuilder.
 */
public class SdkDotModel {
    private String video_id;
    /** 1 first play, 2 resume, 3 pause or stop, 4 later play */
    private int playType;
    private int btPostion;
    /** seconds played */
    private long playableDuration;
    private int loadCount;
    private String videoUrl;
    /** ms */
    private long firstFrameLoadTime;

    public String getVideo_id() {
        return video_id;
    }

    public int getPlayType() {
        return playType;
    }

    public int getBtPostion() {
        return btPostion;
    }

    public long getPlayableDuration() {
        return playableDuration;
    }

    public int getLoadCount() {
        return loadCount;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public long getFirstFrameLoadTime() {
        return firstFrameLoadTime;
    }

    /**
     * Each with-method returns the builder so calls chain, e.g.
     * makeSdkDotModel().withVideo_id(id).withPlayType(1).build(). Calling build twice gives the
     * same object.
     */
    public static class SdkDotModelBuilder {
        private final SdkDotModel model = new SdkDotModel();

        /**
         * A static factory, the same as new SdkDotModelBuilder().
         */
        public static SdkDotModelBuilder makeSdkDotModel() {
            return new SdkDotModelBuilder();
        }

        public SdkDotModelBuilder withVideo_id(String video_id) {
            model.video_id = video_id;
            return this;
        }

        public SdkDotModelBuilder withPlayType(int playType) {
            model.playType = playType;
            return this;
        }

        public SdkDotModelBuilder withBtPostion(int btPostion) {
            model.btPostion = btPostion;
            return this;
        }

        public SdkDotModelBuilder withPlayableDuration(long playableDuration) {
            model.playableDuration = playableDuration;
            return this;
        }

        public SdkDotModelBuilder withLoadCount(int loadCount) {
            model.loadCount = loadCount;
            return this;
        }

        public SdkDotModelBuilder withVideoUrl(String videoUrl) {
            model.videoUrl = videoUrl;
            return this;
        }

        public SdkDotModelBuilder withFirstFrameLoadTime(long firstFrameLoadTime) {
            model.firstFrameLoadTime = firstFrameLoadTime;
            return this;
        }

        public SdkDotModel build() {
            return model;
        }
    }
}
