/*
 * Creates an IAdOperation by loading the named class from the "advertise" plugin through PluginApi
 * and calling its constructor with a Context.
 */
package com.lib.ad.util;

import android.content.Context;

import com.renleria.loader.PluginApi;
import com.lib.ad.adInterface.IAdOperation;

import java.lang.reflect.Constructor;

public class ReflectUtil {

    public static IAdOperation getAdOperationInstance(String cls, Context context) {
        IAdOperation operation = null;
        try {

            java.lang.Class<?> myEnumClass = PluginApi.loadClass("advertise", cls);
            // Only a public constructor taking exactly one Context is found here.
            Constructor<?> constructor = myEnumClass.getConstructor(new Class[]{Context.class});
            operation = (IAdOperation) constructor.newInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return operation;
    }
}
