// Plain stand-in for the vendor VoIP SDK: no SIP traffic; door stations are simulated in memory.
package com.evideo.voip.sdk;

public class EVVoipCallParams {
    EVVideoView display;

    public void setDisplay(EVVideoView display) {
        this.display = display;
    }
}
