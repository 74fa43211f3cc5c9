// Plain stand-in for the native VoIP engine: keeps settings and accounts in memory, sends and receives nothing.
package org.linphone;

import android.content.Context;

import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneProxyConfig;

public class LinphonePreferences {
    private static final LinphonePreferences instance = new LinphonePreferences();
    private volatile boolean deviceRingtone;

    public static LinphonePreferences instance() {
        return instance;
    }

    /** Settings are kept in memory, so the context is not needed. */
    public void setContext(Context context) {
    }

    public void enableDeviceRingtone(boolean enable) {
        deviceRingtone = enable;
    }

    public boolean isDeviceRingtoneEnabled() {
        return deviceRingtone;
    }

    /** Saves a SIP account on the core. Password and expiry only matter to a real registrar. */
    public static class AccountBuilder {
        private final LinphoneCore core;
        private String username;
        private String displayName;
        private String domain;
        private String proxy;

        public AccountBuilder(LinphoneCore core) {
            this.core = core;
        }

        public AccountBuilder setUsername(String username) {
            this.username = username;
            return this;
        }

        public AccountBuilder setPassword(String password) {
            return this;
        }

        public AccountBuilder setDisplayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        public AccountBuilder setDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public AccountBuilder setExpires(String expires) {
            return this;
        }

        public AccountBuilder setProxy(String proxy) {
            this.proxy = proxy;
            return this;
        }

        public void saveNewAccount() throws LinphoneCoreException {
            if (core == null) {
                throw new LinphoneCoreException("no core to save the account on");
            }
            if (username == null || username.isEmpty() || domain == null || domain.isEmpty()) {
                throw new LinphoneCoreException("username and domain are required");
            }
            String identity = "sip:" + username + "@" + domain;
            if (displayName != null && !displayName.isEmpty()) {
                identity = "\"" + displayName + "\" <" + identity + ">";
            }
            // Only a proxy config is added here, and nothing registers. Linphone's own builder
            // also stores the password as auth info and turns registration on for the account.
            core.addProxyConfig(new LinphoneProxyConfig(identity, "sip:" + (proxy != null ? proxy : domain)));
        }
    }
}
