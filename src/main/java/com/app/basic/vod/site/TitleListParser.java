/*
 * Checks only that the response body parses as a JSON object. The parsed object is discarded and
 * nothing is stored. parseTitles turns an array into NavigationInfo entries holding just title and
 * imgUrl. outputs defers to the parent class.
 */
package com.app.basic.vod.site;

import com.lib.data.model.GlobalModel;
import com.lib.https.ControlledTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TitleListParser extends ControlledTask {

    @Override
    public boolean doTask() {
        boolean isSuccess = false;
        try {
            String result = params.getMessage();
            // Any failure to parse the body as an object is caught below and returns false.
            new JSONObject(result);
            isSuccess = true;
        } catch (Exception exception) {
            isSuccess = false;
        }
        return isSuccess;
    }

    @Override
    public <TResult> TResult outputs() {
        return super.outputs();
    }

    private ArrayList<GlobalModel.NavigationInfo> parseTitles(JSONArray bannerItemsArray) {
        ArrayList<GlobalModel.NavigationInfo> titles = new ArrayList<GlobalModel.NavigationInfo>();
        if (bannerItemsArray != null) {
            try {
                for (int i = 0; i < bannerItemsArray.length(); i++) {
                    // optJSONObject gives null for a non-object entry, and the next line then
                    // throws; the catch below ends the loop there.
                    JSONObject object = bannerItemsArray.optJSONObject(i);
                    GlobalModel.NavigationInfo titleInfo = new GlobalModel.NavigationInfo();
                    titleInfo.title = object.optString("title");
                    titleInfo.imgUrl = object.optString("imgUrl");
                    titles.add(titleInfo);
                }

            } catch (Exception exception) {
                // keep the titles parsed so far
            }
        }
        return titles;
    }
}
