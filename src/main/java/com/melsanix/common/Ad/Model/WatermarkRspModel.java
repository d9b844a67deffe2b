/*
 * Holds the watermark settings parsed from the service: the image, its size, its margin from each
 * edge and when it is shown. It only stores values and does no scaling or time checks itself.
 */
package com.melsanix.common.Ad.Model;

/**
 * The logo shown on the video (JSON keys as the property names). Sizes and margins are in
 * 1920x1080 design units; showType "all" shows it always, else from beginTime to endTime (seconds).
 */
public class WatermarkRspModel {
    private String logoUrl;
    /**
     * Design-unit width, so for example 192 is a tenth of the 1920-wide design.
     */
    private int logoWidth;
    private int logoHeight;
    /** scale in the small window */
    private float smallLogoScale;
    /**
     * Four margins, one per edge, in the same design units as the size, so 40 means 40 of 1920
     * across or 40 of 1080 down.
     */
    private int locationLeft;
    private int locationTop;
    private int locationRight;
    private int locationBottom;
    private String showType;
    /**
     * The window bounds are seconds of play. Ints default to 0, so a window left unset runs from 0
     * to 0.
     */
    private int beginTime;
    private int endTime;

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public int getLogoWidth() {
        return logoWidth;
    }

    public void setLogoWidth(int logoWidth) {
        this.logoWidth = logoWidth;
    }

    public int getLogoHeight() {
        return logoHeight;
    }

    public void setLogoHeight(int logoHeight) {
        this.logoHeight = logoHeight;
    }

    public float getSmallLogoScale() {
        return smallLogoScale;
    }

    public void setSmallLogoScale(float smallLogoScale) {
        this.smallLogoScale = smallLogoScale;
    }

    public int getLocationLeft() {
        return locationLeft;
    }

    public void setLocationLeft(int locationLeft) {
        this.locationLeft = locationLeft;
    }

    public int getLocationTop() {
        return locationTop;
    }

    public void setLocationTop(int locationTop) {
        this.locationTop = locationTop;
    }

    public int getLocationRight() {
        return locationRight;
    }

    public void setLocationRight(int locationRight) {
        this.locationRight = locationRight;
    }

    public int getLocationBottom() {
        return locationBottom;
    }

    public void setLocationBottom(int locationBottom) {
        this.locationBottom = locationBottom;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public int getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }
}
