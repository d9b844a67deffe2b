/*
 * Keeps four static lists of AdModel entries, one each for start, end, pause and position ads,
 * shared across the whole process. Callers append with the add methods, read back by index, and
 * empty all four lists at once with clearAll. Each lookup clamps an index past the end to the last
 * entry and returns null only when its list is empty. The lists are plain ArrayLists with no
 * locking.
 */
package com.melsanix.common.Ad.control;

import com.melsanix.common.Ad.Model.AdModel;

import java.util.ArrayList;
import java.util.List;

public class AdInfoHandler {

    /**
     * Static, so entries persist until clearAll; duplicates are kept in insertion order.
     */
    private static List<AdModel> startAd = new ArrayList<AdModel>();
    private static List<AdModel> endAd = new ArrayList<AdModel>();
    private static List<AdModel> pauseAd = new ArrayList<AdModel>();
    private static List<AdModel> postionAd = new ArrayList<AdModel>();

    public static void addStartAd(AdModel am) {
        startAd.add(am);
    }
    public static void addEndAd(AdModel am) {
        endAd.add(am);
    }
    public static void addPauseAd(AdModel am) {
        pauseAd.add(am);
    }
    public static void addPostionAd(AdModel am) {
        postionAd.add(am);
    }
    /**
     * Without this, a new set of ads is appended after the old entries, and old entries are
     * returned for low indexes.
     */
    public static void clearAll() {
        startAd.clear();
        endAd.clear();
        pauseAd.clear();
        postionAd.clear();
    }
    /**
     * Example: with three start ads, position 1 returns the second and position 5 returns the
     * third; a negative position passes the size check and get throws IndexOutOfBoundsException.
     */
    public static AdModel getStartAd(int poistion) {
        if (startAd.isEmpty()) {
            return null;
        }
        if (poistion < startAd.size()) {
            return startAd.get(poistion);
        }
        return startAd.get(startAd.size() - 1);
    }
    public static AdModel getEndAd(int poistion) {
        if (endAd.isEmpty()) {
            return null;
        }
        if (poistion < endAd.size()) {
            return endAd.get(poistion);
        }
        return endAd.get(endAd.size() - 1);
    }
    public static AdModel getPauseAd(int poistion) {
        if (pauseAd.isEmpty()) {
            return null;
        }
        if (poistion < pauseAd.size()) {
            return pauseAd.get(poistion);
        }
        return pauseAd.get(pauseAd.size() - 1);
    }
    /**
     * Same clamping rule as the other getters, applied to the position list.
     */
    public static AdModel getPostionAd(int positionPoistion) {
        if (postionAd.isEmpty()) {
            return null;
        }
        if (positionPoistion < postionAd.size()) {
            return postionAd.get(positionPoistion);
        }
        return postionAd.get(postionAd.size() - 1);
    }
    public static int getStartSize() {
        return startAd.size();
    }
    public static int getEndAdSize() {
        return endAd.size();
    }
    public static int getPauseAdSize() {
        return pauseAd.size();
    }
    public static int getPostionAdSize() {
        return postionAd.size();
    }
    public static boolean isHaveStartAd() {
        return startAd.size() > 0;
    }
    public static boolean isHaveEndAd() {
        return endAd.size() > 0;
    }
    public static boolean isHavePauseAd() {
        return pauseAd.size() > 0;
    }
    public static boolean isHavePositionAd() {
        return postionAd.size() > 0;
    }
    /**
     * True as soon as any one of the four lists holds an entry.
     */
    public static boolean isHaveAd() {
        return (startAd.size() > 0) || (pauseAd.size() > 0) || (endAd.size() > 0) || (postionAd.size() > 0);
    }
}
