/*
 * Base class for plugin resource providers. A subclass maps each resource id to a path relative to
 * the plugin directory given to setPluginFile. Any lookup a subclass does not override throws a
 * RuntimeException naming the id. Drawables and raw resources are read by opening pluginPath +
 * separator + relative path as a FileInputStream. Decoded drawables are cached in ResManager by
 * id. init stores the Context and Resources for subclasses to use.
 */
package com.plugin.res;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 插件的基类，需要插件中的类继承这个方法
 */
public abstract class PluginRes implements IRes {

    /**
     * Values returned by detectRootType for the kind of parent a layout is being inflated into.
     */
    protected static final int TYPE_ABSOLUTE = 1;
    protected static final int TYPE_RELATIVE = 2;
    protected static final int TYPE_FRAME    = 3;
    protected static final int TYPE_LINEAR   = 4;
    protected static final int TYPE_OTHER    = 5;

    protected Resources resources;
    protected Context   context;

    /**
     * Stays null until setPluginFile receives a non-empty path.
     */
    private String pluginPath;

    /**
     * 设置插件目录
     *
     * @param path 插件资源文件目录
     */
    public void setPluginFile(String path) {
        // A null or empty path is ignored, and the previously set directory is kept.
        if (!TextUtils.isEmpty(path)) {
            pluginPath = path;
        }
    }

    @Override
    public String getResPath(Integer integer) {
        return pluginPath;
    }

    /**
     * 通过ID获取Drawable 资源的值
     *
     * @param resId Drawable 资源ID
     * @return Drawable 资源值，默认为相对路径
     */
    protected String getDrawablePath(int resId) {
        // Subclasses override this to return a path relative to the plugin directory. Without an
        // override, getDrawable throws instead of returning null.
        throw new RuntimeException("can not find drawable resource by value " + resId);
    }

    /**
     * 通过ID获取Raw资源的值
     *
     * @param resId Raw资源ID
     * @return Raw 资源值，默认为相对路径
     */
    protected String getRawPath(int resId) {
        // Subclasses override this so that openRawResource can resolve the id to a file.
        throw new RuntimeException("can not find raw resource by value " + resId);
    }


    /**
     * 通过ID获取颜色的ARGB值
     *
     * @param colorId 颜色ID
     * @return ARGB值
     */
    @Override
    public int getColor(int colorId) {
        throw new RuntimeException("can not find color resource by value " + colorId);
    }

    /**
     * 通过ID获取字符串的值
     *
     * @param stringId 字符串ID
     * @return 字符串的值
     */
    @Override
    public String getString(int stringId) {
        throw new RuntimeException("can not find string resource by value " + stringId);
    }

    /**
     * 通过ID获取View资源
     *
     * @param resId        布局的ID
     * @param root         需要添加子控件的父控件
     * @param attachToRoot 是否挂载在root的子节点
     * @return 资源View的对象
     */
    @Override
    public View inflate(int resId, ViewGroup root, boolean attachToRoot) {
        throw new RuntimeException("can not find layout resource by value " + resId);
    }

    /**
     * 通过ID 获取对应的Drawable对象
     *
     * @param drawableId Drawable对象的ID
     */
    @Override
    public Drawable getDrawable(int drawableId) {
        return getDrawable(drawableId, null);
    }

    @Override
    public Drawable getDrawable(int drawableId, Bitmap.Config config) {
        Drawable drawable = null;
        // Only a non-empty path leads to a decode. An empty path returns null and caches nothing.
        if (!TextUtils.isEmpty(getDrawablePath(drawableId))) {
            // decodeStream receives whatever openFile returns, which is null when the file could
            // not be opened.
            drawable = ResourceLoader.decodeStream(openFile(getDrawablePath(drawableId)), config);
            // ResManager skips caching a null drawable, so a failed decode leaves no entry.
            ResManager.getInstance().cacheDrawable(drawableId, drawable);
        }
        return drawable;
    }

    /**
     * Return a stream for reading raw bytes from a resource
     */
    @Override
    public InputStream openRawResource(int id) {
        // The id only selects the path; the file itself is read from the plugin directory.
        return openFile(getRawPath(id));
    }

    /**
     * 打开插件目录下的文件
     */
    @Override
    public InputStream openAssets(Integer id, String resourceName) {
        // The id is ignored, and resourceName is taken as relative to the plugin directory.
        return openFile(resourceName);
    }

    /**
     * 打开相对路径文件
     *
     * @param relativePath 相对路径
     * @return 文件流
     */
    private InputStream openFile(String relativePath) {
        InputStream inputStream = null;
        // For example, pluginPath "/data/p" and "img/a.png" give "/data/p/img/a.png" on Android.
        File file = new File(pluginPath + File.separator + relativePath);
        try {
            // A missing or unreadable file prints a stack trace and returns null.
            inputStream = new FileInputStream(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    /**
     * 判断 根布局的类型
     *
     * @param root 根布局
     * @return 不同的类型值
     */
    public int detectRootType(ViewGroup root) {

        int type;

        // None of the four layout classes extends another, so the branch order does not change the
        // result. A null root or any other ViewGroup gives TYPE_OTHER.
        if (root instanceof AbsoluteLayout) {
            type = TYPE_ABSOLUTE;
        } else if (root instanceof RelativeLayout) {
            type = TYPE_RELATIVE;
        } else if (root instanceof FrameLayout) {
            type = TYPE_FRAME;
        } else if (root instanceof LinearLayout) {
            type = TYPE_LINEAR;
        } else {
            type = TYPE_OTHER;
        }

        return type;
    }

    /**
     * Call this before subclass code that reads context or resources, since both fields are null
     * until then.
     */
    public void init(Context context, Resources resources) {
        this.context = context;
        this.resources = resources;
    }
}
