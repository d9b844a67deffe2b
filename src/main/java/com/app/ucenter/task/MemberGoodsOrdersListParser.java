/*
 * Parses the member goods order list response, and the JSON status becomes the result code. Only
 * when that code is 200 is each element of the data array turned into a MemberGoodsOrder, and the
 * resulting collection is also saved in memory storage under a fixed key. Any exception during
 * parsing is logged and sets the code to -1.
 */
package com.app.ucenter.task;

import com.lib.am.task.parser.BaseParser;
import com.lib.am.util.AccountMemberLog;
import com.lib.core.AppInitializer;
import com.lib.data.model.member.MemberGoodsOrder;
import com.lib.service.ServiceManager;
import com.lib.trans.event.task.HttpTaskResult;
import com.lib.trans.event.task.JsonResult;
import com.lib.util.CollectionUtil;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberGoodsOrdersListParser extends BaseParser {

    @Override
    public String getParserName() {
        return "MemberGoodsOrdersListParser";
    }

    @Override
    protected JsonResult<?> parseResponse(HttpTaskResult taskResult) {
        JsonResult result = new JsonResult<>();

        try {
            JSONObject data = new JSONObject(taskResult.getMessage());
            result.code = data.optInt("status");
            // For any other status the data stays unset and nothing is saved to memory.
            if (200 == result.code) {
                CollectionUtil.IForeachTrans transValue = new CollectionUtil.IForeachTrans() {
                    @Override
                    public Object foreachTrans(Object var) {
                        return parseOrder((JSONObject) var);
                    }
                };

                JSONArray array = data.optJSONArray("data");
                result.data = CollectionUtil.mapObjects(array, transValue);

                AppInitializer.getStorageManager().saveMemoryData("KEY_MEMBER_GOODS_ORDERS_LIST", result.data);
            }
        } catch (Exception e) {
            AccountMemberLog.publishLog(tag, "parse member goods list error: " + e);
            result.code = -1;
        }

        return result;
    }

    /**
     * Missing fields fall back to the optXxx defaults: 0 for purchaseTime and price, and empty
     * strings for the text fields.
     */
    protected MemberGoodsOrder parseOrder(JSONObject object) {
        MemberGoodsOrder data = new MemberGoodsOrder();

        data.purchaseTime = object.optLong("purchaseTime");
        data.orderCode = object.optString("orderCode");
        data.orderTitle = object.optString("orderTitle");
        data.memberName = object.optString("memberName");
        data.memberCode = object.optString("memberCode");
        data.payMethodCode = object.optString("payMethodCode");
        data.payMethodName = object.optString("payMethodName");

        int tmpPrice = object.optInt("price");
        ServiceManager.getLogService().develop("MemberGoodsOrdersListParser", "tmpPrice : " + tmpPrice);
        // A formatting failure leaves the price empty instead of failing the whole list.
        try {
            data.price = formatPrice(tmpPrice);
        } catch (Exception e) {
            data.price = "";
        }

        data.payStatus = object.optString("payStatus");

        return data;
    }

    /**
     * Treats price as a count of hundredths: 1990 gives "19.9", 2000 gives "20" and 5 gives
     * "0.05". Division by 100 always terminates, so divide without a scale does not throw.
     * Negative values give an empty string.
     */
    private String formatPrice(int price) throws Exception {
        if (price >= 0) {
            BigDecimal dec1 = BigDecimal.valueOf(price);
            BigDecimal dec2 = new BigDecimal(100);
            return dec1.divide(dec2).toString();
        } else {
            return "";
        }
    }
}
