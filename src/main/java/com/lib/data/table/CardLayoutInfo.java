/*
 * Holds a card's position and size as integers, either parsed from a JSON object whose position
 * array lists width, height, x and y in that order, or set directly by the four-argument
 * constructor.
 */
package com.lib.data.table;

import com.lib.service.ServiceManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 卡片组成元素
 */
public class CardLayoutInfo implements Cloneable {
    //坐标X
    public int x;
    //坐标Y
    public int y;
    //宽度
    public int w;
    //高度
    public int h;
    public int index;
    public CardLayoutInfo(){
    }
    public CardLayoutInfo(int width, int height, int x, int y){
        this.x = x;
        this.y = y;
        this.w = width;
        this.h = height;
    }
    public CardLayoutInfo(String parserData){
        try {
            JSONObject object = new JSONObject(parserData);
            parserLayoutInfo(object);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    public void parserLayoutInfo(JSONObject object){
        try {
            index = object.optInt("index");
            // A missing position array throws and is logged, leaving index as read and w, h, x and
            // y at their previous values; missing array entries read as 0.
            JSONArray array = object.getJSONArray("position");
            w = array.optInt(0);
            h = array.optInt(1);
            x = array.optInt(2);
            y = array.optInt(3);
        }catch (Exception e){
            e.printStackTrace();
            ServiceManager
                    .getLogService()
                    .publish("CardLayoutInfo",
                            "001-001-0002-CardLayoutInfo parserInfo error");
        }
    }
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String toString() {
        // Fields are joined without separators, for example x-10y-20w-300h-200index-1.
        return "x-"+x+
                "y-"+y+
                "w-"+w+
                "h-"+h+
                "index-"+index;
    }
}
