// Plain stand-in for the vendor VoIP SDK: no SIP traffic; door stations are simulated in memory.
package com.evideo.voip.sdk;

public class EVVoipException extends Exception {
    public EVVoipException(String message) {
        super(message);
    }
}
