package com.app.basic.star.home.data.model;

import java.util.ArrayList;

/**
 * A star's own data from the "metadata" object of the star answer (StarInfoParser).
 */
public class StarBaseInfo {
    public String sid;
    public String actorName;
    public String actorEn;
    public String hometown;
    public String intro;
    /** Portrait. */
    public String image;
    public String squareImage;
    public String job;
    public String birthday;
    public String weiboId;
    public String constellation;
    /** Large picture behind the page. */
    public String backgroundImage;
    public String doubanImage;
    /** Stage photos; empty in the simplified version. */
    public ArrayList<String> stills;
    /** One entry per year group of the star's programs. */
    public ArrayList<String> years;
    public int programCount;
}
