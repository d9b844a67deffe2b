/*
 * Starts DomainService with an intent that carries the given class under the "serverparams" extra;
 * putExtra accepts it because Class is serializable.
 */
package com.dradavex.server;

import android.content.Context;
import android.content.Intent;

import com.dradavex.domainservice.DomainService;

/**
 * Description 1.参数启动服务
 */
public class DradaVexServer {

    //初始化service
    public static void init(Context context,Class spClass){
        Intent intent = new Intent(context,DomainService.class);
        intent.putExtra("serverparams",spClass);
        context.startService(intent);
    }

}
