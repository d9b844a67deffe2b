/*
 * Parses pay product responses in one of two shapes, chosen by tagType at construction. TAG_SINGLE
 * reads data as one object into a MemberRightsDetail. TAG_MEMBER reads data as an array of
 * templates and turns one of them into a MemberRightsGroup with its packages. Prices in cents
 * become short strings through formatPrice. Any other tagType, or a non-200 status, leaves data
 * null, and an exception gives -1.
 */
package com.lib.am.task.parser;

import android.text.TextUtils;

import com.lib.account.MoreTvAMDefine;
import com.lib.trans.event.task.HttpTaskResult;
import com.lib.trans.event.task.JsonResult;
import com.lib.util.CollectionUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberPayParser extends BaseParser {
    public static final int TAG_SINGLE = 100;
    public static final int TAG_MEMBER = 200;

    private int tagType;
    /**
     * Selects a template by its templateCode; an empty value means the first template.
     */
    private String templateCode;

    public MemberPayParser(int tagType) {
        this(tagType, "");
    }

    public MemberPayParser(int tagType, String templateCode) {
        this.tagType = tagType;
        this.templateCode = templateCode;
    }

    @Override
    public String getParserName() {
        return "MemberPayParser";
    }

    @Override
    protected JsonResult<?> parseResponse(HttpTaskResult result) {
        JsonResult<Object> jsonResult = new JsonResult<>();
        try {
            JSONObject json = new JSONObject(result.getMessage());

            jsonResult.code = json.optInt("status");
            if (SUCCESS_CODE == jsonResult.code) {
                if (TAG_SINGLE == tagType) {
                    JSONObject data = json.optJSONObject("data");
                    parseSingleProduct(jsonResult, data);
                } else if (TAG_MEMBER == tagType) {
                    JSONArray array = json.optJSONArray("data");
                    parseTemplateList(jsonResult, array);
                }
            }
        } catch (Exception e) {
            jsonResult.code = -1;
        }
        return jsonResult;
    }

    private void parseSingleProduct(JsonResult jsonResult, JSONObject json) {
        if (json != null) {
            MoreTvAMDefine.MemberRightsDetail product = new MoreTvAMDefine.MemberRightsDetail();
            // Fields are filled as the code names them: picUrl goes to endTime, the formatted
            // salePrice to startTime and durationDay to orderId.
            product.endTime = json.optString("picUrl");
            int salePrice = json.optInt("salePrice");
            product.startTime = formatPrice(salePrice);
            product.orderId = json.optString("durationDay");
            product.packageName = json.optString("packageCode");
            product.payType = json.optString("programTitle");
            product.remark = json.optString("programImageUrl");
            jsonResult.data = product;
        }
    }

    private void parseTemplateList(JsonResult jsonResult, JSONArray array) {
        if (array != null && array.length() > 0) {
            // With a code set, only the first template whose templateCode matches is used. When
            // none matches, data stays null.
            if (!TextUtils.isEmpty(templateCode)) {
                for (int i = 0, len = array.length(); i < len; i++) {
                    // A non-object entry is null, so optString throws and parseResponse reports
                    // -1.
                    JSONObject json = array.optJSONObject(i);
                    if (TextUtils.equals(templateCode, json.optString("templateCode"))) {
                        parseMemberProducts(jsonResult, json);
                        return;
                    }
                }
            } else {
                // Example: an empty templateCode with data
                // [{"templateCode":"A"},{"templateCode":"B"}] picks A, while templateCode "B"
                // picks B.
                parseMemberProducts(jsonResult, array.optJSONObject(0));
            }
        }
    }

    private void parseMemberProducts(JsonResult jsonResult, JSONObject json) {
        if (json != null) {
            MoreTvAMDefine.MemberRightsGroup group = new MoreTvAMDefine.MemberRightsGroup();
            group.code = json.optString("picUrl");
            group.name = json.optString("feeUrl");
            group.status = json.optString("tipsUrl");
            group.channel = json.optString("templateCode");
            CollectionUtil.IForeachTrans<JSONObject, MoreTvAMDefine.MemberRightsDetail> foreachTrans =
                    new CollectionUtil.IForeachTrans<JSONObject, MoreTvAMDefine.MemberRightsDetail>() {
                @Override
                public MoreTvAMDefine.MemberRightsDetail foreachTrans(JSONObject packageJson) {
                    MoreTvAMDefine.MemberRightsDetail product = new MoreTvAMDefine.MemberRightsDetail();

                    product.packageId = packageJson.optString("packageName");
                    product.packageName = packageJson.optString("packageCode");
                    product.productCode = packageJson.optString("tagPicUrl");
                    product.productName = packageJson.optString("promTag");
                    // Both prices pass through formatPrice, so originalPrice 3000 gives "30" and
                    // salePrice 2990 gives "29.9".
                    product.channel = formatPrice(packageJson.optInt("originalPrice"));
                    product.startTime = formatPrice(packageJson.optInt("salePrice"));
                    product.endTime = packageJson.optString("productPicUrl");
                    return product;
                }
            };
            // The packages are built by CollectionUtil.mapObjects with the transform above.
            group.rights = CollectionUtil.mapObjects(json.optJSONArray("packageList"), foreachTrans);
            jsonResult.data = group;
        }
    }

    // Prices come in cents; trailing zero decimals are dropped
    private String formatPrice(int price) {
        // 1900 returns "19". For 1990, price / 10 is integer division before widening, so d is 199
        // and 199 * 0.1 prints as "19.9". 1999 takes the last branch and prints "19.99", and 0
        // gives "0".
        if (price % 100 == 0) {
            return String.valueOf(price / 100);
        }
        if (price % 10 == 0) {
            double d = price / 10;
            return String.format("%.1f", d * 0.1);
        } else {
            double v = price;
            return String.format("%.2f", v * 0.01);
        }
    }
}
