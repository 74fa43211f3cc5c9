// Plain stand-in for the native VoIP engine: keeps settings and accounts in memory, sends and receives nothing.
package org.linphone.core;

public interface LinphoneCoreListener {
}
