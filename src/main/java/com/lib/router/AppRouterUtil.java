/*
 * Turns a routing descriptor into a router Uri and dispatches it, either from a BasicRouterInfo or
 * from an external "key=value&..." string parsed into a RouterLinkInfo. routerTo first handles
 * app-launch links and offline, placeholder and unsupported cases. It then builds PageParams with
 * buildPageParams, serialises them with buildUri, offers the Uri to registered interrupters, and
 * finally hands it to the router manager or starts SingleActivity. A failure shows a toast or a
 * "not supported" dialog, but a descriptor flagged routerLauncherActivity is rerouted to link type
 * 98 instead. The static fields hold shared state: the interrupter list, extraReturnMode, and
 * launcherFirstOnCreate.
 */
package com.lib.router;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.app.tools.NetworkUtils;
import com.app.tools.app.AppManager;
import com.lib.common.R;
import com.lib.control.PageManager;
import com.lib.control.activity.SingleActivity;
import com.lib.core.AppInitializer;
import com.lib.data.table.CardInfo;
import com.lib.external.AppShareManager;
import com.lib.file.Md5Utils;
import com.lib.ota.OtaUpdateManager;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;
import com.lib.util.CommonUtil;
import com.lib.util.DataStore;
import com.lib.util.LicenseUtil;
import com.lib.view.widget.dialog.DialogWindow;
import com.lib.view.widget.toast.ToastWidget;
import com.plugin.res.ResManager;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppRouterUtil{
    private final static String TAG="AppRouterUtil";
    /**
     * Created lazily by addRouterInterrupter, so it stays null until the first add. routerTo walks
     * it in insertion order.
     */
    private static List<RouterInterrupter> routerInterrupters;
    /**
     * Starts at -1. routerToLauncher resets it to -1, and the external parsers set it from
     * "ReturnMode" or routerLinkInfo.returnMode. Other code reads it through getExtraReturnMode.
     */
    private static int extraReturnMode =-1;

    /**
     * Returns 0 when the route was handled, including when it was redirected to the launcher
     * route. Returns -1 when a toast or dialog reports failure. If neither an interrupter nor the
     * router manager accepts the Uri, it returns the manager's nonzero state after showing the
     * dialog.
     */
    public static int routerTo(Context context, BasicRouterInfo basicRouterInfo){

        // The descriptor is changed in place and handed back. setKeyStartMode accepts null and
        // returns it unchanged.
        basicRouterInfo = setKeyStartMode(basicRouterInfo);

        // Defaulting sid to linkValue means openOtherApp's outer catch normally returns false and
        // lets routing continue. It only shows "app not found" when both sid and linkValue are
        // empty.
        if (TextUtils.isEmpty(basicRouterInfo.sid)){
            basicRouterInfo.sid = basicRouterInfo.linkValue;
        }

        // Only link type 65 is handled here. A true result means an install, a view intent or a
        // launch intent was started, or a toast was shown.
        if (openOtherApp(context,basicRouterInfo)){
            return 0;
        }

        // Computed once. Every failure branch below chooses between a user message and a reroute
        // to the launcher route based on this value.
        boolean isNotLauncherRouter = isNotLauncherRouter(basicRouterInfo);
        // While offline, only link types 78 and 98, plus type 12 with linkValue "helpBooK", fall
        // through to normal routing. Everything else fails here or is redirected.
        if (!NetworkUtils.isNetworkAvailable(context)){
            if (basicRouterInfo==null){
                showToast(context, R.string.network_connection_unusual);
                return -1;
            }

            if (basicRouterInfo.linkType!=78&&basicRouterInfo.linkType!=98){//upgrade
                if (!(basicRouterInfo.linkType==12&& "helpBooK".equals(basicRouterInfo.linkValue))){//webPageHelp
                    if(isNotLauncherRouter){
                        showToast(context, R.string.network_connection_unusual);
                        return -1;
                    }else {
                        routerToLauncher(context,basicRouterInfo);
                        return 0;
                    }
                }
            }
        }

        // A null context or descriptor goes to the final else branch, which shows the dialog or
        // reroutes.
        if (context!=null&&basicRouterInfo!=null) {

            // A CardInfo marked isDefault carries no real target, so it is reported as empty
            // content instead of being routed.
            if((basicRouterInfo instanceof CardInfo)&&((CardInfo)basicRouterInfo).isDefault){
                if(isNotLauncherRouter){
                    showToast(context, R.string.content_empty_try_again);
                    return -1;
                }else {
                    routerToLauncher(context, basicRouterInfo);
                    return 0;
                }
            }else {
                if (basicRouterInfo.linkType == 28) {
                    if (isNotLauncherRouter){
                        showToast(context, R.string.current_content_not_support);
                        return -1;
                    }else {
                        routerToLauncher(context, basicRouterInfo);
                        return 0;
                    }
                }else {
                    // buildPageParams also writes to the descriptor: channelType, treeSite and sid
                    // or eid, and link type 7 becomes 84. Code that reads the descriptor
                    // afterwards sees these new values.
                    PageParams params = buildPageParams(basicRouterInfo);
                    Uri uri = buildUri(params);
                    // buildUri returns null when keyScope or pageValue is empty. For example, a
                    // negative link type with an empty linkValue produces neither. In the dialog
                    // case execution falls through to return -1.
                    if (uri == null) {
                        if (isNotLauncherRouter){
                            showRouterNotSupportDialog(context);
                        }else {
                            routerToLauncher(context,basicRouterInfo);
                            return 0;
                        }
                    } else {
                        ServiceManager.getLogService().publish(TAG,"routerTo uri=" + uri);
                        // Starts at -1 so that with no interrupters the default dispatch below
                        // always runs.
                        int state = -1;
                        if (!CollectionUtil.isEmpty(routerInterrupters)) {
                            // The first interrupter returning 0 claims the route and the rest are
                            // skipped. Any other value just passes control on, and only the last
                            // value is kept.
                            for(RouterInterrupter interrupter : routerInterrupters){
                                state = interrupter.routerTo(uri);
                                if (state==0){
                                    break;
                                }
                            }
                        }

                        if (state != 0) {
                            // The router manager is used only when the top page is a
                            // SingleActivity. Otherwise SingleActivity is started with the route
                            // in its "uri" extra.
                            if (PageManager.getInstance().getTopActivity()!=null&&PageManager.getInstance().getTopActivity() instanceof SingleActivity){
                                state = AppInitializer.getRouterManager().route(context, uri);
                            }else {
                                ServiceManager.getLogService().publish(TAG,"currentActivity not SingleActivity");
                                startActivity(context, SingleActivity.class.getName(), basicRouterInfo);
                                // Counted as success even though startActivity silently does
                                // nothing when it cannot build a Uri.
                                state = 0;
                            }
                        }

                        if (state != 0) {
                            if (isNotLauncherRouter){
                                showRouterNotSupportDialog(context);
                            }else {
                                routerToLauncher(context,basicRouterInfo);
                                return 0;
                            }
                        }

                        // Runs after a success and also after the not-supported dialog was shown
                        // for a rejected Uri.
                        LicenseUtil.scheduleCheck();
                        return state;
                    }
                }
            }
        }else {
            if (isNotLauncherRouter){
                showRouterNotSupportDialog(context);
            }else {
                routerToLauncher(context,basicRouterInfo);
                return 0;
            }
        }

        // Reached after the dialog for a null Uri, or for a null context or descriptor, when the
        // route is not flagged for the launcher.
        return -1;
    }

    /**
     * Launcher首次创建时，首页路由使用keyStart模式
     */
    private static BasicRouterInfo setKeyStartMode(BasicRouterInfo basicRouterInfo) {
        // Applies only to link type 98 and only while launcherFirstOnCreate is still true. It
        // replaces any operateMode the caller set, and buildPageParams later copies that mode into
        // the Uri.
        if (basicRouterInfo!=null&&basicRouterInfo.linkType==98&&launcherFirstOnCreate){
            basicRouterInfo.operateMode="keyStart";
        }
        return basicRouterInfo;
    }

    /**
     * 未标记routerLauncherActivity的路由
     */
    private static boolean isNotLauncherRouter(BasicRouterInfo basicRouterInfo){
        // A null descriptor counts as not flagged, so failures with null input always produce a
        // toast or dialog rather than a reroute.
        return basicRouterInfo==null||!basicRouterInfo.routerLauncherActivity;
    }

    /**
     * 路由启动LauncherActivity
     */
    private static void routerToLauncher(Context context,BasicRouterInfo basicRouterInfo){
        // The replacement descriptor is built without routerLauncherActivity. If the type 98 route
        // also fails, it shows the dialog instead of recursing here again. extraReturnMode and the
        // "open_screen_jump" memory flag are cleared before rerouting.
        if (basicRouterInfo!=null&&basicRouterInfo.routerLauncherActivity){
            setExtraReturnMode(-1);
            DataStore.putMemory("open_screen_jump", false);
            ServiceManager.getLogService().publish(TAG, "routerToLauncher");
            routerTo(context,new BasicRouterInfo.BasicRouterInfoBuilder().setLinkType(98).build());
        }
    }

    /**
     * 外部应用的处理
     */
    private static boolean openOtherApp(Context context, BasicRouterInfo basicRouterInfo){
        // Returns true when this link was fully handled (started or reported to the user) and
        // false to let routerTo continue with normal routing.
        if(basicRouterInfo.linkType != 65){
            return false;
        }
        try {
            // checkInstallApk returns true only when it started installing a verified cached APK.
            // An already-installed package or a missing or mismatching cache goes on to the launch
            // attempts.
            if (checkInstallApk(basicRouterInfo.packageName, basicRouterInfo.packageVersion, basicRouterInfo.packageMd5)){
                return true;
            }
            try {
                // Uri.parse throws on a null jumpParameter, and startActivity throws
                // ActivityNotFoundException when nothing handles the Uri. Both cases drop into the
                // launch-intent fallback.
                Uri uri = Uri.parse(basicRouterInfo.jumpParameter);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                showToast(context,R.string.enter_other_app);
                context.getApplicationContext().startActivity(intent);
                AppShareManager.getInstance().autoCheck = true;
                return true;
            } catch (Exception e) {
                // getLaunchIntentForPackage returns null for a package without a launcher entry.
                // The setFlags call then throws, and the outer catch decides the result. For one
                // specific package name, the intent is turned into a channel-play action that
                // carries jumpParameter as its channel code.
                Intent intent = context.getApplicationContext().getPackageManager().getLaunchIntentForPackage(basicRouterInfo.packageName);
                if ("com.eagle.live".equals(basicRouterInfo.packageName)) {
                    intent.setAction("com.eagleapp.live.PlayChannel");
                    intent.putExtra("channelCode", basicRouterInfo.jumpParameter);
                    intent.putExtra("actionFrom", "exampleapp");
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                showToast(context,R.string.enter_other_app);
                context.getApplicationContext().startActivity(intent);
                AppShareManager.getInstance().autoCheck = true;
                return true;
            }
        }catch (Exception e){
            // A nonempty sid makes routerTo go on with normal URI routing. With an empty sid
            // nothing else can be tried, so a toast is shown and the link counts as handled.
            if (!TextUtils.isEmpty(basicRouterInfo.sid)){
                return false;
            }else {
                showToast(context,R.string.app_not_found);
                return true;
            }
        }
    }

    /**
     * 检测APK是否安装，未安装时若本地缓存包校验通过则拉起安装
     */
    public static boolean checkInstallApk(String packageName, int packageVersion, String md5) {
        PackageManager pm = CommonUtil.getAppContext().getPackageManager();
        List<ApplicationInfo> installApps = pm.getInstalledApplications(0);
        for (ApplicationInfo installApp : installApps) {
            if (packageName.equals(installApp.packageName)) {
                return false;
            }
        }
        String pkgPath = packageName + "-" +packageVersion+ ".apk";
        File cacheApk = new File(AppManager.getInstance().context.getFilesDir()+File.separator+"rec"+File.separator+pkgPath);
        ServiceManager.getLogService().publish("checkInstallApk", cacheApk.getAbsolutePath());
        if(cacheApk != null && cacheApk.exists()){
            try {
                String tempMd5 = Md5Utils.md5File(cacheApk);
                if(tempMd5.equalsIgnoreCase(md5)){
                    //自动拉起安装
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.parse("file://" + cacheApk.toString()), "application/vnd.android.package-archive");
                    CommonUtil.getAppContext().startActivity(intent);
                    AppShareManager.getInstance().autoCheck = true;
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * check whether the apk installed
     * @param pkg pkg name
     * @return true installed
     */
    public static boolean checkApkInstalled(String pkg){
        PackageManager pm = CommonUtil.getAppContext().getPackageManager();
        List<ApplicationInfo> installApps = pm.getInstalledApplications(0);
        for(ApplicationInfo installApp : installApps){
            if(pkg.equals(installApp.packageName)){
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the package's versionCode. It returns 0 for an empty name and for any lookup
     * failure, such as a package that is not installed, so 0 cannot be told apart from "missing".
     */
    public static int getApkVersion(String pkg){
        if (!TextUtils.isEmpty(pkg)) {
            try {
                return CommonUtil.getAppContext().getPackageManager().getPackageInfo(pkg, 0).versionCode;
            } catch (Exception e) {
                ServiceManager.getLogService().publish(TAG, "getAppPackageInfo Exception!");
                return 0;
            }
        }
        return 0;
    }

    /**
     * 添加路由拦截器，返回0则路由成功了，不用走默认逻辑
     */
    public static void addRouterInterrupter(RouterInterrupter interrupter){
        if (routerInterrupters==null){
            routerInterrupters=new ArrayList<>();
        }
        if (interrupter!=null&&!routerInterrupters.contains(interrupter)){
            routerInterrupters.add(interrupter);
        }
    }

    /**
     * Shows the dialog with no listener and without upgradeFinish.
     */
    public static void showRouterNotSupportDialog(final Context context){
        showRouterNotSupportDialog(context,null);
    }
    /**
     * Same as the three-argument form with upgradeFinish false.
     */
    public static void showRouterNotSupportDialog(final Context context,final DialogClickListener dialogClickListener){
        showRouterNotSupportDialog(context,false,dialogClickListener);
    }
    /**
     * A non-Activity context is replaced by PageManager's top activity before the cast to
     * Activity. A null context shows nothing. When OtaUpdateManager reports a new version, the
     * dialog adds an update button. Otherwise it offers only a back button.
     */
    public static void showRouterNotSupportDialog(final Context context,final boolean upgradeFinish,final DialogClickListener dialogClickListener){
        if (context!=null){

            Context oContext=context;
            if (!(context instanceof Activity)){
                oContext = PageManager.getInstance().getTopActivity();
            }

            if (OtaUpdateManager.getInstance().hasNewVersion()){
                // Back sits on the positive button and update on the negative one, and
                // DialogClickListener.back and click map to them in that order.
                new DialogWindow.DialogBuilder((Activity) oContext)
                        .setTitle(ResManager.getInstance().getString(R.string.title_router_open_fail))
                        .setMessage(ResManager.getInstance().getString(R.string.current_version_not_supported_update))
                        .setPositiveButton(ResManager.getInstance().getString(R.string.dialog_back_btn), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (dialog!=null){
                                    dialog.dismiss();
                                }
                                if (dialogClickListener!=null){
                                    dialogClickListener.back();
                                }
                            }
                        })
                        .setNegativeButton(ResManager.getInstance().getString(R.string.dialog_update_btn), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (dialog!=null){
                                    dialog.dismiss();
                                }
                                if (dialogClickListener!=null){
                                    dialogClickListener.click();
                                }
                                // The update route is link type 78 with linkValue "upgrade", which
                                // routerTo lets through even while offline. With upgradeFinish it
                                // uses operateMode "keyFinishAndStart" instead of the default
                                // "keyStart".
                                BasicRouterInfo.BasicRouterInfoBuilder builder = new BasicRouterInfo.BasicRouterInfoBuilder();
                                builder.setLinkType(78);
                                builder.setLinkValue("upgrade");
                                if (upgradeFinish){
                                    builder.setOperateMode("keyFinishAndStart");
                                }
                                // Routes from the current top activity rather than the context the
                                // dialog was built with.
                                routerTo(PageManager.getInstance().getTopActivity(),builder.build());
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if (dialogClickListener!=null){
                                    dialogClickListener.cancle();
                                }
                            }
                        })
                        .show();
            }else {
                // No update is available, so only a neutral back button is shown, with the same
                // title and message.
                new DialogWindow.DialogBuilder((Activity) oContext)
                        .setTitle(ResManager.getInstance().getString(R.string.title_router_open_fail))
                        .setMessage(ResManager.getInstance().getString(R.string.current_version_not_supported_update))
                        .setNeutralButton(ResManager.getInstance().getString(R.string.dialog_back_btn), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (dialog!=null){
                                    dialog.dismiss();
                                }
                                if (dialogClickListener!=null){
                                    dialogClickListener.back();
                                }
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if (dialogClickListener!=null){
                                    dialogClickListener.cancle();
                                }
                            }
                        }).show();
            }

        }
    }

    /**
     * back fires on the back button, click fires on the update button before the upgrade route
     * starts, and cancle fires when the dialog is cancelled.
     */
    public static interface DialogClickListener{
        void back();
        void click();
        void cancle();
    }

    /**
     * Like the dialog, it needs an Activity, so a non-Activity context is swapped for the top
     * activity. A null context shows nothing.
     */
    private static void showToast(Context context,int resId){
        if (context!=null){

            Activity oContext;
            if (!(context instanceof Activity)){
                 oContext = (Activity)PageManager.getInstance().getTopActivity();
            }else {
                 oContext = (Activity)context;
            }
            ToastWidget.makeText(oContext, resId, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the route Uri exactly as routerTo does and passes it in the "uri" extra to the
     * activity named by class name. It does nothing when the Uri cannot be built, and schedules
     * the license check only after a launch.
     */
    public static void startActivity(Context context,String activity, BasicRouterInfo basicRouterInfo) {
        PageParams params = buildPageParams(basicRouterInfo);
        Uri uri = buildUri(params);
        if (uri != null) {
            Intent i = new Intent();
            i.putExtra("uri", uri);
            i.setClassName(context,
                    activity);
            context.startActivity(i);
            LicenseUtil.scheduleCheck();
        }
    }

    /**
     * Parses with splitKey "sid", so the sid value is taken whole even when it contains '='. For
     * example, "page=detail&sid=a=b" gives page "detail" and sid "a=b".
     */
    public static int externalRouterTo(Context context, String routerStr,boolean flag){
        RouterLinkInfo externalRouterInfo = parseExternalRouterInfo(routerStr, "sid");

         return  externalRouterTo(context,externalRouterInfo,flag);
    }

    /**
     * Converts the parsed link into a BasicRouterInfo flagged routerLauncherActivity, so any later
     * routing failure falls back to the launcher route instead of a dialog. A null link shows the
     * dialog and returns -1, and a null context returns -1 without any UI.
     */
    public static int externalRouterTo(Context context, RouterLinkInfo routerLinkInfo,boolean flag){

        if(context != null){
            if(routerLinkInfo == null){
                showRouterNotSupportDialog(context);
            }else {
                String page = routerLinkInfo.page;
                BasicRouterInfo basicRouterInfo = new BasicRouterInfo();
                // Link type 96 is always treated as a detail page, overriding any page value in
                // the payload.
                if (96==routerLinkInfo.linkType){
                    //电影集数跳转
                    page = routerLinkInfo.page = "detail";
                }
                if (!TextUtils.isEmpty(page)) {
                    if ("list".equals(page)) {
                        basicRouterInfo.linkType = 17;
                        // With contentType "movie" and a null siteCode this gives
                        // "treeSite:site_movie&contentType:movie&siteCode:". buildPageParams later
                        // splits that back into channelType and treeSite.
                        String treeSite = String.format("site_%s", routerLinkInfo.contentType);
                        String siteCode = routerLinkInfo.siteCode;
                        // The literal text "null" from an external payload is treated the same as
                        // a missing siteCode.
                        if (siteCode == null || "null".equalsIgnoreCase(siteCode)) {
                            siteCode = "";
                        }
                        basicRouterInfo.linkValue = String.format("treeSite:%s&contentType:%s&siteCode:%s", treeSite, routerLinkInfo.contentType, siteCode);
                        ServiceManager.getLogService().publish(TAG, "list page basicRouterInfo.linkValue:" + basicRouterInfo.linkValue);
                        basicRouterInfo.title = routerLinkInfo.title;
                    } else if ("home".equals(page)){
                        basicRouterInfo.linkType = 98;
                    } else if ("detail".equals(page)) {
                        basicRouterInfo.linkValue = routerLinkInfo.sid;
                        basicRouterInfo.linkType = 1;
                    } else if ("webPage".equals(page)) {
                        basicRouterInfo.linkType = 12;
                        basicRouterInfo.linkValue = routerLinkInfo.sid;
                    } else if ("subject".equals(page)) {
                        basicRouterInfo.linkType = 4;
                        basicRouterInfo.linkValue = routerLinkInfo.keyword;
                    }
                } else {
                    // Without a page name, the raw link type and returnMode are taken from the
                    // payload, and extraReturnMode is set right away.
                    basicRouterInfo.linkType = routerLinkInfo.linkType;
                    setExtraReturnMode(routerLinkInfo.returnMode);
                    basicRouterInfo.linkValue = routerLinkInfo.sid;
                }
                // 0 is what remains for an unknown page name or a missing link type. -1000 is
                // negative, so buildPageParams adds no routerPageType for it.
                if (basicRouterInfo.linkType == 0) {
                    basicRouterInfo.linkType = -1000;
                }

                basicRouterInfo.sid = routerLinkInfo.sid;
                basicRouterInfo.eid = routerLinkInfo.eid;
                basicRouterInfo.vid = routerLinkInfo.vid;
                basicRouterInfo.contentType = routerLinkInfo.contentType;
                basicRouterInfo.keyword = routerLinkInfo.keyword;
                basicRouterInfo.routerLauncherActivity=true;
                basicRouterInfo.siteCode = routerLinkInfo.siteCode;

                return routerTo(context, basicRouterInfo);
            }
        }

        return -1;
    }

    /**
     * Fills PageParams in three steps. It derives channelType and treeSite from linkValue, maps
     * the link type into the routerPageType scope, then adds a routerPageValue built from
     * channelType and treeSite. For a detail link with linkValue "abc" and nothing else set,
     * keyScope becomes "routerPageType:routerPageValue" and pageValue becomes
     * "routerPageType=1&routerPageValue=".
     */
    private static PageParams buildPageParams(BasicRouterInfo basicRouterInfo) {

        PageParams params = new PageParams();

        // A bare value such as "site_movie" with no ':' becomes treeSite "site_movie" and
        // channelType "movie". Anything else is parsed as "key:value&..." pairs.
        if (basicRouterInfo.linkType == 17 && !TextUtils.isEmpty(basicRouterInfo.linkValue) && basicRouterInfo.linkValue.contains("site_") && !basicRouterInfo.linkValue.contains(":")) {
            basicRouterInfo.treeSite = basicRouterInfo.linkValue;
            basicRouterInfo.channelType = basicRouterInfo.linkValue.replace("site_", "");
        } else {
            try {
                // Parse errors are swallowed and leave channelType, treeSite and siteCode
                // unchanged. An unpaired value like "abc" yields an empty map, so they also stay
                // unchanged.
                HashMap<String, String> contentPairs = parseParams(basicRouterInfo.linkValue, ":",null);

                if (contentPairs.size() > 0) {
                    basicRouterInfo.channelType = contentPairs.get("contentType");
                    basicRouterInfo.treeSite = contentPairs.get("treeSite");
                    basicRouterInfo.siteCode=contentPairs.get("siteCode");
                }
            } catch (Exception e) {
            }
        }

        // The original linkValue only decides whether a routerPageValue pair is added. The value
        // itself is rebuilt from channelType and treeSite, so a plain id like a detail sid does
        // not appear in it.
        String pageLinkValue = basicRouterInfo.linkValue;

        StringBuilder pageKeyBuilder = new StringBuilder();
        StringBuilder pageScopeBuilder = new StringBuilder();
        int linkType = 0;
        // A negative link type, such as the -1000 set by externalRouterTo, contributes no
        // routerPageType key or scope.
        if (basicRouterInfo.linkType >= 0) {
            pageKeyBuilder.append("routerPageType");
            linkType = basicRouterInfo.linkType;
            // 这里会对跳转类型进行一个映射
            if (basicRouterInfo.linkType == 7) {
                basicRouterInfo.linkType = 84;
                linkType = basicRouterInfo.linkType;
            } else if (basicRouterInfo.linkType == 65) {
                linkType = 64;
            } else if (basicRouterInfo.linkType == 95) {
                linkType=100033;
                basicRouterInfo.vid = basicRouterInfo.linkValue;
                if (!TextUtils.isEmpty(basicRouterInfo.vid) && TextUtils.isEmpty(basicRouterInfo.playDataInfo)) {
                    PlayData2.PlayDataBuilder playDataBuilder = new PlayData2.PlayDataBuilder();
                    playDataBuilder.setVid(basicRouterInfo.vid);
                    basicRouterInfo.playDataInfo = PlayData2.PlayDataFormatter.toQueryString(playDataBuilder.build());
                }
            } else if (basicRouterInfo.linkType == 96) {
                basicRouterInfo.sid=basicRouterInfo.parentSid;
                basicRouterInfo.eid=basicRouterInfo.linkValue;
            } else if(basicRouterInfo.linkType == 1){
                basicRouterInfo.sid=basicRouterInfo.linkValue;
            }

            // A positive itemType replaces the link-type scope: 2 gives 80 and 6 gives 100036. Any
            // other positive itemType appends no routerPageType pair.
            if (basicRouterInfo.itemType > 0) {
                switch (basicRouterInfo.itemType) {
                    case 2:
                        pageScopeBuilder.append("routerPageType").append("=").append(80);
                        break;
                    case 6:
                        pageScopeBuilder.append("routerPageType").append("=").append(100036);
                        break;
                }
            } else {
                pageScopeBuilder.append("routerPageType").append("=").append(linkType);
            }
        }
        if (!TextUtils.isEmpty(pageLinkValue)) {
            ServiceManager.getLogService().publish(TAG,"pageLinkValue=" + pageLinkValue);
            pageLinkValue = buildPageLinkValue(basicRouterInfo);
            ServiceManager.getLogService().publish(TAG,"after pageLinkValue=" + pageLinkValue);
            // Removes '=', ':', '&' and the full-width colon so the value cannot split into extra
            // query pairs. For example, "channelType:movietreeSite:site_movie" becomes
            // "channelTypemovietreeSitesite_movie".
            Matcher m= Pattern.compile("[=:&：]").matcher(pageLinkValue);
            pageLinkValue=m.replaceAll("").trim();

            if (!TextUtils.isEmpty(pageScopeBuilder.toString())) {
                pageKeyBuilder.append(":").append("routerPageValue");
                pageScopeBuilder.append("&").append("routerPageValue").append("=").append(pageLinkValue);
            } else {
                pageKeyBuilder.append("routerPageValue");
                pageScopeBuilder.append("routerPageValue").append("=").append(pageLinkValue);
            }

            ServiceManager.getLogService().publish(TAG,"pattern pageLinkValue=" + pageLinkValue);
        }

        params.keyScope = pageKeyBuilder.toString();
        params.pageValue = pageScopeBuilder.toString();
        // When no operateMode is set, the PageParams default "keyStart" is kept.
        if (!TextUtils.isEmpty(basicRouterInfo.operateMode)) {
            params.operateMode = basicRouterInfo.operateMode;
        }
        // Only link type 65 passes the mapped scope value (64) into the extra params.
        if(basicRouterInfo.linkType == 65){
            params.extraParams = basicRouterInfo.conversionToParams(linkType);
        }else{
            params.extraParams = basicRouterInfo.conversionToParams();
        }
        return params;
    }

    /**
     * Prefers the Uri of the top page record and falls back to the Uri kept in memory storage. It
     * may return null when neither exists.
     */
    public static Uri getCurrPageRouteUri(){
        Uri uri = null;
        if(PageManager.getInstance().getTopRecord()!=null)
            uri = PageManager.getInstance().getTopRecord().getUri();
        if(uri==null)
            uri = (Uri)AppInitializer.getStorageManager().getMemoryData("com.renleria.loader.adapter.KEY_ROUTER_URI");

        return uri;
    }

    /**
     * URL-decodes first and then parses "key:value&..." pairs, so "a%3A1%26b%3A2" gives {a=1,
     * b=2}. Null or empty input returns an empty map.
     */
    public static HashMap<String, String> speAttributeConveToMap(String speOriginalPras) {
        HashMap<String, String> speMap = new HashMap<String, String>();
        if (!TextUtils.isEmpty(speOriginalPras)) {
            speMap= parseParams(URLDecoder.decode(speOriginalPras), ":",null);
        }
        return speMap;
    }

    /**
     * Reads "key=value&..." pairs. channelName takes priority over title, and a non-numeric
     * linkType is logged and leaves the field's default. A valid "ReturnMode" sets extraReturnMode
     * during parsing. A non-numeric one keeps the previous value even though the log line reports
     * -1.
     */
    public static RouterLinkInfo parseExternalRouterInfo(String payload,String splitKey) {
        HashMap<String, String> params = parseParams(payload, "=",splitKey);
        RouterLinkInfo externalRouterInfo = new RouterLinkInfo();
        String channelName = params.get("channelName");
        externalRouterInfo.page = params.get("page");
        externalRouterInfo.keyword = params.get("keyword");
        externalRouterInfo.eid = params.get("eid");
        externalRouterInfo.vid = params.get("vid");
        String linkType=params.get("linkType");
        if(!TextUtils.isEmpty(linkType)){
            try {
                externalRouterInfo.linkType=Integer.valueOf(linkType);
            }catch (Exception e){
                ServiceManager.getLogService().develop(TAG, "parseExternalRouterInfo error:" + e);
            }
        }
        externalRouterInfo.contentType = params.get("contentType");
        if (!TextUtils.isEmpty(channelName)) {
            externalRouterInfo.title = channelName;
        } else {
            externalRouterInfo.title = params.get("title");
        }
        externalRouterInfo.sid = params.get("sid");
        externalRouterInfo.siteCode = params.get("siteCode");
        String ReturnMode=params.get("ReturnMode");
        if(!TextUtils.isEmpty(ReturnMode)){
            int mode=-1;
            try {
                mode = Integer.parseInt(ReturnMode);
                setExtraReturnMode(mode);
            }catch (NumberFormatException e){
                ServiceManager.getLogService().develop(TAG, "parseExternalRouterInfo ReturnMode error:" + e);
            }
            ServiceManager.getLogService().develop(TAG, "parseExternalRouterInfo setExtraReturnMode:" + mode);
        }

        return externalRouterInfo;
    }

    private static HashMap<String, String> parseParams(String payload,String splitStr,String splitKey) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(payload)) {
            if (!TextUtils.isEmpty(payload)) {
                String[] payloads = payload.split("&");
                int length = payloads.length;
                for (int i = 0; i < length; i++) {
                    if (!TextUtils.isEmpty(payloads[i])) {
                        if (!TextUtils.isEmpty(splitKey)&&payloads[i].contains(splitKey+"=")) {
                            String temp[] = payloads[i].split(splitKey+"=");
                            if (temp != null && temp.length == 2) {
                                ServiceManager.getLogService().publish(TAG, "externalRouterTo sid value:"+temp[1]);
                                params.put(splitKey, temp[1]);
                            }
                        }else{
                            String temp[] = payloads[i].split(splitStr);
                            if (temp != null && temp.length == 2)
                                params.put(temp[0], temp[1]);

                            if (temp != null && temp.length == 3 && temp[1].contains("http")) {
                                params.put(temp[0], temp[1] + ":" + temp[2]);
                            }
                        }
                    }
                }
            }
        }
        return params;
    }

    /**
     * channelType comes first, then treeSite, with no separator between them. The result is empty
     * when both are empty.
     */
    private static String buildPageLinkValue(BasicRouterInfo basicRouterInfo) {
        StringBuilder pageLinkValueBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(basicRouterInfo.channelType)) {
            pageLinkValueBuilder.append("channelType").append(":").append(basicRouterInfo.channelType);
        }
        if (!TextUtils.isEmpty(basicRouterInfo.treeSite)) {
            pageLinkValueBuilder.append("treeSite").append(":").append(basicRouterInfo.treeSite);
        }
        return pageLinkValueBuilder.toString();
    }

    /**
     * Holds the pieces buildRouterUri needs. keyScope and pageValue must both end up nonempty or
     * no Uri is produced.
     */
    private static class PageParams {
        public String keyScope = "";
        public String pageValue = "";
        public String extraParams = "";
        public String operateMode = "keyStart";
    }

    private static Uri buildUri(PageParams params) {
        if (params == null) {
            return null;
        }
        return buildRouterUri(params.keyScope, params.pageValue, params.extraParams, params.operateMode);
    }


    /**
     * Produces "<router base>?keyScope=<keyScope>&<pageValue>[&<extraParams>]&operateMode=<mode>".
     * The values are appended as-is, so they must already be free of stray separators. For
     * example, keyScope "routerPageType:routerPageValue" and pageValue
     * "routerPageType=1&routerPageValue=" end with "&operateMode=keyStart".
     */
    private static Uri buildRouterUri(String keyScope, String pageValue, String extraParams, String operateMode) {
        if (TextUtils.isEmpty(keyScope) || TextUtils.isEmpty(pageValue)) {
            return null;
        }
        StringBuilder uriBuilder = new StringBuilder();
        uriBuilder.append("http://router.example?");
        uriBuilder.append("keyScope").append("=").append(keyScope).append("&").append(pageValue);
        if (!TextUtils.isEmpty(extraParams)) {
            uriBuilder.append("&").append(extraParams);
        }
        uriBuilder.append("&").append("operateMode").append("=").append(operateMode);
        return Uri.parse(uriBuilder.toString());
    }

    /**
     * 获取额外的返回模式
     */
    public static int getExtraReturnMode() {
        return extraReturnMode;
    }

    public static void setExtraReturnMode(int returnMode) {
        AppRouterUtil.extraReturnMode = returnMode;
    }

    private static boolean isSpecialCategory(String contentType) {
        boolean special = false;
        if (TextUtils.isEmpty(contentType)) {
            return false;
        } else {
            if (contentType.equals("movie") || contentType.equals("tv") || contentType.equals("zongyi") || contentType.equals("jilu") || contentType.equals("comic") || contentType.equals("kids")) {
                special = true;
            } else {
                special = false;
            }
        }
        return special;
    }

    /**
     * Starts true, so every link type 98 route gets operateMode "keyStart" until
     * setLauncherFirstOnCreate(false) is called.
     */
    private static boolean launcherFirstOnCreate=true;

    public static void setLauncherFirstOnCreate(boolean launcherFirstOnCreate) {
        AppRouterUtil.launcherFirstOnCreate = launcherFirstOnCreate;
    }

    /**
     * Returning 0 claims the Uri and stops routerTo's default dispatch. Any other value lets the
     * next interrupter, and then the router manager, try it.
     */
    public interface RouterInterrupter{
        int routerTo(Uri uri);
    }

}
