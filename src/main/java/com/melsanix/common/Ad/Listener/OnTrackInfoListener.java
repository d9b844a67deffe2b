package com.melsanix.common.Ad.Listener;

import com.melsanix.common.Ad.Model.TrackInfoModel;

import java.util.List;

/**
 * The audio tracks (languages) of the video; null when it has none.
 */
public interface OnTrackInfoListener {
    void onTrackInfoList(List<TrackInfoModel> trackInfoList);
}
