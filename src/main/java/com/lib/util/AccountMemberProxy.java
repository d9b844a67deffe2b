/*
 * Gives the rest of the library one place to read the logged-in account and membership without
 * depending on their implementations. Another component installs IAccountProxy and IMemberProxy
 * objects through the setters, and each getter forwards to them. Until a proxy is set, or after it
 * is set back to null, the getters return fixed defaults instead of throwing.
 */
package com.lib.util;

import com.lib.data.model.GlobalDBDefine;

import java.util.List;

/**
 * 账户、会员信息代理
 */

public class AccountMemberProxy {

    private static AccountMemberProxy instance;
    private IAccountProxy accountProxy;
    private IMemberProxy memberProxy;

    public static AccountMemberProxy getInstance() {
        if (instance == null) {
            // Double-checked locking: the lock is taken only while the instance is still missing.
            synchronized (AccountMemberProxy.class) {
                if (instance == null) {
                    instance = new AccountMemberProxy();
                }
            }
        }

        return instance;
    }

    private AccountMemberProxy() {
    }


    public void setAccountProxy(IAccountProxy proxy) {
        accountProxy = proxy;
    }

    public void setMemberProxy(IMemberProxy proxy) {
        memberProxy = proxy;
    }

    public GlobalDBDefine.AccountInfo getAccountInfo() {
        return accountProxy != null ? accountProxy.getLoginAccountInfo() : null;
    }

    public String getAccountId() {
        // Returns an empty string rather than null when no account proxy is installed, whereas
        // getAccountInfo and getMemberCopyrightCodes return null in the same case.
        return accountProxy != null ? accountProxy.getLoginAccountId() : "";
    }

    public String getAccessToken() {
        return accountProxy != null ? accountProxy.getLoginAccessToken() : "";
    }

    public boolean hasMember() {
        return memberProxy != null ? memberProxy.hasEachMember() : false;
    }

    public String getMemberInfo() {
        return memberProxy != null ? memberProxy.getMemberInfo() : "";
    }

    public List<String> getMemberCopyrightCodes() {
        return memberProxy != null ? memberProxy.getMemberCopyrightCodeList() : null;
    }

    public interface IAccountProxy {
        GlobalDBDefine.AccountInfo getLoginAccountInfo();

        String getLoginAccountId();

        String getLoginAccessToken();
    }

    public interface IMemberProxy {
        boolean hasEachMember();

        String getMemberInfo();

        List<String> getMemberCopyrightCodeList();
    }
}
