// Plain stand-in for the native VoIP engine: keeps settings and accounts in memory, sends and receives nothing.
package org.linphone.core;

import java.util.ArrayList;
import java.util.List;

public class LinphoneCore {
    public static class Transports {
        public int udp;
        public int tcp;
        public int tls;
    }

    private final List<LinphoneProxyConfig> proxyConfigs = new ArrayList<>();
    private final Transports transports = new Transports();
    private int maxCalls = 5;

    LinphoneCore() {
        transports.udp = 5060;
        transports.tcp = 5060;
        transports.tls = 5061;
    }

    /**
     * A fixed list is rebuilt on every call, whereas a real Linphone core lists the codecs its
     * native library offers.
     */
    public PayloadType[] getAudioCodecs() {
        return new PayloadType[] {new PayloadType("PCMU", 8000), new PayloadType("PCMA", 8000),
                new PayloadType("opus", 48000)};
    }

    public PayloadType[] getVideoCodecs() {
        return new PayloadType[] {new PayloadType("VP8", 90000), new PayloadType("H264", 90000)};
    }

    /**
     * Every payload type is reported as enabled, unlike a real Linphone core, which reports each
     * codec's own enabled flag.
     */
    public boolean isPayloadTypeEnabled(PayloadType payloadType) {
        return true;
    }

    public synchronized void setMaxCalls(int max) {
        maxCalls = max;
    }

    public synchronized int getMaxCalls() {
        return maxCalls;
    }

    public synchronized Transports getSignalingTransportPorts() {
        Transports copy = new Transports();
        copy.udp = transports.udp;
        copy.tcp = transports.tcp;
        copy.tls = transports.tls;
        return copy;
    }

    public synchronized void setSignalingTransportPorts(Transports ports) {
        transports.udp = ports.udp;
        transports.tcp = ports.tcp;
        transports.tls = ports.tls;
    }

    public synchronized void addProxyConfig(LinphoneProxyConfig config) {
        proxyConfigs.add(config);
    }

    public synchronized LinphoneProxyConfig[] getProxyConfigList() {
        return proxyConfigs.toArray(new LinphoneProxyConfig[0]);
    }

    public synchronized void removeProxyConfig(LinphoneProxyConfig config) {
        proxyConfigs.remove(config);
    }

    public synchronized void destroy() {
        proxyConfigs.clear();
    }

    // No media, call log or device behind these: the settings have nothing to act on.
    public void setUserAgent(String name, String version) {
    }

    public void enableVideo(boolean capture, boolean display) {
    }

    public void setRing(String path) {
    }

    public void setRingback(String path) {
    }

    public void setCallLogsDatabasePath(String path) {
    }

    public void setCpuCount(int count) {
    }

    public void migrateCallLogs() {
    }

    public void setVideoDevice(int id) {
    }

    public void iterate() {
    }

    public void terminateAllCalls() {
    }
}
