/*
 * Process-wide entry point that runs each route through an optional listener and a proxy around
 * the current router. One lock makes routes run one at a time. Without an explicit router, the
 * first route installs a HashRouter.
 */
package com.lib.core.router;

import android.content.Context;
import android.net.Uri;

import com.lib.core.config.ConfigManager;

public class RouterManager {
    private static final String TAG = "RouterManager";
    private static volatile RouterManager instance;

    RouterProxy proxy;
    AbstractRouter router;
    private RouterListener listener;

    private RouterManager() {
    }

    public static RouterManager getInstance() {
        if (instance == null) {
            synchronized (RouterManager.class) {
                if (instance == null) {
                    instance = new RouterManager();
                }
            }
        }
        return instance;
    }

    /**
     * 核心功能路由
     *
     * @return 路由结果
     */
    public synchronized int route(Context context, Uri uri) {
        int errorCode;

        if (listener != null) {
            errorCode = listener.routerBefore(uri);
            // A listener result of 0 stops routing and is returned as the result; routerAfter is
            // then not called.
            if (errorCode == 0) { // stop router
                return errorCode;
            }
        }
        if(router == null){
            initRouter(); //初始化以防没有
            proxy = new RouterProxy(router);
        }
        if (proxy == null) {
            proxy = new RouterProxy(router);
        }
        errorCode = proxy.routerTo(context, uri);

        // routerAfter runs whatever the route result was.
        if (listener != null) {
            listener.routerAfter(uri);
        }

        return errorCode;
    }


    public void setListener(RouterListener listener) {
        this.listener = listener;
    }

    public void setRouter(AbstractRouter router) {
        this.router = router;
        // Dropping the proxy makes the next route wrap the new router.
        this.proxy = null;
    }
    
    public void initRouter() {
        setRouter(new HashRouter());
        if(ConfigManager.getInstance().getConfig().routerConfig != null){ // 清空路由模块列表
            // Clears the module list walked by AbstractRouter.matchRoute; HashRouter reads the
            // page maps instead.
            ConfigManager.getInstance().getConfig().routerConfig.modules = null;
        }
    }
    
    public interface RouterListener {
        //注意⚠️：返回0则停止路由，否则继续执行路由
        <P> int routerBefore(P params);

        <P> void routerAfter(P params);
    }

}
