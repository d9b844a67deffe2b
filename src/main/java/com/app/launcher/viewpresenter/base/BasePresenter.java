/*
 * Supplies the defaults shared by launcher presenters. attach stores the root view and context,
 * onLoad records the configuration and marks the presenter loaded, and every lifecycle and model
 * callback is an empty hook for subclasses. PresenterManager drives these methods and replaces the
 * configuration through setConfigData when simplify mode changes.
 */
package com.app.launcher.viewpresenter.base;

import android.content.Context;
import android.view.View;

import com.app.launcher.entity.LauncherDefine;
import com.app.launcher.entity.LauncherTableInfos;
import com.app.launcher.entity.SlotInfo;
import com.lib.external.config.AppConfig;

/**
 * Launcher的Presenter作为View和Model的桥梁
 */
public abstract class BasePresenter<T> implements LauncherIPresenter, ModelCallback{
    private Context context;
    protected View view;
    private IFinishRefreshUI refreshListener;
    private AppConfig.DefinitionOption configData;
    private boolean loaded;
    private boolean hidden;

    /**
     * PresenterManager calls this right after constructing a presenter and before storing it;
     * getView and getContext return null until then.
     */
    public void attach(Context c,View root){
        view=root;
        context =c;
    }

    /**
     * 目前始终返回false
     */
    public boolean isHidden(){
        return false;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onUpdate() {

    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onLoad(LauncherDefine.PresenterType p, AppConfig.DefinitionOption configData) {
        // A subclass that overrides onLoad must call super, or isLoaded and getConfigData will not
        // reflect the load.
        loaded = true;
        this.configData=configData;
    }

    @Override
    public void onSuccess(Object o, int scenario, boolean override) {
        // 等待子类继承
    }

    public void onStatusChanged(LauncherTableInfos infos) {
        // 等待子类继承
    }

    @Override
    public void onFailure(SlotInfo callBackErrorInfo) {
        // 等待子类继承
    }

    @Override
    public void onConsumption(Object o, int scenario) {
        // 等待子类继承
    }

    @Override
    public void onSuccessCacheData(Object o) {
        // 等待子类继承
    }

    @Override
    public void onStyleTypeElementUpdate(Object o) {
        // 等待子类继承
    }

    public void hide(){
        hidden=true;
    }

    public void show(){
        hidden=false;
    }

    public View getView() {
        return view;
    }

    public void setView(View v) {
        view=v;
    }

    public Context getContext(){
        return context;
    }

    public void setRefreshListener(IFinishRefreshUI i) {
        refreshListener=i;
    }

    public IFinishRefreshUI getRefreshListener() {
        return refreshListener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public AppConfig.DefinitionOption getConfigData() {
        return configData;
    }

    public void setConfigData(AppConfig.DefinitionOption configData) {
        this.configData = configData;
    }
}
