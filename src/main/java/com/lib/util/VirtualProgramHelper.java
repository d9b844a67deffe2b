package com.lib.util;

import android.text.TextUtils;

import com.lib.data.model.GlobalModel;
import com.lib.data.table.EXVirtualCardInfo;
import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VirtualProgramHelper {

    public static void fillVirtualList(GlobalModel.ProgramInfo program, JSONObject info) {
        if (program == null || info == null) {
            return;
        }
        // The program changes only when the array is present and non-empty; otherwise virtualList
        // and the other fields keep their current values.
        JSONArray array = info.optJSONArray("virtualList");
        if (array != null && array.length() != 0) {
            List<GlobalModel.ProgramInfo> virtualList = parseVirtualList(array);
            program.virtualList = virtualList;
            // If parsing fails, virtualList is set to null and applyVirtualProgram leaves the
            // other fields unchanged.
            applyVirtualProgram(program);
        }
    }

    public static List<GlobalModel.ProgramInfo> parseVirtualList(JSONArray array) {
        try {
            if (array == null || array.length() == 0) {
                return null;
            }
            List<GlobalModel.ProgramInfo> result = new ArrayList<GlobalModel.ProgramInfo>();
            GlobalModel.ProgramInfo virtualProgram;
            JSONObject obj;
            int size = array.length();
            for (int i = 0; i < size; i++) {
                // Missing keys become empty strings through optString; an element that is not an
                // object leaves obj null, and the exception that follows drops the whole list.
                obj = array.optJSONObject(i);
                virtualProgram = new GlobalModel.ProgramInfo();
                virtualProgram.sid = obj.optString("sid");
                virtualProgram.copyrightCode = obj.optString("copyrightCode");
                // The priority is fixed at parse time from the current configuration, so a later
                // configuration change does not reorder entries already built.
                virtualProgram.copyrightPriority = getCopyrightPriority(virtualProgram.copyrightCode);
                virtualProgram.supplyType = obj.optString("supplyType");
                virtualProgram.markCode = obj.optString("markCode");
                virtualProgram.productCode = obj.optString("productCode");
                virtualProgram.contentType = obj.optString("contentType");
                virtualProgram.programInfo = obj.optString("programInfo");
                result.add(virtualProgram);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            ServiceManager.getLogService().publish(
                    "CardInfo",
                    "001-001-0002-CardInfo parseVirtualProgram error");
            return null;
        }
    }

    /**
     * A null list throws inside the try, and the method logs and returns null. This path also
     * copies packageName and jumpParameter, which the JSON path leaves unset.
     */
    public static List<GlobalModel.ProgramInfo> convertVirtualCards(List<EXVirtualCardInfo> list) {
        try {
            List<GlobalModel.ProgramInfo> result = new ArrayList<GlobalModel.ProgramInfo>();
            GlobalModel.ProgramInfo virtualProgram;
            int size = list.size();
            EXVirtualCardInfo info;
            for (int i = 0; i < size; i++) {
                info = list.get(i);
                virtualProgram = new GlobalModel.ProgramInfo();
                virtualProgram.sid = info.sid;
                virtualProgram.copyrightCode = info.copyrightCode;
                virtualProgram.copyrightPriority = getCopyrightPriority(virtualProgram.copyrightCode);
                virtualProgram.supplyType = info.supplyType;
                virtualProgram.markCode = info.markCode;
                virtualProgram.productCode = info.productCode;
                virtualProgram.contentType = info.contentType;
                virtualProgram.programInfo = info.programInfo;
                virtualProgram.packageName = info.packageName;
                virtualProgram.jumpParameter = info.jumpParameter;
                result.add(virtualProgram);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            ServiceManager.getLogService().publish(
                    "CardInfo",
                    "001-001-0002-CardInfo parseVirtualProgram error");
            return null;
        }
    }

    public static void applyVirtualProgram(GlobalModel.ProgramInfo program) {
        if (null == program) {
            return;
        }

        GlobalModel.ProgramInfo vProgram = selectBestProgram(program.virtualList);
        if (null == vProgram) {
            return;
        }

        // The old sid is kept so the link can be rewritten: each occurrence in linkValue is
        // replaced, so "play?sid=A1" with new sid B2 becomes "play?sid=B2".
        String oldSid = program.sid;
        program.sid = vProgram.sid;
        program.copyrightCode = vProgram.copyrightCode;
        program.supplyType = vProgram.supplyType;
        program.markCode = vProgram.markCode;
        program.contentType = vProgram.contentType;
        program.programInfo = vProgram.programInfo;
        // productCode, packageName and jumpParameter are not copied onto the parent, and linkType
        // is forced to 1.
        program.linkType = 1;

        if (!TextUtils.isEmpty(program.linkValue)) {
            program.linkValue = program.linkValue.replace(oldSid, program.sid);
        }
    }

    public static GlobalModel.ProgramInfo selectBestProgram(List<GlobalModel.ProgramInfo> list) {
        if (CollectionUtil.isEmpty(list)) {
            return null;
        }

        GlobalModel.ProgramInfo vProgram = null;

        Map<String, GlobalModel.ProgramInfo> pm = new HashMap<String, GlobalModel.ProgramInfo>();
        List<GlobalModel.ProgramInfo> freeList = new ArrayList<GlobalModel.ProgramInfo>();
        List<GlobalModel.ProgramInfo> nonFreeList = new ArrayList<GlobalModel.ProgramInfo>();
        for (GlobalModel.ProgramInfo p : list) {
            pm.put(p.copyrightCode, p);
            // The comparison ignores case, so "FREE" and "Free" count as free; any other value,
            // including null, goes to nonFreeList.
            if ("free".equalsIgnoreCase(p.supplyType)) {
                freeList.add(p);
            } else {
                nonFreeList.add(p);
            }
        }

        Comparator<GlobalModel.ProgramInfo> cmp = new Comparator<GlobalModel.ProgramInfo>() {
            @Override
            public int compare(GlobalModel.ProgramInfo lhs,
                               GlobalModel.ProgramInfo rhs) {
                return lhs.copyrightPriority
                        - rhs.copyrightPriority;
            }
        };

        Collections.sort(freeList, cmp);
        Collections.sort(nonFreeList, cmp);

        // When the member holds codes that appear in the list, the best of those wins, even over a
        // free variant with a smaller priority number.
        List<String> userCopyrightList = AccountMemberProxy.getInstance().getMemberCopyrightCodes();
        if (!CollectionUtil.isEmpty(userCopyrightList)) {
            List<GlobalModel.ProgramInfo> match = new ArrayList<GlobalModel.ProgramInfo>();
            for (String cp : userCopyrightList) {
                if (pm.containsKey(cp)) {
                    match.add(pm.get(cp));
                }
            }
            if (!CollectionUtil.isEmpty(match)) {
                Collections.sort(match, cmp);
                vProgram = match.get(0);
            }
        }
        // Without a member match, any free variant beats every non-free one, whatever their
        // priorities.
        if (null == vProgram) {
            if (!CollectionUtil.isEmpty(freeList)) {
                vProgram = freeList.get(0);
            } else if (!CollectionUtil.isEmpty(nonFreeList)) {
                vProgram = nonFreeList.get(0);
            }
        }

        if (null != vProgram) {
            ServiceManager.getLogService().develop("VirtualProgramHelper",
                    "userCopyrightList : " + userCopyrightList
                            + " ; final result : sid = " + vProgram.sid
                            + " , copyright = " + vProgram.copyrightCode);
        }

        return vProgram;
    }

    private static int getCopyrightPriority(String copyright) {
        Map<String, Integer> m = AppShareManager.getInstance().getCacheConfig().copyrightPriorities;
        Integer priority;
        if (null != m && !m.isEmpty()) {
            priority = m.get(copyright);
            if (priority != null) {
                return priority;
            }
        }
        // A code missing from the map, or a null or empty map, gets 100000, which places it after
        // any configured priority below that value.
        return 100000;
    }

}
