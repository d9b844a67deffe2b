/*
 * Looks up a domain for a key by preferring the DomainServer when DomainServer.getInstance()
 * returns one. Otherwise it reads DomainSpcCache if that is enabled, and plain lookups finally
 * fall back to the DomainDefault table.
 */
package com.dradavex.client.spc;

import android.content.Context;

import com.dradavex.client.DomainGetter;
import com.dradavex.client.cache.DomainSpcCache;
import com.dradavex.define.DomainDefault;
import com.dradavex.domainservice.DomainServer;

public class SPCDomainGetter extends DomainGetter {
	public SPCDomainGetter() {
	}
	
	public SPCDomainGetter(Context context) {
		DomainSpcCache.ins().init(context);
	}

	@Override
	public String get(String domainKey) {
		DomainServer server = DomainServer.getInstance();
		if (server != null) {
			return server.getDomain(domainKey);
		} else {
			if (DomainSpcCache.ins().isEnable()) {
				return DomainSpcCache.ins().get(domainKey);
			} else {
				return DomainDefault.getDefaultDomain(domainKey);
			}
		}
	}
	@Override
	public String get(String domainKey, String unVisibleDomain, int errorCode) {
		DomainServer server = DomainServer.getInstance();
		// With no server and a disabled cache this stays null rather than becoming a default,
		// unlike the one-argument get.
		String domain = null;
		if (server != null) {
			domain = server.getAndPostDomain(domainKey,unVisibleDomain,errorCode);
		} else {
			if (DomainSpcCache.ins().isEnable()) {
				domain = DomainSpcCache.ins().get(domainKey,unVisibleDomain,errorCode);
			}
		}
		return domain;
	}
}
