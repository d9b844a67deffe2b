/*
 * Mutable id/name pair describing one track; SDKMediaModel holds a list of these, and toString
 * prints both values.
 */
package com.melsanix.common.Ad.Model;

public class TrackInfoModel {
    /**
     * track info name
     */
    private String trackInfoName;
    /**
     * track-info-id
     */
    private String trackInfoId;

    public String getTrackInfoName() {
        return trackInfoName;
    }

    public void setTrackInfoName(String trackInfoName) {
        this.trackInfoName = trackInfoName;
    }

    /**
     * Kept as a String that is null until set, unlike BitStream's "-1" default.
     */
    public String getTrackInfoId() {
        return trackInfoId;
    }

    public void setTrackInfoId(String trackInfoId) {
        this.trackInfoId = trackInfoId;
    }

    @Override
    public String toString() {
        return "TrackInfoModel{" +
                "trackInfoName='" + trackInfoName + '\'' +
                ", trackInfoId='" + trackInfoId + '\'' +
                '}';
    }
}
