/*
 * Base for routable modules that turns a URI into an external intent, a start of an Activity in
 * this app, or a finish of the calling Activity, returning an error code where 0 means handled.
 * The URI's query string drives the choice: keyAction selects the external path, and otherwise
 * operateMode picks start or finish. The lifecycle hooks and cacheData are empty so subclasses
 * override only what they need. The six-argument openScreen returns 0 unless a router-center
 * module overrides it.
 */
package com.lib.core.module;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.TextUtils;

public abstract class BaseModule implements IModule {
    private static final String TAG = "BaseModule";

    public static final String KEY_OPERATE_MODE = "operateMode";
    public static final String KEY_ACTION = "keyAction";
    public static final String KEY_START = "keyStart";
    public static final String KEY_FINISH = "keyFinish";
    public static final String KEY_DATA = "Data";

    public static final String COMPONENT_NAME = "componentName";
    public static final String COMPONENT_CLASS = "componentClass";

    /**
     * Codes returned by ModuleManager.routeTo: 3 when no module entry or instance exists, 4 when
     * the entry is disabled on the module-center path.
     */
    public static final int ERROR_ROUTER_TARGET_MODULE_NOT_FOUND = 3;
    public static final int ERROR_ROUTER_TARGET_MODULE_UNENABLED = 4;

    /**
     * Router跳转, 由路由中心Module实现
     *
     * @param context 调用者
     */
    public int openScreen(Context context, Uri uri, int moduleId, String moduleName, String activityClass,
            boolean isPlugin) {
        return 0;
    }

    /**
     * openScreen 的简易版, 根据operateMode启动或关闭页面
     *
     * @param context       调用者
     * @param activityClass 要路由的Activity的全类名
     */
    public int openScreen(Uri uri, Context context, String activityClass) {
        int errorCode = 0;
        String mode = uri.getQueryParameter(KEY_OPERATE_MODE);

        // If an external intent was started, the mode is ignored and 0 is returned; otherwise the
        // mode decides.
        if (isRouterToThirdApp(context, uri)) {
            errorCode = 0;
        } else {
            if (TextUtils.isEmpty(mode)) {
                mode = "";
            }

            int nextFlag;
            switch (mode) {
                case KEY_START:
                    nextFlag = 0;
                    break;
                case KEY_FINISH:
                    nextFlag = 1;
                    break;
                default:
                    nextFlag = -1;
                    break;
            }

            switch (nextFlag) {
                case 0:
                    errorCode = startActivity(uri, context, activityClass);
                    break;
                case 1:
                    errorCode = finishActivity(context);
                    break;
                // A missing or unknown operateMode falls back to starting the Activity, the same
                // as keyStart; only keyFinish finishes.
                default:
                    errorCode = startActivity(uri, context, activityClass);
                    break;
            }
        }

        return errorCode;
    }

    /**
     * 1.判断是否跳转到第三方
     * 2.拿到intent 并 action
     * 3.拿到intent 并 putExtra
     * 4.拿到intent 并添加标志
     * 5.startActivity
     *
     * @return 是否已跳转到第三方
     */
    public boolean isRouterToThirdApp(Context context, Uri uri) {
        // Without keyAction the URI is never sent outward, so the caller falls back to operateMode
        // handling.
        String keyAction = uri.getQueryParameter(KEY_ACTION);
        if (TextUtils.isEmpty(keyAction)) {
            return false;
        }

        String componentName = uri.getQueryParameter(COMPONENT_NAME);
        String componentClass = "";
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(componentName)) {
            componentClass = uri.getQueryParameter(COMPONENT_CLASS);
        }
        String data = uri.getQueryParameter(KEY_DATA);
        // The explicit component is set only when both componentName and componentClass are
        // present; with just an action, the platform resolves the target.
        if (!TextUtils.isEmpty(componentName) && !TextUtils.isEmpty(componentClass)) {
            intent.setComponent(new ComponentName(componentName, componentClass));
        }
        if (!TextUtils.isEmpty(keyAction)) {
            intent.setAction(keyAction);
        }
        if (!TextUtils.isEmpty(data)) {
            // Any data string containing key_from_path also adds that extra with the value vod;
            // the full string always travels under Data.
            if (data.contains("key_from_path")) {
                intent.putExtra("key_from_path", "vod");
            }
            intent.putExtra("Data", data);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // If the intent resolves to a non-exported Activity of this same app, nothing is started
        // and false is returned, so openScreen starts activityClass instead.
        if (isPrivateActivity(context, intent)) {
            return false;
        }
        context.startActivity(intent);

        return true;
    }

    private boolean isPrivateActivity(Context context, Intent intent) {
        ActivityInfo info = intent.resolveActivityInfo(context.getPackageManager(), 0);
        return info != null && context.getPackageName().equals(info.packageName) && !info.exported;
    }

    /**
     * Runs the cacheData hook before building an explicit intent for activityClass in the caller's
     * package; always returns 0.
     */
    public int startActivity(Uri uri, Context context, String activityClass) {
        cacheData(uri);
        Intent intent = new Intent();
        intent.setClassName(context, activityClass);
        context.startActivity(intent);
        return 0;
    }

    /**
     * Casts the context to Activity, so this works only when the caller is an Activity.
     */
    public int finishActivity(Context context) {
        ((Activity) context).finish();
        return 0;
    }

    public void cacheData(Uri uri) {
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }
}
