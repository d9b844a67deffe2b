/*
 * Collects the launcher's shared constants, grouping each family of int or String codes in its own
 * nested interface so callers refer to them by group name, such as TaskType or ActionType, and
 * adds an enum of the four presenter kinds. Interface fields are implicitly public static final,
 * so only the top-level launcherCode can change.
 */
package com.app.launcher.entity;

public class LauncherDefine {
    /**
     * Declared static but not final, so any code can reassign it and every reader then sees the
     * new value.
     */
    public static int launcherCode = 0x604;
    public static final String IMG_TAG = "launcherImg";


    public interface TaskType {
        //数据容错
        int DATAFAULTTOLERANCE = 0;
        int JOINDATA = 1;
        int TOHEAVYDATA = 2;
        //消费码数据
        int CONSUMPTIONDATA = 3;
        //序列化所有数据
        int SEIALALLDATA = 4;
        //移除数据
        int REMOVEDATA = 5;
    }

    public interface FeedbackType {
        //反馈
        int CONSUMPTIONCALL = 0;
        //反馈
        int DEADLWITHDATACALL = 1;
    }

    /**
     * The values do not form a contiguous range: 2 is unused and the codes run 0, 1, then 3 to 10.
     */
    public interface ActionType {
        //处理内容和大数据信息
        int CMSANDBIG = 0;
        //首页内容
        int CMSONLY = 1;
        int SETIAL = 3;
        int REMOVEBIGDATATEMPLATE = 4;
        int REMOVEINTERESTRECOMMEND = 5;
        //更新启动台播放记录
        int UPDATERECENTLYWATCHEDINFO = 6;
        int UPDATEACCCOUTINFO = 7;
        //更新启动台未读消息数
        int UPDATEUNREADMESSAGE = 8;
        int UPDATEOTAUPDATEINFO = 9;
        int SIMPLIFYMODE = 10;
    }

    public interface TABCODE {
        String MYACCOUNT = "myAccount";
        String GOODRECOMMEDATIONCODE = "lp_hot_key_words";
        String SHORTVIDEOCODE = "short_video";
    }

    public interface LongMessageType {
        String INTERESTBIGDATA = "tvb_ai_homePagePersonal_default";
        String PORTALRECOMMEND = "tvb_ai_portalRecommend_default";
        String CMSRECOMMEND = "tvb_cms_1_all_homepage";
        String THEMERECOMMEN = "tvb_ai_themeRecommend_default";
    }

    public interface SCENARIOTYPE {
        int APPSTART = 0;
        int REGIONALBLOCK = 1;
        int NETWORKCHANGE = 2;
        int LONGCONNECTIONNOTICE = 3;
        //cms轮播
        int CMSPOLLING = 4;
        //消费码数据处理完成
        int CONSUMPTIONFINISH = 5;
    }

    /**
     * Statuses start at 1, so 0 matches none of them.
     */
    public interface PresenterLifeCycle {
        int STATUS_ONRESUME = 1;
        int STATUS_ONSTOP = 2;
        int STATUS_ONUPDATE = 3;
        int STATUS_ONLEASE = 4;
    }
    public interface InterfaceDefine{
        String HOMERECOMMENDCMS = "homeRecommendCms";
        String INTERESTRECOMMEND = "interestrecommend";
    }

    /**
     * Ordinals follow declaration order, 0 to 3.
     */
    public enum PresenterType {
        LAUNCHERWIDGETPRESENTER, LAUNCHERSTUSBARPRESENTER, LAUNCHERMENUPRESENTER ,LAUNCHERTIPSPRESENTER

    }
}
