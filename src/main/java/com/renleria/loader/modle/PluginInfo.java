/*
 * Holds the descriptive and runtime state of one plugin: its package, APK path, entry class,
 * version, type, display data, flags, verification values, download data and the class loaders it
 * runs with. Instances are plain mutable data with public fields and no checks; either constructor
 * sets identity, version and verification fields, and the rest keep their defaults until assigned.
 */
package com.renleria.loader.modle;

/**
 * <p>插件信息</p>
 */

public class PluginInfo {

    final static String TAG = "PluginInfo";

    /**
     * 包名
     */
    public String packageName;
    /**
     * apk 存放路径
     */
    public String apkPath;
    /**
     * 入口类
     */
    public String entryClass = "";
    /**
     * 版本名称
     */
    public String versionName;
    /**
     * 版本代码
     */
    public int versionCode;
    /**
     * 优先级
     */
    public int priority;
    /**
     * 插件类型 : 模块还是宿主
     */
    public PluginType type;
    /**
     * 信息描述
     */
    public String description = "";

    /**
     * Defaults to an empty string, like description, entryClass and the verification fields, so
     * these are non-null unless a constructor argument is null.
     */
    public String iconPath = "";

    /**
     * Starts false; neither constructor sets it.
     */
    public boolean enabled = false;

    /**
     * 插件控制的类加载器
     */
    public ClassLoader pluginClassLoader;

    /**
     * Not set by the shorter constructor, so it stays null until assigned.
     */
    public ClassLoader hostClassLoader;

    public boolean isDebug = false;

    // 是否已安装
    public boolean isInstalled = false;

    /**
     * 是否在界面隐藏
     */
    public boolean isHidden = false;

    // 校验信息
    // 签名
    public String signature = "";
    // md5信息
    public String md5 = "";

    // 下载地址
    public String downloadUrl = "";

    // 下载的时间戳
    public long updateTime;

    public PluginInfo() {
    }

    /**
     * Leaves priority at 0, isDebug false and both class loaders null.
     */
    public PluginInfo(String packageName, String apkPath, String entryClass, PluginType type, int versionCode, String versionName,String signature,String md5,String downloadUrl) {
        this.packageName = packageName;
        this.apkPath = apkPath;
        this.entryClass = entryClass;
        this.type = type;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.signature = signature;
        this.md5 = md5;
        this.downloadUrl = downloadUrl;
    }

    /**
     * Sets the same fields as the shorter constructor, plus isDebug and priority.
     */
    public PluginInfo(String packageName, String apkPath, String entryClass, PluginType type, int versionCode, String versionName, boolean isDebug, int priority,String signature,String md5,String downloadUrl) {
        this.packageName = packageName;
        this.apkPath = apkPath;
        this.entryClass = entryClass;
        this.type = type;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.isDebug = isDebug;
        this.priority = priority;
        this.signature = signature;
        this.md5 = md5;
        this.downloadUrl = downloadUrl;
        this.pluginClassLoader = pluginClassLoader;
        this.hostClassLoader = hostClassLoader;
    }

}
