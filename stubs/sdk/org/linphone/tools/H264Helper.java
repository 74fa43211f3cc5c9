// Plain stand-in for the native VoIP engine: keeps settings and accounts in memory, sends and receives nothing.
package org.linphone.tools;

import org.linphone.core.LinphoneCore;

public class H264Helper {
    public static String MODE_OPENH264 = "OpenH264";

    /** No codec is run here, so which H.264 implementation to use changes nothing. */
    public static void setH264Mode(String mode, LinphoneCore core) {
    }
}
