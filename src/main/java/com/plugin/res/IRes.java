package com.plugin.res;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import java.io.InputStream;

/**
 * 资源访问接口
 */
public interface IRes {

    /**
     * Directory that relative resource paths are resolved against. PluginRes ignores the argument,
     * DefaultRes returns null, and ResManager treats it as a package byte that it shifts into the
     * top eight bits.
     */
    String getResPath(Integer integer);

    /**
     * 加载布局文件
     *
     * @param resource 需要加载的ID
     * @param root     需要添加子控件的父控件
     * @param attach   是否挂载在root的子节点
     * @return 创建对应的控件树
     */
    View inflate(int resource, ViewGroup root, boolean attach);

    /**
     * 获取一个颜色的值
     *
     * @param id 资源ID
     * @return ARGB值
     */
    int getColor(int id);

    /**
     * 获取到一个带缓存的 Drawable
     *
     * @param id Drawable资源ID
     * @return 对应的Drawable
     */
    Drawable getDrawable(int id);

    /**
     * 获取到一个带缓存的 Drawable
     *
     * @param id Drawable资源ID
     * @param config 格式
     *
     * @return 对应的Drawable
     */
    Drawable getDrawable(int id, Bitmap.Config config);

    /**
     * 获取到一个字符串资源
     *
     * @param id 字符串ID
     * @return 对应的字符串
     */
    String getString(int id);

    /**
     * Return a stream for reading raw bytes from a resource
     */
    InputStream openRawResource(int id);

    /**
     * Return a stream for reading an asset file
     */
    InputStream openAssets(Integer integer, String resourceName);
}
