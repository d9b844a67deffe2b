/*
 * Lists the two plugin kinds, each tagged with the text name that getByName maps back to the
 * constant.
 */
package com.renleria.loader.modle;

/**
 * <p>插件类型</p>
 */

public enum PluginType {

    MODULE("module"),MODULE_HOST("moduleHost");

    String name;

    PluginType(String name) {
        this.name = name;
    }

    /**
     * An unknown name throws a RuntimeException, and a null name throws a NullPointerException
     * from the string switch.
     */
    public static PluginType getByName(String name) {
        switch (name) {
            case "module":
                return MODULE;
            case "moduleHost":
                return MODULE_HOST;
            default:
                throw new RuntimeException("the type "+name+" is not exit!!");
        }
    }

}
