/*
 * Wraps another X509KeyManager and passes every call straight through to it, except
 * chooseClientAlias. When the wrapped manager picks no client alias, that method falls back to a
 * client alias of its own. The wrapped manager is fixed at construction and does all alias, key
 * and certificate lookups.
 */
package com.alnofen.middleware.sschttps;

import java.net.Socket;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509KeyManager;

/**
 * Offers the client certificate of the loaded keystore: its first alias is chosen for every
 * server, whatever issuers the server names.
 */
public class MyKeyManager implements X509KeyManager {
    private final X509KeyManager keyManager;

    public MyKeyManager(X509KeyManager keyManager) {
        this.keyManager = keyManager;
    }

    @Override
    public String chooseClientAlias(String[] keyTypes, Principal[] issuers, Socket socket) {
        String alias = keyManager.chooseClientAlias(keyTypes, issuers, socket);
        // The wrapped manager's choice is kept. The fallback runs only when that choice is null,
        // asking with null issuers so no issuer filter applies. Example: keyTypes {"EC", "RSA"}
        // with no EC aliases returns the first RSA alias.
        if (alias == null && keyTypes != null) {
            for (String keyType : keyTypes) {
                String[] aliases = keyManager.getClientAliases(keyType, null);
                if (aliases != null && aliases.length > 0) {
                    return aliases[0];
                }
            }
        }
        // Still null when keyTypes is null or when no listed key type has any alias.
        return alias;
    }

    @Override
    public String[] getClientAliases(String keyType, Principal[] issuers) {
        return keyManager.getClientAliases(keyType, issuers);
    }

    @Override
    public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
        return keyManager.chooseServerAlias(keyType, issuers, socket);
    }

    @Override
    public String[] getServerAliases(String keyType, Principal[] issuers) {
        return keyManager.getServerAliases(keyType, issuers);
    }

    @Override
    public X509Certificate[] getCertificateChain(String alias) {
        return keyManager.getCertificateChain(alias);
    }

    @Override
    public PrivateKey getPrivateKey(String alias) {
        return keyManager.getPrivateKey(alias);
    }
}
