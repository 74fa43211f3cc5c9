// Plain stand-in for the native VoIP engine: keeps settings and accounts in memory, sends and receives nothing.
package org.linphone.core;

/** A saved SIP account: who registers, and through which proxy. */
public class LinphoneProxyConfig {
    private final String identity;
    private final String proxy;

    public LinphoneProxyConfig(String identity, String proxy) {
        this.identity = identity;
        this.proxy = proxy;
    }
}
