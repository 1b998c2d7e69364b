// Stand-in for the LDNetDiagnoService library's network diagnosis of one domain: it resolves the
// domain's addresses and times a TCP connect to each (port 80) and writes each step as a line of
// the log that getLogInfo returns. startNetDiagnosis blocks until done; an interrupt stops it.
package com.netease.LDNetDiagnoService;

import android.content.Context;

import com.netease.LDNetDiagnoUtils.LDNetUtil;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public class LDNetDiagnoService {
    private static final int CONNECT_TIMEOUT_MS = 3000;
    private final String domain;
    private final StringBuffer log = new StringBuffer();

    public LDNetDiagnoService(Context context, String domain, String localIp, boolean fullReport) {
        this.domain = domain;
        String ip = localIp == null || localIp.isEmpty() ? LDNetUtil.getLocalIpBy3G() : localIp;
        line("Local IP: " + ip);
    }

    public void startNetDiagnosis() {
        line("Domain: " + domain);
        InetAddress[] addresses;
        try {
            long start = System.currentTimeMillis();
            addresses = InetAddress.getAllByName(domain);
            line("DNS: " + (System.currentTimeMillis() - start) + "ms");
        } catch (Exception e) {
            line("DNS failed: " + e.getMessage());
            return;
        }
        for (InetAddress address : addresses) {
            if (Thread.currentThread().isInterrupted()) {
                line("Interrupted");
                return;
            }
            long start = System.currentTimeMillis();
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(address, 80), CONNECT_TIMEOUT_MS);
                line("Connect " + address.getHostAddress() + ":80 " + (System.currentTimeMillis() - start) + "ms");
            } catch (Exception e) {
                line("Connect " + address.getHostAddress() + ":80 failed: " + e.getMessage());
            }
        }
    }

    public String getLogInfo() {
        return log.toString();
    }

    private void line(String text) {
        log.append(text).append('\n');
    }
}
