/*
 * Process-wide registry that routes a module id to a module. With the module center enabled in
 * config, every request goes to the single registered router module after its config entry is
 * checked. Otherwise modules are looked up in a local map, created reflectively from config on
 * first use, driven through onCreate, onStart and onResume, and asked to open the screen. The map
 * is a plain HashMap, and nothing here synchronizes access to it.
 */
package com.lib.core.module;

import android.content.Context;
import android.net.Uri;

import com.lib.core.config.AppConfig;
import com.lib.core.config.ConfigManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class ModuleManager {
    private static final String TAG = "ModuleManager";
    private static volatile ModuleManager instance;

    private Map<Integer, BaseModule> modules;
    BaseModule routerModule;

    private ModuleManager() {
        modules = new HashMap<>();
    }

    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to other
     * threads.
     */
    public static ModuleManager getInstance() {
        if (instance == null) {
            synchronized (ModuleManager.class) {
                if (instance == null) {
                    instance = new ModuleManager();
                }
            }
        }
        return instance;
    }

    /**
     * A null argument is ignored, so once set, the router module cannot be cleared through this
     * method.
     */
    public void setRouterModule(BaseModule routerModule) {
        if (routerModule != null) {
            this.routerModule = routerModule;
        }
    }

    /**
     * Each module gets onStop and then onDestroy before the map is emptied.
     */
    public void clearModules() {
        // destroyed moudles should stop, then release
        for (BaseModule module : modules.values()) {
            module.onStop();
            module.onDestroy();
        }
        modules.clear(); // clear
    }

    public int routeTo(int moduleId, Uri uri, Context context, String targetName) {
        int errorCode;
        AppConfig config = ConfigManager.getInstance().getConfig();
        if (!config.moduleConfig.useCenterModule) { // 没有使用MoudleCenter, 则单独启动某一个Module
            errorCode = openModule(moduleId, uri, context, targetName);
        } else { // 使用MoudleCenter, 此时需要检验是否已经注册过RouterModule
            if (routerModule == null) {
                throw new RuntimeException("please register the module center for router!!");
            }
            // 判断module是否enable, true继续, false goEnd
            AppConfig.ModuleConfig.ModuleEntry module = config.moduleConfig.modules.get(moduleId);
            if (module == null) {
                errorCode = BaseModule.ERROR_ROUTER_TARGET_MODULE_NOT_FOUND;
            } else if (module.isEnabled) {
                errorCode = routerModule.openScreen(context, uri, moduleId, module.name, targetName, module.isPlugin);
            } else { // goEnd
                errorCode = BaseModule.ERROR_ROUTER_TARGET_MODULE_UNENABLED;
            }
        }
        return errorCode;
    }

    private int openModule(int moduleId, Uri uri, Context context, String targetName) {
        BaseModule module;
        int errorCode;
        // A cached instance is reused without consulting config, so its enabled flag is not
        // rechecked.
        if (modules.get(moduleId) != null) {
            module = modules.get(moduleId);
        } else {
            try {
                AppConfig config = ConfigManager.getInstance().getConfig();
                AppConfig.ModuleConfig.ModuleEntry entition = config.moduleConfig.modules.get(moduleId);
                if (entition != null && entition.isEnabled) {
                    Class<?> clazz = Class.forName(entition.className);
                    // The class needs a no-argument constructor, and setAccessible lets a private
                    // one be used. Any caught reflective failure leaves module null and yields
                    // error 3.
                    Constructor<?> constructor = clazz.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    module = (BaseModule) constructor.newInstance();
                    module.setModuleId(entition.id);
                    module.setModuleName(entition.name);
                    module.setEnabled(entition.isEnabled);
                    // The instance is cached under the entry's own id.
                    modules.put(entition.id, module);
                } else {
                    module = null;
                }
            } catch (ClassNotFoundException e) {
                module = null;
                e.printStackTrace();
            } catch (InstantiationException e) {
                module = null;
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                module = null;
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                module = null;
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                module = null;
                e.printStackTrace();
            }
        }
        // onCreate, onStart and onResume run on every route, whether the module was cached or not,
        // before openScreen.
        if (module != null) {
            module.onCreate();
            module.onStart();
            module.onResume();
            errorCode = module.openScreen(uri, context, targetName);
        } else {
            // Both a missing and a disabled entry end here as 3; code 4 comes only from the center
            // path.
            errorCode = BaseModule.ERROR_ROUTER_TARGET_MODULE_NOT_FOUND;
        }

        return errorCode;
    }

    /**
     * 注册Module, 已存在则忽略
     */
    public void registerModule(int moduleId, BaseModule module) {
        if (modules.get(moduleId) == null) {
            modules.put(moduleId, module);
        }
    }

    /**
     * 取消注册Module
     */
    public void unregisterModule(int moduleId) {
        if (modules.get(moduleId) != null) {
            modules.remove(moduleId);
        }
    }

    public BaseModule getModule(int id) {
        return modules.get(id);
    }

}
