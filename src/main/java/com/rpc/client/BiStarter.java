/*
 * Creates one RpcProvider and passes it both to BIInitializer.init with the context and config,
 * and to the BIAgent singleton.
 */
package com.rpc.client;

import android.content.Context;

import com.bi.client.BIAgent;
import com.bi.client.BIConfig;
import com.bi.client.provider.BIInitializer;

public final class BiStarter {

    public static void start(Context context , BIConfig config){

        RpcProvider provider = new RpcProvider();

        BIInitializer.init(context, config, provider);

        BIAgent.getInstance().setProvider(provider);
    }
}
