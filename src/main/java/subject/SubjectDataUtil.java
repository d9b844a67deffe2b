package subject;

import android.text.TextUtils;

import com.lib.data.model.GlobalModel;
import com.module.subject.cache.SubjectInfoCache;
import com.module.subject.cache.SubjectUtils;
import com.zalneren.define.DBDefine;

import java.util.ArrayList;
import java.util.List;

/**
 * Subject data lookups for the com.app.sub list pages. The work is done by the subject module's
 * cache and utilities; this class gives it the names those pages call.
 */
public class SubjectDataUtil {

    /**
     * The subject cached by the transfer page under "uuid:programId", or null.
     */
    public static GlobalModel.VideoDetail getVideoDetail(String uuid, String programId) {
        return SubjectInfoCache.getSubject(uuid, programId);
    }

    /**
     * True when the first group holds at least one item.
     */
    public static boolean hasListData(GlobalModel.VideoDetail model) {
        return SubjectUtils.hasSubjectItems(model);
    }

    /**
     * Resolves virtual programs to the program to play, in place and in the same order.
     */
    public static ArrayList<GlobalModel.NavigationInfo> filterItems(ArrayList<GlobalModel.NavigationInfo> items) {
        return SubjectUtils.fillVirtualItems(items);
    }

    /**
     * Index of the first item whose linkValue equals code (the second level code of the route),
     * 0 when none does.
     */
    public static int findPlayIndex(String code, List<GlobalModel.NavigationInfo> items) {
        if (!TextUtils.isEmpty(code) && items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (code.equals(items.get(i).linkValue)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * The collect record of a subject.
     */
    public static DBDefine.INFO_HISTORY createHistory(GlobalModel.VideoDetail model, boolean isSubjectAddFlag) {
        return SubjectUtils.toHistoryInfo(model, isSubjectAddFlag);
    }
}
