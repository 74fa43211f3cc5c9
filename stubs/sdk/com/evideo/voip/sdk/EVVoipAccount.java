// Plain stand-in for the vendor VoIP SDK: no SIP traffic; door stations are simulated in memory.
package com.evideo.voip.sdk;

public class EVVoipAccount {
    public enum AccountState {
        ONLINE
    }

    private final String username;

    EVVoipAccount(String username) {
        this.username = username;
    }

    /** Accounts exist only once registered, so they are always ONLINE. */
    public AccountState getState() {
        return AccountState.ONLINE;
    }

    public String getUsername() {
        return username;
    }
}
