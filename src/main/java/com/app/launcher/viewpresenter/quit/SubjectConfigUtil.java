/*
 * Static helpers for subject data. hasSubjectItems and mergeVirtualItems check and rewrite the
 * items of a parsed VideoDetail, and QuitPersuadeManager calls both on each fetch response before
 * storing its recommendation list. readTemplateConfig loads the template_config.json asset as
 * text, and parseTemplateList turns a JSON string of that layout into DisplaySize entries,
 * reporting bad JSON as a ConfigException.
 */
package com.app.launcher.viewpresenter.quit;

import android.content.Context;
import android.text.TextUtils;

import com.lib.data.model.GlobalModel;
import com.lib.file.FileUtils;
import com.lib.util.VirtualProgramHelper;
import com.quadarix.android.config.ConfigException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubjectConfigUtil {

    public static final String SUBJECT_CONFIG = "template_config.json";


    /**
     * True only when iconCache is present and not empty and the group stored at 0 has a non-empty
     * item list; SubjectParser stores groups under keys 0, 1, 2 and so on, so 0 is the first
     * group.
     */
    public static boolean hasSubjectItems(GlobalModel.VideoDetail videoDetail) {
        return videoDetail != null && videoDetail.iconCache != null
                && videoDetail.iconCache.size() > 0
                && videoDetail.iconCache.get(0).items != null
                && videoDetail.iconCache.get(0).items.size() > 0;
    }


    /**
     * Rewrites each item in place to its best virtual program and returns a new list holding the
     * same objects in the same order; null input gives null. Items with no best program pass
     * through unchanged. linkType is always set to 1 on rewritten items.
     */
    public static ArrayList<GlobalModel.NavigationInfo> mergeVirtualItems(ArrayList<GlobalModel.NavigationInfo> items) {
        ArrayList<GlobalModel.NavigationInfo> subMergeItems = null;
        if (items != null) {
            subMergeItems = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                GlobalModel.NavigationInfo item = items.get(i);
                GlobalModel.ProgramInfo bestProgram = VirtualProgramHelper.selectBestProgram(item.virtualList);
                if (bestProgram != null) {
                    String oldSid = item.sid;
                    item.sid = bestProgram.sid;
                    item.markCode = bestProgram.markCode;
                    item.programInfo = bestProgram.programInfo;
                    item.supplyType = bestProgram.supplyType;
                    item.linkType = 1;
                    item.productCode = bestProgram.productCode;
                    item.contentType = bestProgram.contentType;
                    // The old sid inside the program's link is replaced by the new one, for
                    // example old sid "A1" and new sid "B2" turn "x?sid=A1" into "x?sid=B2". The
                    // program's own linkValue is changed too. With an empty program link the item
                    // keeps its own linkValue.
                    if (!TextUtils.isEmpty(bestProgram.linkValue)) {
                        if (!TextUtils.isEmpty(oldSid)) {
                            bestProgram.linkValue = bestProgram.linkValue.replace(oldSid, bestProgram.sid);
                        }
                        item.linkValue = bestProgram.linkValue;
                    }
                }
                subMergeItems.add(item);
            }
        }
        return subMergeItems;
    }


    /**
     * 读取模板配置文件
     *
     * @return String
     */
    public static String readTemplateConfig(Context context) {

        return FileUtils.readAsset(context, SUBJECT_CONFIG);
    }

    /**
     * 解析模板列表
     *
     * @param configStr 模板配置模式字串
     * @return ArrayList
     * @throws ConfigException 解析错误异常
     */
    public static ArrayList<GlobalModel.DisplaySize> parseTemplateList(String configStr) throws ConfigException {
        // Expects a top-level templateInfo object holding a template array; each entry maps model
        // to width, sub_model to height, isModelEnabled to enabled and isSubModelEnabled to
        // visible. Missing entry keys become 0 or false, and an empty array gives an empty list.
        ArrayList<GlobalModel.DisplaySize> templateList = new ArrayList<GlobalModel.DisplaySize>();

        try {
            JSONObject jsonSrc = new JSONObject(configStr);
            JSONObject tempInfo = jsonSrc.getJSONObject("templateInfo");
            JSONArray tempArray = tempInfo.getJSONArray("template");


            for (int i = 0; i < tempArray.length(); ++i) {
                JSONObject jsonObj = tempArray.getJSONObject(i);

                GlobalModel.DisplaySize display = new GlobalModel.DisplaySize();
                display.width = jsonObj.optInt("model");
                display.height = jsonObj.optInt("sub_model");
                display.enabled = jsonObj.optBoolean("isModelEnabled");
                display.visible = jsonObj.optBoolean("isSubModelEnabled");

                templateList.add(display);
            }

        } catch (JSONException e) {
            // Malformed JSON or a missing templateInfo or template key ends up here, with the
            // JSONException as the cause.
            throw new ConfigException("subject config json file parser exception", e);
        }

        return templateList;
    }

}
