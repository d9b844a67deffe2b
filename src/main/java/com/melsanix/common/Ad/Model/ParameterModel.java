/*
 * A plain holder of three account and app values. Each field is null until its setter is called,
 * and nothing here checks or combines them.
 */
package com.melsanix.common.Ad.Model;

/**
 * What the host gives MelsaNix.initSdk.
 */
public class ParameterModel {
    private String account_id;
    private String app_id;
    private String app_secret;

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getApp_secret() {
        return app_secret;
    }

    public void setApp_secret(String app_secret) {
        this.app_secret = app_secret;
    }
}
