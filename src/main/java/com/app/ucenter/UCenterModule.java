package com.app.ucenter;

import android.net.Uri;

import com.lib.core.module.BaseModule;

/**
 * A BaseModule with no name, id 0, and always disabled. Its setters ignore their arguments, so the
 * getters never change.
 */
public class UCenterModule extends BaseModule {
    @Override
    public void cacheData(Uri arg) {
        super.cacheData(arg);
    }

    /**
     * 获取模块名
     *
     * @return 模块名字符串
     */
    @Override
    public String getModuleName() {
        return null;
    }

    /**
     * 设置模块名
     *
     * @param moduleName 模块名
     */
    @Override
    public void setModuleName(String moduleName) {

    }

    /**
     * 获取模块Id
     *
     * @return 模块ID
     */
    @Override
    public int getModuleId() {
        return 0;
    }

    /**
     * 设置模块Id
     *
     * @param moduleId 模块id
     */
    @Override
    public void setModuleId(int moduleId) {

    }

    /**
     * 查询模块启用状态
     *
     * @return 模块是否启用
     */
    @Override
    public boolean isEnabled() {
        return false;
    }

    /**
     * 设置模块启用状态
     *
     * @param isEnabled 是否启用
     */
    @Override
    public void setEnabled(boolean isEnabled) {

    }
}
